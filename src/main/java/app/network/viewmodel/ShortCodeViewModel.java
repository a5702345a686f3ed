/*
 * Looks up a post by its short code on the web host and hands back the result in a LiveData.
 * Unlike the other view models, each load makes a new MutableLiveData, so separate lookups never
 * overwrite each other and the caller must observe the returned object. A shared instance is kept
 * by companion.obtain, built from the first context given.
 */
package app.network.viewmodel;

import android.content.Context;
import android.widget.Toast;

import app.network.ServiceFactory;
import app.network.api.InstagramWebApi;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;
import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;

import androidx.lifecycle.MutableLiveData;

import logging.ErrorLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ShortCodeViewModel {

  public final InstagramWebApi webApi;
  /**
   * Used for the Toast and to build the web service.
   */
  public final Context context;
  public static ShortCodeViewModel instance;
  public static final ShortCodeViewModel.Companion companion = new ShortCodeViewModel.Companion((DefaultConstructorMarker)null);

  public ShortCodeViewModel(final Context context) {
    this.context = context;
    this.webApi = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
  }

  public static final ShortCodeViewModel getInstance() {
    return instance;
  }

  public static final void setInstance(ShortCodeViewModel viewModel) {
    instance = viewModel;
  }

  public final MutableLiveData<ShortCodeMedia> loadShortCodeMedia(final String shortCode) {
    // Starts with no value, so observers hear nothing until a reply arrives; an unsuccessful
    // status never sets one.
    final MutableLiveData<ShortCodeMedia> liveData = new MutableLiveData<>();
    Call<ShortCodeMedia> request = this.webApi.getShortCodeMedia(shortCode);
    request.enqueue(new Callback<ShortCodeMedia>() {
       @Override
       public void onResponse(final Call<ShortCodeMedia> call, final Response<ShortCodeMedia> response) {
         Intrinsics.checkParameterIsNotNull(response, "response");
         if (response.isSuccessful()) {
           liveData.setValue(response.body());
         }

      }

       @Override
       public void onFailure(final Call<ShortCodeMedia> call, final Throwable error) {
         // Failure publishes null before logging, so the observer learns of it even when the error
         // is not a connectivity one.
         liveData.setValue(null);
         if (error != null) {
           ErrorLogger.log(error);
         }

         // Only connectivity failures get the long Toast.
         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ShortCodeViewModel.this), R.string.check_internet_connection, Toast.LENGTH_LONG);
           toast.show();
         }
      }
    });
    return liveData;
  }

  public static final Context getContext(ShortCodeViewModel viewModel) {
    return viewModel.context;
  }

  public static final class Companion {
    public final ShortCodeViewModel obtain(final Context context) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      // The first caller's context is kept; later calls return the same instance.
      if (ShortCodeViewModel.getInstance() == null) {
        ShortCodeViewModel created = new ShortCodeViewModel(context);
        ShortCodeViewModel.setInstance(created);
      }

      ShortCodeViewModel current = ShortCodeViewModel.getInstance();
      if (current == null) {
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
