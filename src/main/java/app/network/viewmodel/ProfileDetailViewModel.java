/*
 * Fetches a profile, a story tray and a profile by GraphQL variables, publishing each through its
 * own MutableLiveData field. Each load method resets its LiveData to null, enqueues the Retrofit
 * call and returns that same LiveData at once, so observers see null first and the body when a
 * successful reply arrives. Repeated calls reuse the field, so the reply that arrives last wins.
 * The context given to the constructor feeds both services' HeaderInterceptor and the connectivity
 * Toast.
 */
package app.network.viewmodel;

import android.content.Context;
import android.widget.Toast;

import app.network.ServiceFactory;
import app.network.api.InstagramV1Api;
import app.network.api.InstagramWebApi;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;
import com.elvalia.storydownloader.retrofit.model.Tray;
import com.elvalia.storydownloader.retrofit.model.UserProfile;

import androidx.lifecycle.MutableLiveData;

import logging.ErrorLogger;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileDetailViewModel {

  public final InstagramWebApi webApi;
  public final InstagramV1Api v1Api;
  public final MutableLiveData<UserProfile> profileLiveData;
  public final MutableLiveData<UserProfile> timelineProfileLiveData;
  public final MutableLiveData<Tray> trayLiveData;
  /**
   * Kept for the connectivity Toast and for building both services; the view model holds it as
   * long as it lives.
   */
  public final Context context;

  public final MutableLiveData<UserProfile> getTimelineProfileLiveData() {
    return this.timelineProfileLiveData;
  }

  public final MutableLiveData<Tray> getTrayLiveData() {
    return this.trayLiveData;
  }

  public final MutableLiveData<UserProfile> getProfileLiveData() {
    return this.profileLiveData;
  }

  /**
   * Both services are built here, so each instance gets its own HTTP clients.
   */
  public ProfileDetailViewModel(final Context context) {
    this.context = context;
    this.webApi = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
    this.v1Api = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, this.context);
    this.profileLiveData = new MutableLiveData<>();
    this.timelineProfileLiveData = new MutableLiveData<>();
    this.trayLiveData = new MutableLiveData<>();
  }

  public final MutableLiveData<UserProfile> loadProfile(final String username) {
    // Clearing first means an observer never sees the previous user's profile while this request
    // runs.
    this.profileLiveData.setValue(null);
    Call<UserProfile> request = this.webApi.getUserProfile(username);
    request.enqueue(new Callback<UserProfile>() {
       @Override
       public void onResponse(final Call<UserProfile> call, final Response<UserProfile> response) {
         Intrinsics.checkParameterIsNotNull(call, "call");
         // An unsuccessful status such as 404 leaves the value at the null set above, with no
         // Toast or log.
         if (response.isSuccessful()) {
           ProfileDetailViewModel.this.getProfileLiveData().setValue(response.body());
         }

      }

       // Here the error is taken as non-null and passed to ErrorLogger.log with no null check, unlike
       // ProfileViewModel.
       @Override
       public void onFailure(final Call<UserProfile> call, final Throwable error) {
         Intrinsics.checkParameterIsNotNull(call, "call");
         Intrinsics.checkParameterIsNotNull(error, "t");
         ErrorLogger.log(error);
         // On failure the value stays at the earlier null with no new dispatch; only a
         // connectivity failure adds a Toast.
         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ProfileDetailViewModel.this), R.string.check_internet_connection, Toast.LENGTH_LONG);
           toast.show();
         }

      }
    });
    return this.profileLiveData;
  }

  public final MutableLiveData<Tray> loadTray(final String accountId) {
    // Reset before the call, as in loadProfile.
    this.trayLiveData.setValue(null);
    Call<Tray> request = this.v1Api.getUserReelMedia(accountId);
    request.enqueue(new Callback<Tray>() {
       @Override
       public void onResponse(final Call<Tray> call, final Response<Tray> response) {
         Intrinsics.checkParameterIsNotNull(response, "response");
         if (response.isSuccessful()) {
           ProfileDetailViewModel.this.getTrayLiveData().setValue(response.body());
        }

      }

       @Override
       public void onFailure(final Call<Tray> call, final Throwable error) {
         // A failure sets null again without logging or a Toast; LiveData still notifies observers
         // even though the value was already null.
         ProfileDetailViewModel.this.getTrayLiveData().setValue(null);
      }
    });
    return this.trayLiveData;
  }

  /**
   * The previous value is cleared first. A failure is logged and sets null again, so observers
   * hear of it.
   */
  public final MutableLiveData<UserProfile> loadVariableProfile(final String variables) {
    this.timelineProfileLiveData.setValue(null);
    Call<UserProfile> request = this.webApi.getUserProfileByVariables(variables);
    request.enqueue(new Callback<UserProfile>() {
       @Override
       public void onResponse(final Call<UserProfile> call, final Response<UserProfile> response) {
         Intrinsics.checkParameterIsNotNull(response, "response");
         // A non-2xx reply is not published, so the null set before the call remains.
         if (response.isSuccessful()) {
           ProfileDetailViewModel.this.getTimelineProfileLiveData().setValue(response.body());
         }

      }

       @Override
       public void onFailure(final Call<UserProfile> call, final Throwable error) {
         ErrorLogger.log(error);
         ProfileDetailViewModel.this.getTimelineProfileLiveData().setValue(null);
      }
    });
    return this.timelineProfileLiveData;
  }

  /**
   * Static accessor the anonymous callbacks use to reach the context for Toast.makeText.
   */
  public static final Context getContext(ProfileDetailViewModel viewModel) {
    return viewModel.context;
  }
}
