/*
 * Forwards profile and user-info loads to the ProfileViewModel obtained through its companion and
 * keeps each returned LiveData for the UI. Only the profile load starts in the constructor, with
 * an empty username.
 */
package app.story.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.retrofit.model.UserInfoParent;
import com.elvalia.storydownloader.retrofit.model.UserProfile;

import app.network.viewmodel.ProfileViewModel;

public final class UserProfileViewModel extends AndroidViewModel {

    public ProfileViewModel userProfileRepository;
    public MutableLiveData<UserProfile> userProfileLiveData;
    /**
     * Stays null until loadUserInfo runs, so callers of getUserInfoLiveData must load first or
     * handle null.
     */
    public MutableLiveData<UserInfoParent> userInfoLiveData;


    public UserProfileViewModel(Application application) {
        super(application);
        userProfileRepository = ProfileViewModel.companion.obtain(application);
        userProfileLiveData = userProfileRepository != null ? userProfileRepository.loadProfile("") : null;
    }


    public final LiveData<UserProfile> getUserProfileLiveData() {
        return userProfileLiveData;
    }

    public final void loadUserProfile(String username) {
        ProfileViewModel repository = userProfileRepository;
        userProfileLiveData = repository != null ? repository.loadProfile(username) : null;
    }

    public final void loadUserInfo(String accountId) {
        ProfileViewModel repository = userProfileRepository;
        userInfoLiveData = repository != null ? repository.loadUserInfo(accountId) : null;
    }

    /**
     * Returns the mutable type, unlike the profile getter, so callers can also set values on it.
     */
    public final MutableLiveData<UserInfoParent> getUserInfoLiveData() {
        return userInfoLiveData;
    }

}
