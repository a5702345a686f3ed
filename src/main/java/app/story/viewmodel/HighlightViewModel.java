/*
 * Exposes one StoryRepository's highlight, tray, profile and short-code LiveData to the UI. The
 * repository hands back the same LiveData object from every fetch. So each load method triggers a
 * new request, while the getters keep returning the object that observers already hold. The
 * constructor calls fetchHighlight, fetchUserTray and fetchShortCode with an empty string, so
 * those requests go out as soon as the ViewModel is created.
 */
package app.story.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.retrofit.model.HighlightDetails;
import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;
import com.elvalia.storydownloader.retrofit.model.UserProfile;
import com.elvalia.storydownloader.retrofit.model.UserTray;

import app.network.viewmodel.StoryRepository;

public final class HighlightViewModel extends AndroidViewModel {

    public StoryRepository storyRepository;
    public MutableLiveData<HighlightDetails> highlightLiveData;
    public MutableLiveData<UserTray> userTrayLiveData;
    /**
     * Unlike the other three, this field is not set by the constructor, so getUserProfileLiveData
     * returns null until loadUserProfile has run.
     */
    public MutableLiveData<UserProfile> userProfileLiveData;
    public MutableLiveData<ShortCodeMedia> shortCodeLiveData;


    public HighlightViewModel(Application application) {
        super(application);
        storyRepository = new StoryRepository(application);
        highlightLiveData = storyRepository != null ? storyRepository.fetchHighlight("") : null;
        userTrayLiveData = storyRepository != null ? storyRepository.fetchUserTray("") : null;
        shortCodeLiveData = storyRepository != null ? storyRepository.fetchShortCode("") : null;
    }

    public final LiveData<HighlightDetails> getHighlightLiveData() {
        return highlightLiveData;
    }

    /**
     * Reassigns the field with the same object it already held. What observers see changes only
     * through the reset to null in fetchHighlight and the new request's answer.
     */
    public final void loadHighlight(String highlightId) {
        StoryRepository repository = storyRepository;
        highlightLiveData = repository != null ? repository.fetchHighlight(highlightId) : null;
    }

    public final LiveData<UserTray> getUserTrayLiveData() {
        return userTrayLiveData;
    }

    public final void loadUserProfile(String username) {
        StoryRepository repository = storyRepository;
        userProfileLiveData = repository != null ? repository.fetchUserProfile(username) : null;
    }

    public final void loadUserTray(String accountId) {
        StoryRepository repository = storyRepository;
        userTrayLiveData = repository != null ? repository.fetchUserTray(accountId) : null;
    }

    public final LiveData<ShortCodeMedia> getShortCodeLiveData() {
        return shortCodeLiveData;
    }

    /**
     * Each call enqueues one more request with no cancellation, so repeated calls each produce
     * their own value on the shared short-code LiveData.
     */
    public final void loadShortCode(String code) {
        StoryRepository repository = storyRepository;
        shortCodeLiveData = repository != null ? repository.fetchShortCode(code) : null;
    }

    public final LiveData<UserProfile> getUserProfileLiveData() {
        return userProfileLiveData;
    }

}
