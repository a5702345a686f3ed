/*
 * Holds the check box and thumbnail of one media row. Both are looked up once, in the constructor,
 * so a bind does not search the view tree again.
 */
package app.profile.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;

public final class MediaViewHolder extends RecyclerView.ViewHolder {
	public final CheckBox checkBox;
	public final ImageView mediaImage;

	public final CheckBox getCheckBox() {
		return checkBox;
	}

	public final ImageView getMediaImage() {
		return mediaImage;
	}

	public MediaViewHolder(View itemView) {
		super(itemView);
		// Either view is null if the layout lacks its id, which is why callers null-check
		// getCheckBox.
		checkBox = (CheckBox) itemView.findViewById(R.id.check_box);
		mediaImage = (ImageView) itemView.findViewById(R.id.profile_element_media);
	}
}
