package app.network;

import android.content.Context;

import app.network.api.InstagramV1Api;
import app.network.api.InstagramWebApi;

import com.google.gson.Gson;
import com.elvalia.storydownloader.retrofit.HeaderInterceptor;

import f.b.e.d_2;

import j.o.c.i_2;

import m.x;

import p.m_2;

/**
 * Builds Retrofit services that share a HeaderInterceptor. Each call builds a new HTTP client, so
 * no client is shared between services.
 */
public final class ServiceFactory {

  /**
   * Created once when the class is loaded; use it instead of calling new.
   */
  public static final ServiceFactory INSTANCE;

  static {
    ServiceFactory factory = new ServiceFactory();
    INSTANCE = factory;
  }

  /**
   * Web service rooted at the site's base URL. The relative paths in InstagramWebApi depend on the
   * trailing slash in that URL.
   */
  public final InstagramWebApi createStoryService(Class<InstagramWebApi> serviceClass, Context context) {
    i_2.b(context, "context");
    HeaderInterceptor interceptor = new HeaderInterceptor(context);
    x.b builder = new x().y();
    builder.a(interceptor);
    x client = builder.a();
    m_2.b retrofitBase = new m_2.b();
    retrofitBase.a(client);
    retrofitBase.a("https://www.instagram.com/");
    // This converter is built without a Gson instance, unlike the one for the v1 service.
    retrofitBase.a(p.p.a.a.a());
    m_2 retrofit = retrofitBase.a();
    Object service = retrofit.a(serviceClass);
    i_2.a(service, "retrofitBase.create(serviceClass)");
    return (InstagramWebApi) service;
  }

  /**
   * v1 service rooted at the api/v1/ base URL. Its Gson is set up by the builder step shown before
   * it is used by the converter, so responses from this service may be parsed differently than web
   * responses.
   */
  public final InstagramV1Api createUserService(Class<InstagramV1Api> serviceClass, Context context) {
    i_2.b(context, "context");
    HeaderInterceptor interceptor = new HeaderInterceptor(context);
    x.b builder = new x().y();
    builder.a(interceptor);
    x client = builder.a();
    d_2 gsonBuilder = new d_2();
    gsonBuilder.b();
    Gson gson = gsonBuilder.a();
    m_2.b retrofitV1 = new m_2.b();
    retrofitV1.a(client);
    // The trailing slash is required, or Retrofit drops the last path segment when it resolves
    // relative paths.
    retrofitV1.a("https://i.instagram.com/api/v1/");
    retrofitV1.a(p.p.a.a.a(gson));
    final m_2 retrofit = retrofitV1.a();

    final Object service = retrofit.a(serviceClass);
    i_2.a(service, "retrofitV1.create(serviceClass)");
    return (InstagramV1Api) service;
  }

}
