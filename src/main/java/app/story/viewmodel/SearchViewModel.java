/*
 * Passes search queries to the shared SearchRepository and exposes its result LiveData. The
 * repository returns the same object on every search, so observers keep receiving the results of
 * each later query.
 */
package app.story.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.retrofit.model.SearchResult;

import app.network.viewmodel.SearchRepository;

public final class SearchViewModel extends AndroidViewModel {

    public SearchRepository searchRepository;
    public MutableLiveData<SearchResult> searchLiveData;


    public SearchViewModel(Application application) {
        super(application);
        searchRepository = SearchRepository.Companion.getInstance(application);
        // An empty query is searched once at creation, so the LiveData exists before any search()
        // call.
        searchLiveData = searchRepository != null ? searchRepository.search("") : null;
    }

    public final void search(String query) {
        SearchRepository repository = searchRepository;
        searchLiveData = repository != null ? repository.search(query) : null;
    }

    public final LiveData<SearchResult> getSearchLiveData() {
        return searchLiveData;
    }
}
