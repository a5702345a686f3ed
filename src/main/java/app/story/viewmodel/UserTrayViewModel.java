/*
 * Forwards user-tray, timeline and single-tray loads to the StoriesViewModel obtained through its
 * companion, storing each returned LiveData for its getter. The constructor starts all three
 * loads, the timeline and tray ones with an empty string, so every getter is set before any load
 * method is called. Each load method reassigns its field. Observers attached to an earlier
 * LiveData keep seeing updates only if the repository hands back the same object.
 */
package app.story.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.retrofit.model.Tray;
import com.elvalia.storydownloader.retrofit.model.UserTimeline;
import com.elvalia.storydownloader.retrofit.model.UserTray;

import app.network.viewmodel.StoriesViewModel;

public final class UserTrayViewModel extends AndroidViewModel {

    public StoriesViewModel trayRepository;
    public MutableLiveData<UserTray> userTrayLiveData;
    public MutableLiveData<UserTimeline> userTimelineLiveData;
    public MutableLiveData<Tray> trayLiveData;


    public UserTrayViewModel(Application application) {
        super(application);
        trayRepository = StoriesViewModel.companion.obtain(application);
        // loadUserTrays takes no argument, so loadUserTray below repeats exactly this request.
        userTrayLiveData = trayRepository != null ? trayRepository.loadUserTrays() : null;
        userTimelineLiveData = trayRepository != null ? trayRepository.loadTimeline("") : null;
        trayLiveData = trayRepository != null ? trayRepository.loadTray("") : null;
    }

    public final void loadTray(String accountId) {
        StoriesViewModel repository = trayRepository;
        trayLiveData = repository != null ? repository.loadTray(accountId) : null;
    }

    /**
     * The argument is a variables string, not an account id, and is passed through unchanged.
     */
    public final void loadUserTimeline(String variables) {
        StoriesViewModel repository = trayRepository;
        userTimelineLiveData = repository != null ? repository.loadTimeline(variables) : null;
    }

    public final LiveData<Tray> getTrayLiveData() {
        return trayLiveData;
    }

    public final void loadUserTray() {
        StoriesViewModel repository = trayRepository;
        userTrayLiveData = repository != null ? repository.loadUserTrays() : null;
    }

    public final LiveData<UserTray> getUserTrayLiveData() {
        return userTrayLiveData;
    }

    public final LiveData<UserTimeline> getUserTimelineLiveData() {
        return userTimelineLiveData;
    }

}
