/*
 * Shows one downloaded file full screen on a black background, taken from the parcelable stored
 * under "download" in the arguments. When the values report included audio, the file is decoded
 * and shown as a still image. Otherwise it plays as a looping video with a one-segment story
 * progress bar. The video's prepared callback stores the clip length in duration and then calls
 * startStories, so the bar takes exactly as long as the clip; each completion restarts both. A tap
 * pauses or resumes the video and the bar together. The binding made in onCreateView must exist
 * before onResume runs.
 */
package com.elvalia.storydownloader.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.helper.DownloadValues;

import app.ads.binding.DisplayItemBinding;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;

public final class DisplayDownloadFragment extends DisplayFragment {

    /**
     * Clip length in milliseconds as reported by MediaPlayer.getDuration; it stays 0 until the
     * prepared callback sets it.
     */
    public long duration;
    /**
     * Created in onCreateView; every later method reaches the views through it.
     */
    public DisplayItemBinding binding;
    public HashMap viewCache;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent call locks the navigation drawer; the view it returns is discarded, and only
        // this binding's root is shown.
        super.onCreateView(inflater, container, savedInstanceState);
        binding = DisplayItemBinding.inflate(getLayoutInflater());
        binding.displayItemParent.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        return binding.getRoot();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onResume() {
        super.onResume();
        // Arguments are read again on every resume, so coming back to the fragment rebuilds the
        // display and registers the listeners again.
        Bundle args = getArguments();
        if (args != null) {
            DownloadValues values = args.getParcelable("download");
            if (values != null) {
                if (values.getIncludesAudio()) {
                    // Image branch: the video, play button and progress bar are hidden so that
                    // only the bitmap is visible.
                    binding.displayItemVideo.setVisibility(View.GONE);
                    binding.displayItemPlayButton.setVisibility(View.GONE);
                    binding.progress.progress.setVisibility(View.GONE);
                    binding.displayItemImage.setVisibility(View.VISIBLE);
                    // BitmapFactory.decodeFile returns null for a path it cannot decode, which
                    // leaves the image view empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(values.getFilePath());
                    binding.displayItemImage.setImageBitmap(bitmap);
                } else {
                    binding.displayItemImage.setVisibility(View.GONE);
                    binding.displayItemPlayButton.setVisibility(View.GONE);
                    // The bar is made visible before the clip is prepared; it only gets its length
                    // and starts in startStories.
                    binding.progress.progress.setVisibility(View.VISIBLE);
                    binding.displayItemVideo.setVisibility(View.VISIBLE);
                    binding.displayItemVideo.setVideoPath(values.getFilePath());
                    binding.displayItemVideo.start();
                    // Once the player is prepared, its duration becomes the length of the bar's
                    // single segment, and only then does the bar start.
                    binding.displayItemVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(@NotNull MediaPlayer mp) {
                            duration = mp.getDuration();
                            startStories();
                        }
                    });
                    // Playback loops: at the end the video starts again from the beginning, and
                    // the bar is set up and started afresh with the stored duration.
                    binding.displayItemVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(@NotNull MediaPlayer mp) {
                            binding.displayItemVideo.start();
                            startStories();
                        }
                    });
                    binding.displayItemVideo.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, @NotNull MotionEvent motionEvent) {
                            // Only the finger lift toggles playback. Every event returns true, so
                            // the view consumes the whole gesture, including the DOWN that it
                            // needs in order to receive the UP.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                if (binding.progress != null) {
                                    if (binding.progress.progress != null) {
                                        // Any running animation on the bar is cleared before it is
                                        // paused or resumed.
                                        binding.progress.progress.clearAnimation();
                                    }
                                }
                                // While the clip plays, a tap pauses the bar and the video and
                                // shows the play button; otherwise it restarts both and hides the
                                // button.
                                if (binding.displayItemVideo != null && binding.displayItemVideo.isPlaying()) {
                                    if (binding.progress != null) {
                                        if (binding.progress.progress != null) {
                                            binding.progress.progress.pause();
                                        }
                                    }
                                    binding.displayItemVideo.pause();
                                    binding.displayItemPlayButton.setVisibility(View.VISIBLE);
                                } else {
                                    binding.displayItemVideo.start();
                                    binding.displayItemPlayButton.setVisibility(View.GONE);
                                    if (binding.progress != null) {
                                        binding.progress.progress.resume();
                                    }
                                }
                                return true;
                            } else {
                                // Down and move events are consumed without acting, so that the
                                // matching UP arrives.
                                return true;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets up the bar as one story lasting duration milliseconds and starts it. For example, a
     * 15000 ms clip gives one segment that fills over 15000 ms. A duration of 0 passes the check;
     * a negative one skips the whole setup.
     */
    public final void startStories() {
        if (duration >= 0) {
            if (binding.progress != null) {
                if (binding.progress.progress != null) {
                    binding.progress.progress.setStoriesCount(1);
                }
            }
            if (binding.progress != null) {
                if (binding.progress.progress != null) {
                    binding.progress.progress.setStoryDuration(duration);
                }
            }
            binding.progress.progress.setVisibility(View.VISIBLE);
            // Raises the bar above the video so that it is drawn on top of it.
            binding.progress.progress.bringToFront();
            if (binding.progress != null) {
                if (binding.progress.progress != null) {
                    binding.progress.progress.startStories();
                }
            }
        }
    }

    /**
     * Clears this class's own viewCache, which hides the field of the same name in
     * DisplayFragment; a null map is skipped.
     */
    @Override
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    /**
     * The parent call unlocks the drawer and clears the parent's cache; this class's cache is
     * cleared after that.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
