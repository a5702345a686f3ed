// Stand-in for jp.shts.android:storiesprogressview (StoriesProgressView 3.x): not served by any
// registry reachable here. A row of segments, one per story; the running segment fills over its
// story's duration (main-Looper Handler ticks on the uptime clock, so it keeps time with the app's
// own postDelayed calls) and then the next one starts. startStories() starts from the first
// segment, startStories(from) fills the segments before `from` and starts there, reverse() restarts
// the previous segment (the first one restarts itself). Only the members the app calls.
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has no setStoriesListener, skip(), destroy() or setStoriesCountWithDurations, which the real
 * view has. Nothing is told when a segment or the last one ends.
 */
public class StoriesProgressView extends LinearLayout {
    private static final long DEFAULT_DURATION_MS = 2000L;
    private static final int TRACK_COLOR = 0x59FFFFFF;
    private static final int FILL_COLOR = 0xFFFFFFFF;
    private static final long FRAME_MS = 16L;

    private final List<View> fills = new ArrayList<>();
    private long[] durations = new long[0];
    private int current = -1;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private boolean running;
    private boolean paused;
    /** Time the running segment has filled for before its latest (re)start, and that restart. */
    private long elapsedBefore;
    private long startedAt;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoriesProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /** Rebuilds the row with one empty segment per story and stops any running segment. */
    public void setStoriesCount(int storiesCount) {
        stop();
        removeAllViews();
        fills.clear();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < storiesCount; i++) {
            FrameLayout segment = new FrameLayout(getContext());
            segment.setBackgroundColor(TRACK_COLOR);
            View fill = new View(getContext());
            fill.setBackgroundColor(FILL_COLOR);
            fill.setPivotX(0f);
            fill.setScaleX(0f);
            segment.addView(fill, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            LayoutParams params = new LayoutParams(0, Math.round(2 * density), 1f);
            if (i > 0) {
                params.leftMargin = Math.round(4 * density);
            }
            addView(segment, params);
            fills.add(fill);
        }
        durations = new long[storiesCount];
        Arrays.fill(durations, DEFAULT_DURATION_MS);
        current = -1;
    }

    /** Duration of every story, used by the segments started from now on. */
    public void setStoryDuration(long duration) {
        Arrays.fill(durations, duration);
    }

    public void startStories() {
        startStories(0);
    }

    public void startStories(int from) {
        stop();
        for (int i = 0; i < fills.size(); i++) {
            fills.get(i).setScaleX(i < from ? 1f : 0f);
        }
        start(from);
    }

    public void reverse() {
        if (current < 0) {
            return;
        }
        stop();
        fills.get(current).setScaleX(0f);
        if (current > 0) {
            current--;
            fills.get(current).setScaleX(0f);
        }
        start(current);
    }

    public void pause() {
        if (running && !paused) {
            handler.removeCallbacks(tick);
            elapsedBefore += SystemClock.uptimeMillis() - startedAt;
            paused = true;
        }
    }

    public void resume() {
        if (running && paused) {
            paused = false;
            startedAt = SystemClock.uptimeMillis();
            tick();
        }
    }

    private void start(int index) {
        if (index < 0 || index >= fills.size()) {
            return;
        }
        current = index;
        running = true;
        paused = false;
        elapsedBefore = 0;
        startedAt = SystemClock.uptimeMillis();
        tick();
    }

    private void tick() {
        long elapsed = elapsedBefore + SystemClock.uptimeMillis() - startedAt;
        long duration = durations[current];
        if (elapsed >= duration) {
            fills.get(current).setScaleX(1f);
            running = false;
            start(current + 1);
            return;
        }
        fills.get(current).setScaleX((float) elapsed / duration);
        handler.postDelayed(tick, FRAME_MS);
    }

    /** Stops the running segment where it is, without moving on. */
    private void stop() {
        handler.removeCallbacks(tick);
        running = false;
        paused = false;
    }
}
