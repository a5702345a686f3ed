/*
 * Creates its own ProfileDetailViewModel and forwards profile, tray and variables-based profile
 * loads to it, storing each returned LiveData for the matching getter. The constructor issues all
 * three loads with an empty string, so every getter has a value before any load method runs. Each
 * load method replaces its field, so later getter calls return the newest LiveData. Observers
 * attached to an earlier one see later results only if the repository returns the same object.
 */
package app.story.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.retrofit.model.Tray;
import com.elvalia.storydownloader.retrofit.model.UserProfile;

import app.network.viewmodel.ProfileDetailViewModel;

public final class StoryTrayViewModel extends AndroidViewModel {

    public ProfileDetailViewModel userRepository;
    public MutableLiveData<UserProfile> userProfileLiveData;
    /**
     * Filled by loadVariableProfile, which takes a variables string rather than a username, though
     * it yields the same UserProfile type as userProfileLiveData.
     */
    public MutableLiveData<UserProfile> timelineProfileLiveData;
    public MutableLiveData<Tray> trayLiveData;


    public StoryTrayViewModel(Application application) {
        super(application);
        // A new repository per ViewModel, unlike SearchViewModel, which reuses the single
        // SearchRepository instance.
        userRepository = new ProfileDetailViewModel(application);
        userProfileLiveData = userRepository != null ? userRepository.loadProfile("") : null;
        trayLiveData = userRepository != null ? userRepository.loadTray("") : null;
        timelineProfileLiveData = userRepository != null ? userRepository.loadVariableProfile("") : null;
    }

    public final void loadTray(String accountId) {
        ProfileDetailViewModel repository = userRepository;
        trayLiveData = repository != null ? repository.loadTray(accountId) : null;
    }

    public final void loadUserProfile(String username) {
        ProfileDetailViewModel repository = userRepository;
        userProfileLiveData = repository != null ? repository.loadProfile(username) : null;
    }

    public final LiveData<Tray> getTrayLiveData() {
        return trayLiveData;
    }

    public final LiveData<UserProfile> getUserProfileLiveData() {
        return userProfileLiveData;
    }

    public final LiveData<UserProfile> getTimelineProfileLiveData() {
        return timelineProfileLiveData;
    }

    public final void loadTimelineProfile(String variables) {
        ProfileDetailViewModel repository = userRepository;
        timelineProfileLiveData = repository != null ? repository.loadVariableProfile(variables) : null;
    }
}
