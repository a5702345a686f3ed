/*
 * Forwards short codes to loadShortCodeMedia and keeps whichever LiveData that call returns, which
 * getShortCodeLiveData then gives to the UI. The constructor issues a first load with an empty
 * code, so the field is set before any caller loads.
 */
package app.story.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;

/**
 * Wraps the shared app.network.viewmodel.ShortCodeViewModel for shortcode media lookups.
 */
public final class ShortCodeViewModel extends AndroidViewModel {

    public app.network.viewmodel.ShortCodeViewModel shortCodeRepository;
    public MutableLiveData<ShortCodeMedia> shortCodeLiveData;


    public ShortCodeViewModel(Application application) {
        super(application);
        shortCodeRepository = app.network.viewmodel.ShortCodeViewModel.companion.obtain(application);
        shortCodeLiveData = shortCodeRepository != null ? shortCodeRepository.loadShortCodeMedia("") : null;
    }

    /**
     * Replaces the field with the latest returned LiveData. An observer attached earlier keeps
     * receiving values only if loadShortCodeMedia returns the same object each time.
     */
    public final void loadShortCode(String code) {
        app.network.viewmodel.ShortCodeViewModel repository = shortCodeRepository;
        shortCodeLiveData = repository != null ? repository.loadShortCodeMedia(code) : null;
    }

    public final LiveData<ShortCodeMedia> getShortCodeLiveData() {
        return shortCodeLiveData;
    }

}
