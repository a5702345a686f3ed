/*
 * Loads a user profile from the web host and user info from the v1 host, each into its own
 * MutableLiveData that is reset to null, filled by the enqueued callback on success and returned
 * at once. Callers usually get one shared instance through companion.obtain, which builds it from
 * the first context passed, so both LiveData fields are shared by every observer of that instance.
 * Failures are logged, and a connectivity failure also shows a Toast.
 */
package app.network.viewmodel;

import android.content.Context;
import android.widget.Toast;

import app.network.ServiceFactory;
import app.network.api.InstagramV1Api;
import app.network.api.InstagramWebApi;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;
import com.elvalia.storydownloader.retrofit.model.UserInfoParent;
import com.elvalia.storydownloader.retrofit.model.UserProfile;

import androidx.lifecycle.MutableLiveData;

import logging.ErrorLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ProfileViewModel {

  public final InstagramWebApi webApi;
  public final InstagramV1Api v1Api;
  public final MutableLiveData<UserProfile> profileLiveData;
  public final MutableLiveData<UserInfoParent> userInfoLiveData;

  public final MutableLiveData<UserInfoParent> getUserInfoLiveData() {
    return this.userInfoLiveData;
  }

  public final Context context;
  /**
   * Set by Companion.obtain on first use and read by getInstance; public, so it can also be
   * replaced or cleared directly.
   */
  public static ProfileViewModel instance;
  /**
   * Holder of obtain, the usual way to get the shared instance.
   */
  public static final ProfileViewModel.Companion companion = new ProfileViewModel.Companion((DefaultConstructorMarker)null);

  public final MutableLiveData<UserProfile> getProfileLiveData() {
    return this.profileLiveData;
  }

  /**
   * A direct call builds a separate instance with its own services and LiveData, not the shared
   * one.
   */
  public ProfileViewModel(final Context context) {
    this.context = context;
    this.webApi = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
    this.v1Api = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, this.context);
    this.profileLiveData = new MutableLiveData<>();
    this.userInfoLiveData = new MutableLiveData<>();
  }

  public static final ProfileViewModel getInstance() {
    return instance;
  }

  public static final void setInstance(ProfileViewModel viewModel) {
    instance = viewModel;
  }

  public final MutableLiveData<UserProfile> loadProfile(final String username) {
    this.profileLiveData.setValue(null);
    Call<UserProfile> request = this.webApi.getUserProfile(username);
    request.enqueue(new Callback<UserProfile>() {
       @Override
       public void onResponse(final Call<UserProfile> call, final Response<UserProfile> response) {
         Intrinsics.checkParameterIsNotNull(call, "call");
         // A non-2xx reply publishes nothing, so observers keep the null set before the call.
         if (response.isSuccessful()) {
           ProfileViewModel.this.getProfileLiveData().setValue(response.body());
         }

      }

       @Override
       public void onFailure(final Call<UserProfile> call, final Throwable error) {
         Intrinsics.checkParameterIsNotNull(call, "call");
         // A connectivity failure gets a long Toast. Any other error is only passed to ErrorLogger.log.
         if (error != null) {
           ErrorLogger.log(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ProfileViewModel.this), R.string.check_internet_connection, Toast.LENGTH_LONG);
           toast.show();
         }
      }
    });
    return this.profileLiveData;
  }

  public final MutableLiveData<UserInfoParent> loadUserInfo(final String accountId) {
    // Takes an account id rather than the username loadProfile uses; the value is reset first as
    // there.
    this.userInfoLiveData.setValue(null);
    Call<UserInfoParent> request = this.v1Api.getUserInfo(accountId);
    request.enqueue(new Callback<UserInfoParent>() {
       @Override
       public void onResponse(final Call<UserInfoParent> call, final Response<UserInfoParent> response) {
         Intrinsics.checkParameterIsNotNull(response, "response");
         if (response.isSuccessful()) {
           ProfileViewModel.this.getUserInfoLiveData().setValue(response.body());
         }

      }

       @Override
       public void onFailure(final Call<UserInfoParent> call, final Throwable error) {
         // A failure sets no value, so observers get no new dispatch and the value stays null; it
         // only logs and, for no connectivity, toasts.
         if (error != null) {
           ErrorLogger.log(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ProfileViewModel.this), R.string.check_internet_connection, Toast.LENGTH_LONG);
           toast.show();
         }
      }
    });
    return this.userInfoLiveData;
  }

  public static final Context getContext(ProfileViewModel viewModel) {
    return viewModel.context;
  }

  public static final class Companion {
    public final ProfileViewModel obtain(final Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // The context only matters on the first call. Example: obtain(activityA) then
      // obtain(activityB) both return the instance holding activityA.
      if (ProfileViewModel.getInstance() == null) {
        ProfileViewModel created = new ProfileViewModel(context);
        ProfileViewModel.setInstance(created);
      }

      ProfileViewModel current = ProfileViewModel.getInstance();
      if (current == null) {
        // throwNpe throws a NullPointerException if the instance is still null at this point.
        Intrinsics.throwNpe();
      }

      return current;
    }

    public Companion() {
    }

    /**
     * Takes a marker that carries no value and delegates to the no-argument constructor; the
     * static field uses this form.
     */
    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
