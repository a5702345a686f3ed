package com.elvalia.adlib;

import androidx.lifecycle.Lifecycle;

import d.p.g_2;
import d.p.o_2;
import d.p.s;

public class AdNative_LifecycleAdapter
        implements g_2 {
    public final AdNative adNative;

    public AdNative_LifecycleAdapter(AdNative adNative) {
        this.adNative = adNative;
    }

    @Override
    public void a(o_2 owner,
                  Lifecycle.Event event,
                  boolean hasCalledbefore,
                  s callInfo) {
        boolean check = callInfo != null;
        // Calls already made are skipped, so each handler runs once per event. With no callInfo,
        // the handler is always called.
        if (hasCalledbefore) {
            return;
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            // The check passes the method name and 1, the number of arguments, before onDestroy is
            // forwarded.
            if (!check || callInfo.a("onDestroy", 1)) {
                adNative.onDestroy();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!check || callInfo.a("onResume", 1)) {
                adNative.onResume();
            }
            return;
        }
    }
}
