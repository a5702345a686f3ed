/*
 * Shows a list of downloaded files in a RecyclerView, with one native ad row inserted at position
 * 2 once there are at least three downloads. Callers change the list only through addDownload and
 * removeDownload, which tell the DownloadCallback when the list becomes non-empty or empty and
 * then refresh every row. getItemCount and getItemViewType decide where the ad sits,
 * onCreateViewHolder picks the holder by view type, and onBindViewHolder maps each adapter
 * position back to a download index. Each download row shows the file name and a preview, and its
 * open, delete, share and repost taps go to the same DownloadCallback.
 */
package app.adapters;

import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.CancellationSignal;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.tracking.AnalyticsTracker;
import app.ads.binding.CustomNativeAdsItemBinding;
import app.ads.binding.DownloadItemBinding;
import app.callback.DownloadCallback;
import app.profile.holder.NativeAdViewHolder;
import app.util.AppExtensionsKt;

import com.elvalia.storydownloader.helper.DownloadValues;

import logging.ErrorLogger;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.ArrayList;

/**
 * Owns the downloads list; the ad row is never stored in it but added on top by getItemCount, so
 * past the ad slot adapter positions and list indices differ by one.
 */
public final class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final DownloadCallback listener;
    public final AppCompatActivity activity;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder treats every value other
     * than viewTypeItem as the ad type.
     */
    public final int viewTypeItem;
    public final int viewTypeAd;
    /**
     * Backing list of downloads in display order, changed in this class only by addDownload and
     * removeDownload.
     */
    public final ArrayList<DownloadValues> downloads;

    public DownloadAdapter(DownloadCallback downloadAdapterListener, AppCompatActivity activity) {
        super();
        Intrinsics.checkParameterIsNotNull(downloadAdapterListener, "downloadAdapterListener");
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.listener = downloadAdapterListener;
        this.activity = activity;
        this.viewTypeItem = 1;
        this.viewTypeAd = 2;
        this.downloads = new ArrayList();
    }

    /**
     * onListNotEmpty fires only when a download goes into an empty list, just before it is added.
     */
    public final void addDownload(DownloadValues download) {
        Intrinsics.checkParameterIsNotNull(download, "download");
        if (downloads.isEmpty()) {
            listener.onListNotEmpty();
        }
        downloads.add(download);
        // A full refresh is used because one added item can change the row count by two: going
        // from 2 to 3 downloads makes getItemCount jump from 2 to 4 as the ad row appears.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        // Any view type other than viewTypeItem, which in practice is viewTypeAd, gets a native ad
        // holder tied to the activity.
        if (n == this.viewTypeItem) {
            DownloadItemBinding binding = DownloadItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            Intrinsics.checkExpressionValueIsNotNull(binding, "AdapterDownloadItemBindi\u2026  false\n                )");

            return new DownloadViewHolder(binding, this.listener);
        }
        CustomNativeAdsItemBinding customNativeAdsItemBinding = CustomNativeAdsItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(customNativeAdsItemBinding, "AdapterCustomNativeAdsIt\u2026      false\n            )");

        return new NativeAdViewHolder(customNativeAdsItemBinding, this.activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int n) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if (holder instanceof DownloadAdapter.DownloadViewHolder) {
            // Positions after the ad slot are shifted by one
            int downloadPosition = n;
            // Example with 4 downloads: getItemCount is 5, positions 0 and 1 show downloads 0 and
            // 1, position 2 is the ad, and positions 3 and 4 show downloads 2 and 3. With fewer
            // than 3 downloads there are at most 2 rows, so this shift is never reached.
            if (n >= 2) {
                downloadPosition = n - 1;
            }
            // Guards against a position past the end of the list; such a row keeps whatever it was
            // bound to before.
            if (downloadPosition < this.downloads.size()) {
                final DownloadAdapter.DownloadViewHolder downloadViewHolder = (DownloadAdapter.DownloadViewHolder) holder;
                Object object = this.downloads.get(downloadPosition);
                Intrinsics.checkExpressionValueIsNotNull(object, "downloads[downloadPosition]");
                downloadViewHolder.bind((DownloadValues) object);
                // Only the index is captured for the click; the download is read again when the
                // row is tapped, so the tap opens whatever sits at that index at that moment.
                final int downloadPosition2 = downloadPosition;
                downloadViewHolder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        DownloadCallback downloadCallback = DownloadAdapter.this.listener;
                        Object object = downloads.get(downloadPosition2);
                        Intrinsics.checkExpressionValueIsNotNull(object, "downloads[downloadPosition]");
                        downloadCallback.onOpenDownload((DownloadValues) object);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int n) {
        // The ad takes position 2 only when there are at least 3 downloads, matching the extra row
        // counted in getItemCount.
        if (n == 2 && this.downloads.size() >= 3) {
            return this.viewTypeAd;
        }
        return this.viewTypeItem;
    }

    @Override
    public int getItemCount() {
        // Three or more downloads add one row for the ad: 3 downloads give 4 rows, while 2 give 2.
        if (this.downloads.size() >= 3) {
            return this.downloads.size() + 1;
        }
        return this.downloads.size();
    }

    /**
     * onListEmpty fires when the last download is removed; removing one not in the list still fires
     * it if the list is empty.
     */
    public final void removeDownload(DownloadValues download) {
        Intrinsics.checkParameterIsNotNull(download, "download");
        // ArrayList.remove(Object) drops only the first element equal to the argument and leaves
        // the list unchanged if none matches.
        downloads.remove(download);
        if (downloads.isEmpty()) {
            listener.onListEmpty();
        }
        // Full refresh for the same reason as addDownload: dropping from 3 to 2 downloads removes
        // the ad row too, shrinking the count from 4 to 2.
        notifyDataSetChanged();
    }

    /**
     * Row holder for one download; it keeps the callback so its buttons can report actions without
     * going back through the adapter.
     */
    public static final class DownloadViewHolder
        extends RecyclerView.ViewHolder {
        public final DownloadItemBinding binding;
        public final DownloadCallback listener;

        public DownloadViewHolder(DownloadItemBinding downloadBinding, DownloadCallback downloadAdapterListener) {
            super(downloadBinding.getRoot());
            Intrinsics.checkParameterIsNotNull(downloadBinding, "downloadBinding");
            Intrinsics.checkParameterIsNotNull(downloadAdapterListener, "downloadAdapterListener");
            this.binding = downloadBinding;
            this.listener = downloadAdapterListener;
        }

        public final DownloadItemBinding getBinding() {
            return this.binding;
        }

        /**
         * Runs on every bind and resets the text, the image and all three button listeners, so a
         * recycled holder keeps nothing from the download it showed before.
         */
        public final void bind(final DownloadValues downloadValues) {
            Intrinsics.checkParameterIsNotNull(downloadValues, "downloadValues");

            TextView textView = binding.downloadTabTextView;
            Intrinsics.checkExpressionValueIsNotNull(textView, "downloadBinding.downloadTabTextView");
            textView.setText((CharSequence) AppExtensionsKt.getFileName(downloadValues.getFilePath()));
            // Downloads flagged as including audio get their image set straight from the file path
            // parsed as a URI; all others get a video thumbnail built from the file.
            if (downloadValues.getIncludesAudio()) {
                binding.downloadTabImageView.setImageURI(Uri.parse((String) downloadValues.getFilePath()));
            } else {
                try {
                    // API 29 and later use the File and Size overload with a 100 by 100 target;
                    // older versions use the path-and-kind overload, passing kind 1.
                    if (Build.VERSION.SDK_INT >= 29) {
                        binding.downloadTabImageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(new File(downloadValues.getFilePath()), new Size(100, 100), new CancellationSignal()));
                    } else {
                        binding.downloadTabImageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail((String) downloadValues.getFilePath(), (int) 1));
                    }
                }
                catch (Exception e) {
                    // On any failure the error is logged and the image cleared, so the row shows
                    // no preview rather than one left over from an earlier binding.
                    ErrorLogger.log(e);
                    binding.downloadTabImageView.setImageBitmap(null);
                }
            }
            // Each of the three action buttons first records its analytics event, then hands the
            // download bound here to the matching callback method.
            binding.downloadTabDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AnalyticsTracker.instance.trackDownloadItemDelete();
                    DownloadViewHolder.this.listener.onDeleteDownload(downloadValues);
                }

            });
            binding.downloadTabShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.instance.trackDownloadItemShare();
                    DownloadViewHolder.this.listener.onShareDownload(downloadValues);
                }
            });
            binding.downloadTabRepost.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    AnalyticsTracker.instance.trackDownloadItemShareInstagram();
                    DownloadViewHolder.this.listener.onRepostDownload(downloadValues);
                }

            });
        }
    }
}
