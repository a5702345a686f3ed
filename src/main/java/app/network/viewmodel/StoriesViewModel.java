/*
 * Loads a user's story tray, a GraphQL timeline page and the reels tray, each into its own shared
 * MutableLiveData that the load method also returns. loadTray clears its value before the request,
 * while loadTimeline and loadUserTrays keep the last value until a reply comes. Every failure sets
 * null, logs the error and shows a Toast when there is no connectivity. The single instance comes
 * from companion.obtain and keeps the first context it was given, which feeds the services'
 * HeaderInterceptor and the Toasts.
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
import com.elvalia.storydownloader.retrofit.model.UserTimeline;
import com.elvalia.storydownloader.retrofit.model.UserTray;

import androidx.lifecycle.MutableLiveData;

import logging.ErrorLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class StoriesViewModel {

  public final InstagramWebApi webApi;
  public final InstagramV1Api v1Api;
  public final MutableLiveData<Tray> trayLiveData;
  /**
   * Filled by loadUserTrays and not reset before a new request.
   */
  public final MutableLiveData<UserTray> userTrayLiveData;
  public final MutableLiveData<UserTimeline> timelineLiveData;

  public final Context context;
  public static StoriesViewModel instance;
  public static final StoriesViewModel.Companion companion = new StoriesViewModel.Companion((DefaultConstructorMarker)null);

  public StoriesViewModel(final Context context) {
    this.context = context;
    this.webApi = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
    this.v1Api = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, this.context);
    this.trayLiveData = new MutableLiveData<>();
    this.userTrayLiveData = new MutableLiveData<>();
    this.timelineLiveData = new MutableLiveData<>();
  }

  /**
   * Returns null until obtain or setInstance has run.
   */
  public static final StoriesViewModel getInstance() {
    return instance;
  }

  public static final void setInstance(StoriesViewModel viewModel) {
    instance = viewModel;
  }

  public final MutableLiveData<Tray> loadTray(final String accountId) {
    // accountId must not be null; checkParameterIsNotNull throws before any request is made.
    Intrinsics.checkParameterIsNotNull(accountId, "accountId");
    this.trayLiveData.setValue(null);
    Call<Tray> request = this.v1Api.getUserReelMedia(accountId);
    request.enqueue(new Callback<Tray>() {
       @Override
       public void onResponse(final Call<Tray> call, final Response<Tray> response) {
         Intrinsics.checkParameterIsNotNull(response, "response");
         if (response.isSuccessful()) {
           getTrayLiveData(StoriesViewModel.this).setValue(response.body());
        } else if (!Intrinsics.areEqual(accountId, "")) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.stories_error, Toast.LENGTH_LONG);
           toast.show();
        }

      }

       @Override
       public void onFailure(final Call<Tray> call, final Throwable error) {
         // Failure always resets to null, which notifies observers, before logging.
         getTrayLiveData(StoriesViewModel.this).setValue(null);
         if (error != null) {
           ErrorLogger.log(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.check_internet_connection, Toast.LENGTH_LONG);
           toast.show();
         }
      }
    });
    return this.trayLiveData;
  }

  public final MutableLiveData<UserTray> getUserTrayLiveData() {
    return this.userTrayLiveData;
  }

  public final MutableLiveData<UserTimeline> getTimelineLiveData() {
    return this.timelineLiveData;
  }

  /**
   * variables goes unencoded into the URL, so the caller must pass it already URL-encoded; the
   * previous timeline stays in place until this reply lands.
   */
  public final MutableLiveData<UserTimeline> loadTimeline(final String variables) {
    Call<UserTimeline> request = this.webApi.getUserTimeline(variables);
    request.enqueue(new Callback<UserTimeline>() {
       @Override
       public void onResponse(final Call<UserTimeline> call, final Response<UserTimeline> response) {
         Intrinsics.checkParameterIsNotNull(response, "response");
         // A non-2xx reply changes nothing and shows no Toast, leaving the last timeline in place.
         if (response.isSuccessful()) {
           StoriesViewModel.this.getTimelineLiveData().setValue(response.body());
         }

      }

       @Override
       public void onFailure(final Call<UserTimeline> call, final Throwable error) {
         StoriesViewModel.this.getTimelineLiveData().setValue(null);
         if (error != null) {
           ErrorLogger.log(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.check_internet_connection, Toast.LENGTH_LONG);
           toast.show();
         }
      }
    });
    return this.timelineLiveData;
  }

  public final MutableLiveData<UserTray> loadUserTrays() {
    Call<UserTray> request = this.v1Api.getTray();
    request.enqueue(new Callback<UserTray>() {
       @Override
       public void onResponse(final Call<UserTray> call, final Response<UserTray> response) {
         Intrinsics.checkParameterIsNotNull(response, "response");
         // As with the timeline, a failed status keeps the earlier tray value.
         if (response.isSuccessful()) {
           StoriesViewModel.this.getUserTrayLiveData().setValue(response.body());
         }

      }

       @Override
       public void onFailure(final Call<UserTray> call, final Throwable error) {
         // A network failure replaces any earlier tray with null, so observers must handle null.
         StoriesViewModel.this.getUserTrayLiveData().setValue(null);
         if (error != null) {
           ErrorLogger.log(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.check_internet_connection, Toast.LENGTH_LONG);
           toast.show();
         }
      }
    });
    return this.userTrayLiveData;
  }

  public static final Context getContext(StoriesViewModel viewModel) {
    return viewModel.context;
  }

  /**
   * Raw-typed accessor used by loadTray's callbacks; callers get an unchecked MutableLiveData.
   */
  public static final MutableLiveData getTrayLiveData(StoriesViewModel viewModel) {
    return viewModel.trayLiveData;
  }

  public static final class Companion {
    public final StoriesViewModel obtain(final Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // Only the first call's context is used to build the instance; every later call returns it
      // unchanged.
      if (StoriesViewModel.getInstance() == null) {
        StoriesViewModel created = new StoriesViewModel(context);
        StoriesViewModel.setInstance(created);
      }

      StoriesViewModel current = StoriesViewModel.getInstance();
      if (current == null) {
        // Throws NullPointerException if the instance is still null.
        Intrinsics.throwNpe();
      }

      return current;
    }

    public Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
