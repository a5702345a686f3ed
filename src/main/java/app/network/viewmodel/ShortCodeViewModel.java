package app.network.viewmodel;

import android.content.Context;
import android.widget.Toast;

import app.network.ServiceFactory;
import app.network.api.InstagramWebApi;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;
import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;

import d.p.t;

import f.a.a.h_2;

import j.o.c.f_2;
import j.o.c.i_2;

import p.l_2;

/**
 * Process-wide loader for single posts identified by short code.
 */
public final class ShortCodeViewModel {

  public final InstagramWebApi webApi;
  public final Context context;
  public static ShortCodeViewModel instance;
  public static final ShortCodeViewModel.Companion companion = new ShortCodeViewModel.Companion((f_2)null);

  public ShortCodeViewModel(final Context context) {
    this.context = context;
    Object created = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
    this.webApi = (InstagramWebApi)created;
  }

  public static final ShortCodeViewModel getInstance() {
    return instance;
  }

  public static final void setInstance(ShortCodeViewModel viewModel) {
    instance = viewModel;
  }

  /**
   * Each call returns a new LiveData, so concurrent lookups never overwrite each other, and an
   * observer must subscribe to the object returned.
   */
  public final t<ShortCodeMedia> loadShortCodeMedia(final String shortCode) {
    p.d_2<ShortCodeMedia> callback;
    final t<ShortCodeMedia> liveData = new t<>();
    p.b<ShortCodeMedia> request = this.webApi.getShortCodeMedia(shortCode);
    callback = new p.d_2<ShortCodeMedia>() {
       @Override
       public void a(final p.b<ShortCodeMedia> call, final l_2<ShortCodeMedia> response) {
         i_2.b(response, "response");
         // On a non-success response nothing is set, so the new LiveData keeps no value at all.
         // This is unlike a network failure, which sets null.
         if (response.b()) {
           liveData.setValue(response.a());
         }

      }

       @Override
       public void a(final p.b<ShortCodeMedia> call, final Throwable error) {
         liveData.setValue(null);
         if (error != null) {
           h_2.a(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ShortCodeViewModel.this), R.string.check_internet_connection, 1);
           toast.show();
         }
      }
    };
    request.a(callback);
    return liveData;
  }

  public static final Context getContext(ShortCodeViewModel viewModel) {
    return viewModel.context;
  }

  public static final class Companion {
    public final ShortCodeViewModel obtain(final Context context) {
      i_2.b(context, "context");
      if (ShortCodeViewModel.getInstance() == null) {
        ShortCodeViewModel created = new ShortCodeViewModel(context);
        ShortCodeViewModel.setInstance(created);
      }

      ShortCodeViewModel current = ShortCodeViewModel.getInstance();
      if (current == null) {
        i_2.a();
      }

      return current;
    }

    public Companion() {
    }

    public Companion(f_2 constructorMarker) {
      this();
    }
  }
}
