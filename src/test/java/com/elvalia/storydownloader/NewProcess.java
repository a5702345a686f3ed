package com.elvalia.storydownloader;

import androidx.core.content.FileProvider;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.startup.AppInitializer;

import app.filesync.FileBoxImpl;
import app.lib.filecache.db.record.RecordDatabaseProvider;
import app.network.viewmodel.ProfileViewModel;
import app.network.viewmodel.SearchRepository;
import app.network.viewmodel.ShortCodeViewModel;
import app.network.viewmodel.StoriesViewModel;

import com.elvalia.adlib.AdAppOpen;
import com.elvalia.adlib.AdInterstitial;
import com.elvalia.storydownloader.db.UserDatabase;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import net.elvalia.analyticslib.EventTracker;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Each test's application is a new process on a device, but Robolectric keeps the libraries'
 * process-wide singletons from test to test. Before each application is created, androidx-startup
 * and the process lifecycle are put back as a new process has them, so the process lifecycle
 * follows this test's activities (and only this test's observers).
 */
public final class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // If a named field disappears in a library update, setup fails right here instead of
        // leaking state into the test.
        try {
            set(AppInitializer.class, null, "sInstance", null);
            // Zeroed counters with both flags true match a process in which no activity has
            // started yet.
            Object owner = ProcessLifecycleOwner.get();
            set(ProcessLifecycleOwner.class, owner, "mStartedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "mResumedCounter", 0);
            set(ProcessLifecycleOwner.class, owner, "mPauseSent", true);
            set(ProcessLifecycleOwner.class, owner, "mStopSent", true);
            set(ProcessLifecycleOwner.class, owner, "mRegistry", new LifecycleRegistry(ProcessLifecycleOwner.get()));
            // The app's own process-wide singletons, which would keep an earlier test's app, data or ads.
            set(ViewModelProvider.AndroidViewModelFactory.class, null, "sInstance", null);
            set(UserDatabase.class, null, "instance", null);
            set(RecordDatabaseProvider.class, RecordDatabaseProvider.instance, "repository", null);
            // These are reached without reflection because their fields or setters are accessible
            // from here.
            FileBoxImpl.syncManager = null;
            StoriesViewModel.setInstance(null);
            ProfileViewModel.setInstance(null);
            ShortCodeViewModel.setInstance(null);
            SearchRepository.instance = null;
            ((List<?>) get(EventTracker.Analytics.class, EventTracker.instance, "reporters")).clear();
            // An ad flagged as loading or showing by an earlier test would otherwise hold up this
            // test's ads.
            AdAppOpen.setLoading(false);
            AdAppOpen.setAdShowing(false);
            AdInterstitial.interstitialAd = null;
            // 0, as in a process that has just started.
            AdInterstitial.lastShowTime = 0;
            ((Map<?, ?>) get(FileProvider.class, null, "sCache")).clear();
        } catch (ReflectiveOperationException e) {
            // Rethrown unchecked because this method can't throw checked exceptions; the test run
            // stops here.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null target reads a static field.
     */
    private static Object get(Class<?> type, Object target, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        // Needed because these fields are private to their classes.
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * A null target writes a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
