/*
 * Fetches highlights, highlight trays, single posts by short code and user profiles, each through
 * its own LiveData. The constructor creates each LiveData once, and every fetch method returns it
 * again. Profile and short-code lookups go through the InstagramWebApi built by
 * createStoryService, while highlight and tray lookups use the InstagramV1Api from
 * createUserService. Only the highlight and tray fetches keep their Call and cancel the previous
 * one before enqueuing the next. Profile and short-code Calls are not kept, so overlapping
 * requests write their answers in arrival order. All setValue calls, including those in the
 * Retrofit callbacks, rely on running on the main thread.
 */
package app.network.viewmodel;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;
import com.elvalia.storydownloader.retrofit.model.HighlightDetails;
import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;
import com.elvalia.storydownloader.retrofit.model.UserProfile;
import com.elvalia.storydownloader.retrofit.model.UserTray;

import logging.ErrorLogger;
import app.network.ServiceFactory;
import app.network.api.InstagramV1Api;
import app.network.api.InstagramWebApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StoryRepository {

    public final Context context;
    public final InstagramWebApi profileApi;
    public final InstagramV1Api storyApi;

    public final MutableLiveData<HighlightDetails> highlightLiveData;
    public final MutableLiveData<UserTray> userTrayLiveData;
    public final MutableLiveData<UserProfile> userProfileLiveData;
    public final MutableLiveData<ShortCodeMedia> shortCodeLiveData;

    /**
     * Latest highlight and tray requests, kept only so the next fetch of the same kind can cancel
     * them.
     */
    public Call<HighlightDetails> highlightCall;
    public Call<UserTray> userTrayCall;

    public StoryRepository(Context context) {
        this.context = context;
        profileApi = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, context);
        storyApi = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, context);
        highlightLiveData = new MutableLiveData<>();
        userTrayLiveData = new MutableLiveData<>();
        userProfileLiveData = new MutableLiveData<>();
        shortCodeLiveData = new MutableLiveData<>();
    }


    public final MutableLiveData<HighlightDetails> fetchHighlight(String highlightId) {
        // Resets to null so observers see nothing while the new highlight loads; a failed or
        // non-2xx request leaves it at null.
        highlightLiveData.setValue(null);

        // Only the call held in highlightCall is cancelled, and only when isCanceled() returns false on it.
        if (highlightCall != null && !highlightCall.isCanceled()) {
            highlightCall.cancel();
        }

        highlightCall = storyApi.getReelsMedia(highlightId);
        // When the service returns no Call, nothing is enqueued and the LiveData stays at the null
        // set above.
        if (highlightCall != null) {
            highlightCall.enqueue(new Callback<HighlightDetails>() {
                @Override
                public void onResponse(Call<HighlightDetails> call, Response<HighlightDetails> response) {
                    if (response.isSuccessful()) {
                        highlightLiveData.setValue(response.body());
                    }
                }

                @Override
                public void onFailure(Call<HighlightDetails> call, Throwable t) {
                    if (t != null) {
                        ErrorLogger.log(t);
                        // Only the connectivity error from HeaderInterceptor is shown to the user
                        // as a toast; every other failure is only logged.
                        if (t instanceof HeaderInterceptor.NoConnectivityException) {
                            Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }

        return highlightLiveData;
    }


    /**
     * There is no reset and no cancellation here, because each lookup in a batch must deliver its
     * own value. One request is enqueued per short code, and the answers arrive in no fixed order.
     * For example, three codes give three setValue calls, each a body or null. Each callback runs
     * separately on the main thread, so an active observer sees every value, while an inactive one
     * gets only the last.
     */
    public final MutableLiveData<ShortCodeMedia> fetchShortCode(String shortCode) {
        profileApi.getShortCodeMedia(shortCode).enqueue(new Callback<ShortCodeMedia>() {
            @Override
            public void onResponse(Call<ShortCodeMedia> call, Response<ShortCodeMedia> response) {
                // A non-2xx answer sets null, so every lookup reports back once (ProfileFragment
                // counts the answers of a batch).
                shortCodeLiveData.setValue(response.isSuccessful() ? response.body() : null);
            }

            @Override
            public void onFailure(Call<ShortCodeMedia> call, Throwable t) {
                // Failures also report null, which keeps exactly one answer per lookup.
                shortCodeLiveData.setValue(null);

                if (t != null) {
                    ErrorLogger.log(t);
                    if (t instanceof HeaderInterceptor.NoConnectivityException) {
                        Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return shortCodeLiveData;
    }


    public final MutableLiveData<UserTray> fetchUserTray(String accountId) {
        // Same reset as fetchHighlight: null while loading, and null again if the request fails or
        // returns non-2xx.
        userTrayLiveData.setValue(null);

        // cancel previous call
        if (userTrayCall != null && !userTrayCall.isCanceled()) {
            userTrayCall.cancel();
        }

        userTrayCall = storyApi.getHighlightsTray(accountId);
        userTrayCall.enqueue(new Callback<UserTray>() {
            @Override
            public void onResponse(Call<UserTray> call, Response<UserTray> response) {
                if (response.isSuccessful()) {
                    userTrayLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserTray> call, Throwable t) {
                if (t != null) {
                    ErrorLogger.log(t);
                    if (t instanceof HeaderInterceptor.NoConnectivityException) {
                        Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return userTrayLiveData;
    }

    public final MutableLiveData<UserProfile> fetchUserProfile(String username) {
        // Reset before the request. A non-2xx answer or a failure leaves null, and two overlapping
        // calls set their values in the order the answers arrive.
        userProfileLiveData.setValue(null);

        profileApi.getUserProfile(username).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if (response.isSuccessful()) {
                    userProfileLiveData.setValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                if (t != null) {
                    ErrorLogger.log(t);
                    if (t instanceof HeaderInterceptor.NoConnectivityException) {
                        Toast.makeText(context, R.string.check_internet_connection, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return userProfileLiveData;
    }
}
