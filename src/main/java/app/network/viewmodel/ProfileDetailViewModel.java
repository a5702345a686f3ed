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

import d.p.t;

import f.a.a.h_2;

import j.o.c.i_2;

import p.l_2;

/**
 * Unlike the other viewmodels this has no shared instance, so each screen builds its own services
 * and LiveData.
 */
public final class ProfileDetailViewModel {

  public final InstagramWebApi webApi;
  public final InstagramV1Api v1Api;
  public final t<UserProfile> profileLiveData;
  /**
   * Filled by loadVariableProfile, so it never mixes with the username-based profile.
   */
  public final t<UserProfile> secondProfileLiveData;
  public final t<Tray> trayLiveData;
  public final Context context;

  public final t<UserProfile> getSecondProfileLiveData() {
    return this.secondProfileLiveData;
  }

  public final t<Tray> getTrayLiveData() {
    return this.trayLiveData;
  }

  public final t<UserProfile> getProfileLiveData() {
    return this.profileLiveData;
  }

  public ProfileDetailViewModel(final Context context) {
    this.context = context;
    Object created = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
    this.webApi = (InstagramWebApi)created;
    created = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, this.context);
    this.v1Api = (InstagramV1Api)created;
    created = (t)(new t());
    this.profileLiveData = (t)created;
    created = (t)(new t());
    this.secondProfileLiveData = (t)created;
    created = (t)(new t());
    this.trayLiveData = (t)created;
  }

  public final t<UserProfile> loadProfile(final String username) {
    p.d_2<UserProfile> callback;
    this.profileLiveData.setValue(null);
    p.b<UserProfile> request = this.webApi.getUserProfile(username);
    callback = new p.d_2<UserProfile>() {
       @Override
       public void a(final p.b<UserProfile> call, final l_2<UserProfile> response) {
         i_2.b(call, "call");
         if (response.b()) {
           ProfileDetailViewModel.this.getProfileLiveData().setValue(response.a());
         }

      }

       // Here the error is taken as non-null and passed to h_2.a with no null check, unlike
       // ProfileViewModel.
       @Override
       public void a(final p.b<UserProfile> call, final Throwable error) {
         i_2.b(call, "call");
         i_2.b(error, "t");
         h_2.a(error);
         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ProfileDetailViewModel.this), R.string.check_internet_connection, 1);
           toast.show();
         }

      }
    };
    request.a(callback);
    return this.profileLiveData;
  }

  public final t<Tray> loadTray(final String accountId) {
    p.d_2<Tray> callback;
    this.trayLiveData.setValue(null);
    p.b<Tray> request = this.v1Api.getUserReelMedia(accountId);
    callback = new p.d_2<Tray>() {
       @Override
       public void a(final p.b<Tray> call, final l_2<Tray> response) {
         i_2.b(response, "response");
         if (response.b()) {
           ProfileDetailViewModel.this.getTrayLiveData().setValue(response.a());
        }

      }

       // A network failure only resets the tray to null: no Toast and no error handling.
       @Override
       public void a(final p.b<Tray> call, final Throwable error) {
         ProfileDetailViewModel.this.getTrayLiveData().setValue(null);
      }
    };
    request.a(callback);
    return this.trayLiveData;
  }

  /**
   * The previous value is cleared first. Because the failure handler is empty, it stays null after
   * an error and observers get no further signal.
   */
  public final t<UserProfile> loadVariableProfile(final String variables) {
    p.d_2<UserProfile> callback;
    this.secondProfileLiveData.setValue(null);
    p.b<UserProfile> request = this.webApi.getUserProfileByVariables(variables);
    callback = new p.d_2<UserProfile>() {
       @Override
       public void a(final p.b<UserProfile> call, final l_2<UserProfile> response) {
         i_2.b(response, "response");
         if (response.b()) {
           ProfileDetailViewModel.this.getSecondProfileLiveData().setValue(response.a());
         }

      }

       @Override
       public void a(final p.b<UserProfile> call, final Throwable error) {
      }
    };
    request.a(callback);
    return this.secondProfileLiveData;
  }

  public static final Context getContext(ProfileDetailViewModel viewModel) {
    return viewModel.context;
  }
}
