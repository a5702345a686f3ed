package app.story.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;

import app.story.core.network.viewmodel.ShortCodeRepository;

/**
 * Wraps the shared ShortCodeRepository for shortcode media lookups.
 */
public final class ShortCodeViewModel extends AndroidViewModel {

    public ShortCodeRepository shortCodeRepository;
    public MutableLiveData<ShortCodeMedia> shortCodeLiveData;


    public ShortCodeViewModel(Application application) {
        super(application);
        shortCodeRepository = ShortCodeRepository.Companion.getInstance(application);
        // The empty code request obtains the LiveData up front, so getShortCodeLiveData is
        // non-null before loadShortCode.
        shortCodeLiveData = shortCodeRepository != null ? shortCodeRepository.loadShortCodeMedia("") : null;
    }

    public final void loadShortCode(String code) {
        ShortCodeRepository repository = shortCodeRepository;
        // The field becomes null if no repository is held. Observers should re-read the getter
        // after loading.
        shortCodeLiveData = repository != null ? repository.loadShortCodeMedia(code) : null;
    }

    public final LiveData<ShortCodeMedia> getShortCodeLiveData() {
        return shortCodeLiveData;
    }

}
