/*
 * Wraps one row of the adapter_download_item layout, exposing its container, image, text and three
 * action icons as fields. A row is made either by inflate, which builds the tree and hands it to
 * bind, or by bind alone on an existing tree. bind fetches the six views in declaration order and
 * throws on the first one absent, so a built object has every field set.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalia.storydownloader.R;

public final class DownloadItemBinding {
  /**
   * Root of the row, which bind casts to RelativeLayout. downloadItemLayout is a separate lookup
   * that may resolve to this same view if the root has that id.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout downloadItemLayout;

  @NonNull
  public final ImageView downloadTabDelete;

  @NonNull
  public final ImageView downloadTabImageView;

  @NonNull
  public final ImageView downloadTabRepost;

  @NonNull
  public final ImageView downloadTabShare;

  @NonNull
  public final TextView downloadTabTextView;

  public DownloadItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout downloadItemLayout, @NonNull ImageView downloadTabDelete,
      @NonNull ImageView downloadTabImageView, @NonNull ImageView downloadTabRepost,
      @NonNull ImageView downloadTabShare, @NonNull TextView downloadTabTextView) {
    this.rootView = rootView;
    this.downloadItemLayout = downloadItemLayout;
    this.downloadTabDelete = downloadTabDelete;
    this.downloadTabImageView = downloadTabImageView;
    this.downloadTabRepost = downloadTabRepost;
    this.downloadTabShare = downloadTabShare;
    this.downloadTabTextView = downloadTabTextView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflated row root is returned and gets parent's layout params. Passing
    // attachToParent false leaves placement to the caller; true requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View rootView) {
    // Tracks which lookup is running so the throw after the labeled block can name it.
    String missingId;
    missingId: {
      missingId = "downloadItemLayout";
      RelativeLayout downloadItemLayout = rootView.findViewById(R.id.download_item_layout);
      if (downloadItemLayout == null) {
        break missingId;
      }

      missingId = "downloadTabDelete";
      ImageView downloadTabDelete = rootView.findViewById(R.id.download_tab_delete);
      if (downloadTabDelete == null) {
        break missingId;
      }

      missingId = "downloadTabImageView";
      ImageView downloadTabImageView = rootView.findViewById(R.id.download_tab_image_view);
      if (downloadTabImageView == null) {
        break missingId;
      }

      missingId = "downloadTabRepost";
      ImageView downloadTabRepost = rootView.findViewById(R.id.download_tab_repost);
      if (downloadTabRepost == null) {
        break missingId;
      }

      missingId = "downloadTabShare";
      ImageView downloadTabShare = rootView.findViewById(R.id.download_tab_share);
      if (downloadTabShare == null) {
        break missingId;
      }

      missingId = "downloadTabTextView";
      TextView downloadTabTextView = rootView.findViewById(R.id.download_tab_text_view);
      if (downloadTabTextView == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; a root that is not a RelativeLayout
      // fails the cast here.
      return new DownloadItemBinding((RelativeLayout) rootView, downloadItemLayout,
          downloadTabDelete, downloadTabImageView, downloadTabRepost, downloadTabShare,
          downloadTabTextView);
    }
    // Example: with download_tab_repost missing, the first three lookups succeed, missingId is
    // downloadTabRepost when the break fires, and that name ends the exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
