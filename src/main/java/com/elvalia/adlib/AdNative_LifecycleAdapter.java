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
                  boolean hasCalledbefore,
                  MethodCallsLogger callInfo) {
        boolean check = callInfo != null;
        // Calls already made are skipped, so each handler runs once per event. With no callInfo,
        // the handler is always called.
        if (hasCalledbefore) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            // The check passes the method name and 1, the number of arguments, before onDestroy is
            // forwarded.
            if (!check || callInfo.approveCall("onDestroy", 1)) {
                adNative.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!check || callInfo.approveCall("onResume", 1)) {
                adNative.onResume();
            }
            return;
        }
    }
}
