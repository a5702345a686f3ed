/*
 * Forwards lifecycle events to an AdNative instance: ON_DESTROY calls its onDestroy and ON_RESUME
 * its onResume, and every other event is ignored. When a logger is passed, it must approve each
 * call first, which stops the same handler from running twice in one dispatch.
 */
package com.elvalia.adlib;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdNative_LifecycleAdapter
        implements GeneratedAdapter {
    public final AdNative adNative;

    public AdNative_LifecycleAdapter(AdNative adNative) {
        this.adNative = adNative;
    }

    @Override
    public void callMethods(LifecycleOwner owner,
                  Lifecycle.Event event,
                  boolean onAny,
                  MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The observer has no ON_ANY handler, so such calls do nothing. With no logger, the
        // handler is always called.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                adNative.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                adNative.onResume();
            }
            return;
        }
    }
}
