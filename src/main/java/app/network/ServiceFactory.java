/*
 * Builds the two Retrofit services the view models use, one for the web host and one for the v1
 * API host. Each call makes a new OkHttpClient carrying a HeaderInterceptor built from the given
 * context, so every request through the returned service passes that interceptor. The shared
 * INSTANCE holds no state, and the two methods differ only in base URL and in the Gson used to
 * parse replies.
 */
package app.network;

import android.content.Context;

import app.network.api.InstagramV1Api;
import app.network.api.InstagramWebApi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory {

  /**
   * Created once at class load; callers reach both factory methods through it.
   */
  public static final ServiceFactory INSTANCE;

  static {
    INSTANCE = new ServiceFactory();
  }

  public final InstagramWebApi createStoryService(Class<InstagramWebApi> serviceClass, Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    HeaderInterceptor interceptor = new HeaderInterceptor(context);
    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
    builder.addInterceptor(interceptor);
    OkHttpClient client = builder.build();
    Retrofit.Builder retrofitBase = new Retrofit.Builder();
    retrofitBase.client(client);
    // The system property can point the service at another host; Retrofit rejects a base URL that
    // does not end in a slash.
    retrofitBase.baseUrl(System.getProperty("storydownloader.web.url", "https://www.instagram.com/"));
    retrofitBase.addConverterFactory(GsonConverterFactory.create());
    Retrofit retrofit = retrofitBase.build();
    InstagramWebApi service = retrofit.create(serviceClass);
    Intrinsics.checkExpressionValueIsNotNull(service, "retrofitBase.create(serviceClass)");
    return service;
  }

  public final InstagramV1Api createUserService(Class<InstagramV1Api> serviceClass, Context context) {
    Intrinsics.checkParameterIsNotNull(context, "context");
    HeaderInterceptor interceptor = new HeaderInterceptor(context);
    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
    builder.addInterceptor(interceptor);
    OkHttpClient client = builder.build();
    GsonBuilder gsonBuilder = new GsonBuilder();
    // Lenient parsing lets Gson accept loosely formed JSON from the v1 host, where the web service
    // keeps the strict default.
    gsonBuilder.setLenient();
    Gson gson = gsonBuilder.create();
    Retrofit.Builder retrofitV1 = new Retrofit.Builder();
    retrofitV1.client(client);
    retrofitV1.baseUrl(System.getProperty("storydownloader.api.url", "https://i.instagram.com/api/v1/"));
    retrofitV1.addConverterFactory(GsonConverterFactory.create(gson));
    final Retrofit retrofit = retrofitV1.build();

    final InstagramV1Api service = retrofit.create(serviceClass);
    Intrinsics.checkExpressionValueIsNotNull(service, "retrofitV1.create(serviceClass)");
    return service;
  }

}
