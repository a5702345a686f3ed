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

import d.p.t;

import f.a.a.h_2;

import j.o.c.f_2;
import j.o.c.i_2;

import p.l_2;

/**
 * Process-wide loader for story trays, the reel tray and the user timeline.
 */
public final class StoriesViewModel {

  public final InstagramWebApi webApi;
  public final InstagramV1Api v1Api;
  public final t<Tray> trayLiveData;
  public final t<UserTray> userTrayLiveData;
  public final t<UserTimeline> timelineLiveData;

  public final Context context;
  public static StoriesViewModel instance;
  public static final StoriesViewModel.Companion companion = new StoriesViewModel.Companion((f_2)null);

  public StoriesViewModel(final Context context) {
    this.context = context;
    Object created = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
    this.webApi = (InstagramWebApi)created;
    created = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, this.context);
    this.v1Api = (InstagramV1Api)created;
    created = (t)(new t());
    this.trayLiveData = (t)created;
    created = (t)(new t());
    this.userTrayLiveData = (t)created;
    created = (t)(new t());
    this.timelineLiveData = (t)created;
  }

  public static final StoriesViewModel getInstance() {
    return instance;
  }

  public static final void setInstance(StoriesViewModel viewModel) {
    instance = viewModel;
  }

  /**
   * Clears the tray first. On failure, observers get null.
   */
  public final t<Tray> loadTray(final String accountId) {
    i_2.b(accountId, "accountId");
    p.d_2<Tray> callback;
    this.trayLiveData.setValue(null);
    p.b<Tray> request = this.v1Api.getUserReelMedia(accountId);
    callback = new p.d_2<Tray>() {
       @Override
       public void a(final p.b<Tray> call, final l_2<Tray> response) {
         i_2.b(response, "response");
         if (response.b()) {
           getTrayLiveData(StoriesViewModel.this).setValue(response.a());
        } else if (!i_2.a((Object) accountId, (Object) "")) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.stories_error, 1);
           toast.show();
        }

      }

       @Override
       public void a(final p.b<Tray> call, final Throwable error) {
         getTrayLiveData(StoriesViewModel.this).setValue(null);
         if (error != null) {
           h_2.a(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.check_internet_connection, 1);
           toast.show();
         }
      }
    };
    request.a(callback);
    return this.trayLiveData;
  }

  public final t<UserTray> getUserTrayLiveData() {
    return this.userTrayLiveData;
  }

  public final t<UserTimeline> getTimelineLiveData() {
    return this.timelineLiveData;
  }

  /**
   * The timeline is not cleared before the request, so observers keep the previous timeline until
   * this response arrives. Only a network failure resets it to null.
   */
  public final t<UserTimeline> loadTimeline(final String variables) {
    p.d_2<UserTimeline> callback;
    p.b<UserTimeline> request = this.webApi.getUserTimeline(variables);
    callback = new p.d_2<UserTimeline>() {
       @Override
       public void a(final p.b<UserTimeline> call, final l_2<UserTimeline> response) {
         i_2.b(response, "response");
         if (response.b()) {
           StoriesViewModel.this.getTimelineLiveData().setValue(response.a());
         }

      }

       @Override
       public void a(final p.b<UserTimeline> call, final Throwable error) {
         StoriesViewModel.this.getTimelineLiveData().setValue(null);
         if (error != null) {
           h_2.a(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.check_internet_connection, 1);
           toast.show();
         }
      }
    };
    request.a(callback);
    return this.timelineLiveData;
  }

  /**
   * Like loadTimeline, the old value stays visible until this response arrives.
   */
  public final t<UserTray> loadUserTrays() {
    p.d_2<UserTray> callback;
    p.b<UserTray> request = this.v1Api.getTray();
    callback = new p.d_2<UserTray>() {
       @Override
       public void a(final p.b<UserTray> call, final l_2<UserTray> response) {
         i_2.b(response, "response");
         if (response.b()) {
           StoriesViewModel.this.getUserTrayLiveData().setValue(response.a());
         }

      }

       @Override
       public void a(final p.b<UserTray> call, final Throwable error) {
         StoriesViewModel.this.getUserTrayLiveData().setValue(null);
         if (error != null) {
           h_2.a(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(StoriesViewModel.this), R.string.check_internet_connection, 1);
           toast.show();
         }
      }
    };
    request.a(callback);
    return this.userTrayLiveData;
  }

  public static final Context getContext(StoriesViewModel viewModel) {
    return viewModel.context;
  }

  /**
   * Returns the raw type so the anonymous callbacks can reach the private tray field through it.
   */
  public static final t getTrayLiveData(StoriesViewModel viewModel) {
    return viewModel.trayLiveData;
  }

  public static final class Companion {
    public final StoriesViewModel obtain(final Context context) {
      i_2.b(context, "context");
      if (StoriesViewModel.getInstance() == null) {
        StoriesViewModel created = new StoriesViewModel(context);
        StoriesViewModel.setInstance(created);
      }

      StoriesViewModel current = StoriesViewModel.getInstance();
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
