/*
 * Runs user searches through the InstagramV1Api service built by ServiceFactory and publishes the
 * results through one LiveData that lives as long as the shared instance. Each search() call
 * resets that LiveData to null, cancels the request still held in searchCall and enqueues a new
 * one. Observers therefore see null while a query is pending and then the body of the newest
 * successful response. Callers must stay on the main thread, because setValue is used both here
 * and in the Retrofit callbacks, which Retrofit delivers on the main thread on Android.
 */
package app.network.viewmodel;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;
import com.elvalia.storydownloader.retrofit.model.SearchResult;

import logging.ErrorLogger;
import app.network.ServiceFactory;
import app.network.api.InstagramV1Api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SearchRepository {

    public final InstagramV1Api storyApi;

    public final MutableLiveData<SearchResult> searchLiveData;

    /**
     * Holds the latest search request; search() replaces it on every call, so only the newest
     * query can be cancelled by the next one.
     */
    public Call<SearchResult> searchCall;

    public final Context context;

    public static SearchRepository instance;
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * Creates the instance on the first call and returns that object afterwards, ignoring the
         * Context passed on later calls.
         */
        public final SearchRepository getInstance(Context context) {
            if (instance == null) {
                instance = new SearchRepository(context);
            }
            return instance;
        }
    }


    public final MutableLiveData<SearchResult> search(String query) {
        // Clears the old result first, so a failed or non-2xx request leaves null instead of
        // results from an earlier query.
        searchLiveData.setValue(null);

        // cancel previous call
        if (searchCall != null && !searchCall.isCanceled()) {
            searchCall.cancel();
        }

        searchCall = storyApi.searchUsers(query);

        searchCall.enqueue(new Callback<SearchResult>() {
            @Override
            public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
                // A non-2xx response sets nothing, so the value stays at the null written at the
                // start of search().
                if (response.isSuccessful()) {
                    searchLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<SearchResult> call, Throwable t) {
                // A call cancelled by a newer search must not clear that search's results.
                if (call.isCanceled()) {
                    return;
                }
                searchLiveData.setValue(null);

                if (t != null) {
                    ErrorLogger.log(t);
                    if (t instanceof HeaderInterceptor.NoConnectivityException) {
                        Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The same LiveData object is returned on every call. An observer attached once sees all
        // later searches, for example null then the body for "a", then null then the body for
        // "ab".
        return searchLiveData;
    }


    public SearchRepository(Context context) {
        this.context = context;
        storyApi = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, context);
        searchLiveData = new MutableLiveData<>();
    }
}
