/*
 * Shows a grid of feed media and tracks which items are selected in a selection mode. Items come
 * from setMedias or addMedias. selectedMedia maps an adapter position to its item, and
 * selectionStatus decides whether a tap on a cell toggles that entry or opens the item through
 * onFeedClick with the stored url. setSelectionStatus resets the selection and updates the
 * checkboxes of rows already on screen, while onBindViewHolder sets each row's checkbox from the
 * same two fields as it is bound. Changes to the selection are reported as onSelectionEmpty or
 * onSelectionNotEmpty.
 */
package app.adapters;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ReelCallback;
import app.profile.holder.MediaViewHolder;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.helper.SelectionStatus;
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class MediaAdapter
        extends RecyclerView.Adapter<MediaViewHolder>
        implements android.view.View.OnClickListener {
    /**
     * Set when the adapter is attached; until then taps are ignored and setSelectionStatus reaches
     * no rows.
     */
    public RecyclerView recyclerView;
    public ReelCallback selectionListener;
    /**
     * Keys are adapter positions in medias; values are the items at those positions when they were
     * selected.
     */
    public SparseArray<UserFeedEdge> selectedMedia;
    /**
     * Passed unchanged to onFeedClick; starts empty.
     */
    public String url;
    public ArrayList<UserFeedEdge> medias;


    public SelectionStatus selectionStatus;


    /**
     * The argument is cast to ArrayList, so another List type throws; its items are appended to
     * the held list, which is the same object setMedias was given.
     */
    public final void addMedias(@NotNull List<UserFeedEdge> medias_) {
        medias.addAll((ArrayList<UserFeedEdge>)medias_);
        notifyDataSetChanged();
    }

    /**
     * Empties the selection, reports it as empty and redraws so every checkbox is unchecked on
     * rebind; selectionStatus is left unchanged.
     */
    public final void clearSelection() {
        selectedMedia.clear();
        if (selectionListener != null) {
            selectionListener.onSelectionEmpty();
        }
        notifyDataSetChanged();
    }

    public final void setUrl(@NotNull String url) {
        this.url = url;
    }

    /**
     * Keeps the list by reference, which must be an ArrayList for the cast; selectedMedia is left
     * as it is.
     */
    public final void setMedias(@NotNull List<UserFeedEdge> medias_) {
        medias = (ArrayList<UserFeedEdge>)medias_;
        notifyDataSetChanged();
    }

    @NotNull
    public final SparseArray<UserFeedEdge> getSelectedMedia() {
        return selectedMedia;
    }

    /**
     * The selection is emptied first, so SELECT_ALL rebuilds it from scratch and the other modes
     * leave it empty.
     */
    public final void setSelectionStatus(@NotNull SelectionStatus selectionStatus_) {
        selectionStatus = selectionStatus_;
        selectedMedia.clear();
        switch(selectionStatus_) {
            case NONE:
                int position;
                Object viewHolder;

                for(position = 0; position < medias.size(); ++position) {
                    // Only rows on screen have a holder here; rows bound later take their checkbox
                    // state from selectionStatus and selectedMedia in onBindViewHolder.
                    viewHolder = this.recyclerView != null ? this.recyclerView.findViewHolderForAdapterPosition(position) : null;
                    if (viewHolder != null) {
                        MediaViewHolder holderFeed = (MediaViewHolder)viewHolder;
                        CheckBox checkBox = holderFeed.getCheckBox();
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                            // 8 is View.GONE; the 0 used below is View.VISIBLE.
                            checkBox.setVisibility(8);
                        }
                    }
                }

                // onSelectionEmpty runs once, also when medias is empty.
                if (selectionListener != null) {
                    selectionListener.onSelectionEmpty();
                }
                break;
            case SELECT_ALL:
                for(position = 0; position < medias.size(); ++position) {
                    // Positions are appended in increasing order; for example, with three medias
                    // the keys become 0, 1 and 2.
                    selectedMedia.append(position, medias.get(position));
                    viewHolder = recyclerView != null ? this.recyclerView.findViewHolderForAdapterPosition(position) : null;
                    if (viewHolder != null) {
                        MediaViewHolder holderFeed = (MediaViewHolder)viewHolder;
                        CheckBox checkBox = holderFeed.getCheckBox();
                        if (checkBox != null) {
                            checkBox.setChecked(true);
                            checkBox.setVisibility(0);
                        }
                    }

                    if (selectionListener != null) {

                        // This runs once per item.
                        selectionListener.onSelectionNotEmpty();
                    }
                }
                break;
            case SELECT_MULTIPLE:
                // Starts an empty multi-select: checkboxes are shown and unchecked, and no
                // listener is called.
                for(position = 0; position < medias.size(); ++position) {
                    viewHolder = recyclerView != null ? this.recyclerView.findViewHolderForAdapterPosition(position) : null;
                    if (viewHolder != null) {
                        MediaViewHolder holderFeed = (MediaViewHolder)viewHolder;
                        CheckBox checkBox = holderFeed.getCheckBox();
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                            checkBox.setVisibility(0);
                        }
                    }
                }
                break;
            default:
                break;
        }

    }


    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate( R.layout.adapter_profile_media_item, null   );
        MediaViewHolder holder = new MediaViewHolder(itemLayoutView);
        // The adapter itself is the click listener of every cell, so onClick works out the
        // position from the tapped view.
        itemLayoutView.setOnClickListener((android.view.View.OnClickListener)this);
        return holder;
    }

    @Override
    public int getItemCount() {

        return this.medias.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView_) {
        // Stored so taps and setSelectionStatus can map between views and positions.
        recyclerView = recyclerView_;
    }

    @Override
    public void onBindViewHolder(final MediaViewHolder holder, int position) {

        // A negative position binds nothing.
        if (position < 0) {

        } else {
            CheckBox checkBox;
            if (selectionStatus != SelectionStatus.NONE) {
                checkBox = holder.getCheckBox();
                if (checkBox != null) {
                    // A new listener is set on each bind and captures this bind's position. The
                    // checkbox flips its own checked state on a tap, so only selectedMedia is
                    // updated here.
                    checkBox.setOnClickListener(new android.view.View.OnClickListener() {

                        @Override
                        public final void onClick(View it) {

                            boolean selected = getSelectedMedia().indexOfKey(position) >= 0;

                            if (selected) {
                                getSelectedMedia().remove(position);
                            } else {
                                ((SparseArray) MediaAdapter.this.getSelectedMedia()).append(position, medias.get(position));
                            }

                            // The listener is told whether the selection is empty, as in onClick.
                            if ((MediaAdapter.this.getSelectedMedia().size() != 0 ? (false) : (true))) {
                                if (selectionListener != null) {
                                    selectionListener.onSelectionEmpty();
                                }
                            } else if (selectionListener != null) {
                                selectionListener.onSelectionNotEmpty();
                            }

                        }
                    });
                }

                checkBox = holder.getCheckBox();
                if (checkBox != null) {
                    checkBox.setVisibility(0);
                }

                checkBox = holder.getCheckBox();
                if (checkBox != null) {
                    // Checked exactly when this position is a key in selectedMedia, so a recycled
                    // row shows the state of its new position.
                    checkBox.setChecked(this.selectedMedia.indexOfKey(position) >= 0);
                }
            } else {
                checkBox = holder.getCheckBox();
                if (checkBox != null) {
                    checkBox.setVisibility(8);
                }
            }

            ImageView mediaImage = holder.getMediaImage();
            if (mediaImage != null) {
                // Clears the recycled image before the new load, so the previous item does not
                // show in the meantime.
                mediaImage.setImageResource(0);
            }

            String mediaUrl = this.medias.get(position).getNode().getDisplayUrl();
            RequestCreator request = Picasso.get().load(mediaUrl);
            // Decodes to 300 by 300 pixels and crops the centre, so every cell gets a square image
            // whatever the source shape.
            request.resize(300, 300);
            request.centerCrop();
            request.into((ImageView)holder.getMediaImage());
        }

    }


    // In selection mode a tap toggles the item, otherwise it opens the item.
    @Override
    public void onClick(@NotNull View view) {
        if (recyclerView == null) {
            return;
        }


        int pos = -1;
        if (recyclerView != null ) {
            // getChildAdapterPosition returns -1, RecyclerView.NO_POSITION, when the view has no
            // current adapter position; such taps are ignored.
            pos  = recyclerView.getChildAdapterPosition(view);

        }


        if (pos != -1) {
            if (selectionStatus != SelectionStatus.NONE) {

                // Toggle: a key that is present is removed and its checkbox unchecked, and a
                // missing key is added with its item and its checkbox checked.
                boolean exist = (selectedMedia.indexOfKey(pos) >=0 )? true : false;

                if (exist) {
                    selectedMedia.remove(pos);
                    MediaViewHolder holder = null;
                    if (recyclerView != null) {

                        holder = (MediaViewHolder)recyclerView.getChildViewHolder(view);
                    }

                    if (holder != null) {
                        CheckBox checkBox = holder.getCheckBox();
                        if (checkBox != null) {
                            checkBox.setChecked(false);
                        }
                    }
                } else {
                    selectedMedia.append(pos, medias.get(pos));
                    MediaViewHolder holder = (MediaViewHolder)null;
                    if (recyclerView != null) {
                        holder = (MediaViewHolder)recyclerView.getChildViewHolder(view);
                    }

                    if (holder != null) {
                        CheckBox checkBox = holder.getCheckBox();
                        if (checkBox != null) {
                            checkBox.setChecked(true);
                        }
                    }
                }

                // For example, removing the only selected item reports onSelectionEmpty, and
                // adding a first item reports onSelectionNotEmpty.
                if ((selectedMedia.size() != 0 ? (false) : (true))) {
                    if (selectionListener != null) {
                        selectionListener.onSelectionEmpty();
                    }
                } else if (selectionListener != null) {
                    selectionListener.onSelectionNotEmpty();
                }
            } else if (selectionListener != null) {
                // Outside selection mode the tap opens the item; with no callback nothing happens.
                selectionListener.onFeedClick(pos, medias.get(pos), url);
            }
        }

    }

    /**
     * Starts with no items, an empty selection, an empty url and selection turned off.
     */
    public MediaAdapter(@Nullable ReelCallback selectionListener_) {
        super();
        selectionListener = selectionListener_;
        selectedMedia = new SparseArray();
        url = "";
        medias = new ArrayList();
        selectionStatus = SelectionStatus.NONE;
    }

    /**
     * Without a callback, selection still works but nothing is reported.
     */
    public MediaAdapter() {
        this(null);
    }


}
