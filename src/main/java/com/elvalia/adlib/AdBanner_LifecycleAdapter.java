/*
 * Forwards only ON_DESTROY to AdBanner.onDestroy, and only when there is no logger or the logger
 * approves that method name for that call type. The any-event pass and every other event return
 * without acting, so the banner is released only on destruction.
 */
package com.elvalia.adlib;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdBanner_LifecycleAdapter implements GeneratedAdapter
{

    public final com.elvalia.adlib.AdBanner banner;

    public AdBanner_LifecycleAdapter(com.elvalia.adlib.AdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                banner.onDestroy();
            }
            return;
        }
    }
}
