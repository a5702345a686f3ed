/*
 * Shows a grid of media thumbnails in a RecyclerView and lets the user either open one item or
 * pick several. Picked items live in selectedMedias, keyed by adapter position. selectionStatus
 * decides whether a row click toggles that map or reports onMediaClick to the ReelCallback. Each
 * change that empties or fills the selection is reported through onSelectionEmpty or
 * onSelectionNotEmpty. recyclerView is only set once the adapter is attached, so row clicks before
 * that are ignored.
 */
package app.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ReelCallback;
import app.profile.holder.MediaViewHolder;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.helper.SelectionStatus;
import com.elvalia.storydownloader.retrofit.model.MediaItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public final class UserStoryAdapter
		extends RecyclerView.Adapter<MediaViewHolder> implements View.OnClickListener {

	/**
	 * Picked items keyed by adapter position, so indexOfKey tells in one lookup whether a row is
	 * selected and a toggle is a remove or an append.
	 */
	public final SparseArray<MediaItem> selectedMedias;

	/**
	 * getItemCount and every bind read this list directly, which is why the constructor starts it
	 * as an empty list instead of null.
	 */
	public ArrayList<MediaItem> medias_;

	public ReelCallback listener;

	public SelectionStatus selectionStatus;

	public String profileUrl;

	public String username;

	/**
	 * Set in onAttachedToRecyclerView; it maps a clicked row back to its position and reaches
	 * holders that are on screen.
	 */
	public RecyclerView recyclerView;

	/**
	 * Empties the selection, tells the listener via onSelectionEmpty, then rebinds every row so
	 * checkboxes match.
	 */
	public final void clearSelection() {
		selectedMedias.clear();
		if (listener != null) {
			listener.onSelectionEmpty();
		}
		// The full rebind makes onBindViewHolder recompute every checkbox from the now empty map.
		notifyDataSetChanged();
	}

	public final SparseArray<MediaItem> getSelectedMedias() {
		return selectedMedias;
	}

	@Override
	public void onClick(View view) {
		if (recyclerView == null)
			return;

		// getChildAdapterPosition gives -1 when the view has no current position, which the
		// branches below reject.
		int position = recyclerView.getChildAdapterPosition(view);
		// In selection mode a click toggles the item, otherwise it opens the media
		if (selectionStatus != SelectionStatus.NONE) {
			// An already picked row is removed and only its own box is unchecked, without a full
			// rebind.
			if (selectedMedias.indexOfKey(position) >= 0) {
				selectedMedias.remove(position);
				MediaViewHolder mediaViewHolder = (MediaViewHolder) recyclerView
						.getChildViewHolder(view);
				if (mediaViewHolder != null) {
					CheckBox checkBox = mediaViewHolder
							.getCheckBox();
					if (checkBox != null) {
						checkBox.setChecked(false);
					}
				}
			} else if (medias_.size() > position && position != -1) {
				// The checks above skip -1 and positions past the end; with 5 items, a stale
				// position 5 is ignored.
				selectedMedias.append(position, medias_.get(position));
				MediaViewHolder viewHolder = (MediaViewHolder) recyclerView
						.getChildViewHolder(view);
				if (viewHolder != null) {
					CheckBox checkBox = viewHolder.getCheckBox();
					if (checkBox != null) {
						checkBox.setChecked(true);
					}
				}
			}
			// Reported after every toggle, so the listener always learns whether anything is still
			// selected.
			if (selectedMedias.size() == 0) {
				if (listener != null) {
					listener.onSelectionEmpty();
				}
			} else if (listener != null) {
				listener.onSelectionNotEmpty();
			}
		} else if (medias_.size() > position && position != -1) {
			// Outside selection mode a click opens the item, passing the stored profile URL and
			// username along.
			if (listener != null) {
				listener.onMediaClick(position, medias_.get(position),
						profileUrl, username);
			}
		}
	}

	public UserStoryAdapter() {
		// With no listener, every callback below is skipped until one is assigned.
		this((ReelCallback) null);
	}

	public final void setProfileUrl(String profileUrl_) {
		profileUrl = profileUrl_;
	}

	public final void setMedias(List<? extends MediaItem> medias_) {
		// The caller's list is kept by reference, and the cast throws ClassCastException for a
		// List that is not an ArrayList.
		this.medias_ = (ArrayList) medias_;
		notifyDataSetChanged();
	}

	public final void setUsername(String username_) {
		username = username_;
	}

	public final void setSelectionStatus(SelectionStatus selectionStatus_) {
		selectionStatus = selectionStatus_;
		// Every status change drops the old selection first; SELECT_ALL then refills it.
		selectedMedias.clear();
		SelectionStatus selectionStatus = selectionStatus_;
		switch (selectionStatus) {
			case NONE: {
				int size = medias_.size();
				// findViewHolderForAdapterPosition returns null for rows that are off screen;
				// those rows take their checkbox state from the next bind.
				for (int i = 0; i < size; ++i) {
					MediaViewHolder viewHolder = null;
					if (recyclerView != null) {
						RecyclerView.ViewHolder holder = recyclerView
								.findViewHolderForAdapterPosition(i);
						if (holder != null) {
							viewHolder = (MediaViewHolder) holder;
						}
					}

					if (viewHolder != null) {
						CheckBox checkBox = viewHolder.getCheckBox();
						if (checkBox != null) {
							checkBox.setChecked(false);
							checkBox.setVisibility(View.GONE);
						}
					}
				}

				if (listener != null) {
					listener.onSelectionEmpty();
				}
				break;
			}
			case SELECT_MULTIPLE: {
				int size = medias_.size();

				// Entering multi-select shows unchecked boxes but tells the listener nothing,
				// since the selection was just cleared.
				for (int i = 0; i < size; ++i) {
					MediaViewHolder viewHolder = null;
					if (recyclerView != null) {
						RecyclerView.ViewHolder holder = recyclerView
								.findViewHolderForAdapterPosition(i);
						if (holder != null) {
							viewHolder = (MediaViewHolder) holder;
						}
					}

					if (viewHolder != null) {
						CheckBox checkBox = viewHolder.getCheckBox();
						if (checkBox != null) {
							checkBox.setChecked(false);
							checkBox.setVisibility(View.VISIBLE);
						}
					}
				}
				break;
			}
			// Any other status only clears the selection and touches no views.
			default:
				break;
			case SELECT_ALL: {
				int size = medias_.size();

				for (int i = 0; i < size; ++i) {
					// Every position is added, so 4 items give keys 0, 1, 2 and 3.
					selectedMedias.append(i, medias_.get(i));
					MediaViewHolder viewHolder = null;
					if (recyclerView != null) {
						RecyclerView.ViewHolder holder = recyclerView
								.findViewHolderForAdapterPosition(i);
						if (holder != null) {
							viewHolder = (MediaViewHolder) holder;
						}
					}

					if (viewHolder != null) {
						CheckBox checkBox = viewHolder.getCheckBox();
						if (checkBox != null) {
							checkBox.setChecked(true);
							checkBox.setVisibility(View.VISIBLE);
						}
					}
				}

				if (listener != null) {
					listener.onSelectionNotEmpty();
				}
				break;
			}
		}

	}

	@Override
	public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.adapter_profile_media_item, null);
		MediaViewHolder viewHolder = new MediaViewHolder(itemLayoutView);
		// The adapter is the click listener for every row; onClick turns the view back into a
		// position.
		itemLayoutView.setOnClickListener(this);
		return viewHolder;
	}

	@Override
	public int getItemCount() {
		return medias_.size();
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView_) {
		recyclerView = recyclerView_;
	}

	@Override
	public void onBindViewHolder(MediaViewHolder holder, int position) {
		if (position < 0) {
			return;
		}
		if (selectionStatus != SelectionStatus.NONE) {
			CheckBox checkBox = holder.getCheckBox();
			if (checkBox != null) {
				checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						// This toggles by the position captured at bind time. The CheckBox flips
						// its own checked state, so only the map and the listener need updating.
						if (selectedMedias.indexOfKey(position) >= 0) {
							selectedMedias.remove(position);
						} else {
							selectedMedias.append(position,
									medias_.get(position));
						}

						if (selectedMedias.size() == 0 && listener != null) {
							listener.onSelectionEmpty();
						} else if (listener != null) {
							listener.onSelectionNotEmpty();
						}

					}
				});
			}

			checkBox = holder.getCheckBox();
			if (checkBox != null) {
				checkBox.setVisibility(View.VISIBLE);
			}

			checkBox = holder.getCheckBox();
			if (checkBox != null) {
				// The checked state is rebuilt from the map on each bind, so a recycled holder
				// never keeps an old row's check.
				checkBox.setChecked(selectedMedias.indexOfKey(position) >= 0);
			}
		} else {
			CheckBox checkBox = holder.getCheckBox();
			if (checkBox != null) {
				checkBox.setVisibility(View.GONE);
			}
		}

		String imageUrl = medias_.get(position).getImageUrl();
		RequestCreator picassoRequest =
				Picasso.get().load(imageUrl);
		// The image is resized to 300 by 300 and center-cropped, so it fills a square tile without
		// distortion.
		picassoRequest.resize(300, 300);
		picassoRequest.centerCrop();
		picassoRequest.into(holder.getMediaImage());
	}

	public UserStoryAdapter(ReelCallback listener_) {
		listener = listener_;
		selectedMedias = new SparseArray<>();
		selectionStatus = SelectionStatus.NONE;
		username = "";
		profileUrl = "";
		medias_ = new ArrayList<>();
	}

}
