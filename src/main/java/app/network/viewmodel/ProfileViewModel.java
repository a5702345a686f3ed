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

import d.p.t;

import f.a.a.h_2;

import j.o.c.f_2;
import j.o.c.i_2;

import p.l_2;

/**
 * Process-wide profile loader. Get it through companion.obtain, which creates the instance once.
 */
public final class ProfileViewModel {

  public final InstagramWebApi webApi;
  public final InstagramV1Api v1Api;
  public final t<UserProfile> profileLiveData;
  public final t<UserInfoParent> userInfoLiveData;

  public final t<UserInfoParent> getUserInfoLiveData() {
    return this.userInfoLiveData;
  }

  /**
   * The Context from the first obtain call is kept for the life of the instance and is used for
   * Toasts.
   */
  public final Context context;
  public static ProfileViewModel instance;
  public static final ProfileViewModel.Companion companion = new ProfileViewModel.Companion((f_2)null);

  public final t<UserProfile> getProfileLiveData() {
    return this.profileLiveData;
  }

  /**
   * Both services are built with this viewModel's context, so their interceptors use the same
   * context.
   */
  public ProfileViewModel(final Context context) {
    this.context = context;
    Object created = ServiceFactory.INSTANCE.createStoryService(InstagramWebApi.class, this.context);
    this.webApi = (InstagramWebApi)created;
    created = ServiceFactory.INSTANCE.createUserService(InstagramV1Api.class, this.context);
    this.v1Api = (InstagramV1Api)created;
    created = (t)(new t());
    this.profileLiveData = (t)created;
    created = (t)(new t());
    this.userInfoLiveData = (t)created;
  }

  public static final ProfileViewModel getInstance() {
    return instance;
  }

  public static final void setInstance(ProfileViewModel viewModel) {
    instance = viewModel;
  }

  /**
   * Clears the previous profile first, so observers see null until the new response arrives. A
   * failed or non-success response leaves it null.
   */
  public final t<UserProfile> loadProfile(final String username) {
    p.d_2<UserProfile> callback;
    this.profileLiveData.setValue(null);
    p.b<UserProfile> request = this.webApi.getUserProfile(username);
    callback = new p.d_2<UserProfile>() {
       @Override
       public void a(final p.b<UserProfile> call, final l_2<UserProfile> response) {
         i_2.b(call, "call");
         if (response.b()) {
           ProfileViewModel.this.getProfileLiveData().setValue(response.a());
         }

      }

       @Override
       public void a(final p.b<UserProfile> call, final Throwable error) {
         i_2.b(call, "call");
         // A connectivity failure gets a long Toast. Any other error is only passed to h_2.a.
         if (error != null) {
           h_2.a(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ProfileViewModel.this), R.string.check_internet_connection, 1);
           toast.show();
         }
      }
    };
    request.a(callback);
    return this.profileLiveData;
  }

  /**
   * Same flow as loadProfile, but against the v1 service and userInfoLiveData.
   */
  public final t<UserInfoParent> loadUserInfo(final String accountId) {
    p.d_2<UserInfoParent> callback;
    this.userInfoLiveData.setValue(null);
    p.b<UserInfoParent> request = this.v1Api.getUserInfo(accountId);
    callback = new p.d_2<UserInfoParent>() {
       @Override
       public void a(final p.b<UserInfoParent> call, final l_2<UserInfoParent> response) {
         i_2.b(response, "response");
         if (response.b()) {
           ProfileViewModel.this.getUserInfoLiveData().setValue(response.a());
         }

      }

       @Override
       public void a(final p.b<UserInfoParent> call, final Throwable error) {
         if (error != null) {
           h_2.a(error);
         }

         if (error instanceof HeaderInterceptor.NoConnectivityException) {
           Toast toast = Toast.makeText(getContext(ProfileViewModel.this), R.string.check_internet_connection, 1);
           toast.show();
         }
      }
    };
    request.a(callback);
    return this.userInfoLiveData;
  }

  public static final Context getContext(ProfileViewModel viewModel) {
    return viewModel.context;
  }

  public static final class Companion {
    /**
     * The context is used only on the first call. Later calls return the existing instance even
     * when given a different context.
     */
    public final ProfileViewModel obtain(final Context context) {
      i_2.b(context, "context");
      // This check is not synchronized, so two threads calling at the same time could each create
      // an instance.
      if (ProfileViewModel.getInstance() == null) {
        ProfileViewModel created = new ProfileViewModel(context);
        ProfileViewModel.setInstance(created);
      }

      ProfileViewModel current = ProfileViewModel.getInstance();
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
