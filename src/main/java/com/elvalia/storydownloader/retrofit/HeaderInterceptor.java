/*
 * Adds fixed Content-Type and User-Agent headers and a Cookie header, read from the default shared
 * preferences, to each request that passes through this OkHttp interceptor. It checks connectivity
 * first and throws NoConnectivityException before the chain proceeds, so nothing is sent when that
 * check fails. Because that exception is an IOException, callers receive it through the normal
 * network-failure path. The cookie is read again for every request, so a changed preference
 * applies to the next call.
 */
package com.elvalia.storydownloader.retrofit;

import android.content.Context;

import androidx.preference.PreferenceManager;

import app.util.NetworkChecker;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    public final Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Fail fast before touching the network when there is no connection
        if (!NetworkChecker.INSTANCE.isNetworkAvailable(context, null)) {
            throw new NoConnectivityException();
        }

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // header() replaces any value of the same name already on the request, so these fixed
        // values override ones set by the caller.
        builder.header("Content-Type", " application/json");
        builder.header("User-Agent", " Instagram 10.3.2 (iPhone7,2; iPhone OS 9_3_3; en_US; en-US; scale=2.00; 750x1334) AppleWebKit/420+");
        String cookie = PreferenceManager.getDefaultSharedPreferences(context).getString("Cookie", "");
        // After this guard the Cookie header is always set, to an empty value when no cookie is
        // stored.
        if (cookie == null) {
            cookie = "";
        }

        builder.header("Cookie", cookie);

        Request newRequest = builder.build();
        Response response = chain.proceed(newRequest);
        return response;
    }

    public static class NoConnectivityException extends IOException {
        @Override
        public String getMessage() {
            return "No network available, please check your WiFi or Data connection";
        }
    }
}
