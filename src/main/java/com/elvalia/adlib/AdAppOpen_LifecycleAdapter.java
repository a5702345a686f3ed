/*
 * Routes process lifecycle events to AdAppOpen. ON_START calls onStart, ON_STOP calls onStop, and
 * the any-event pass and all other events do nothing. When a MethodCallsLogger is given, each call
 * runs only if approveCall accepts that method name and call type.
 */
package com.elvalia.adlib;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AdAppOpen_LifecycleAdapter implements GeneratedAdapter
{

    public final AdAppOpen appOpen;

    public AdAppOpen_LifecycleAdapter(AdAppOpen appOpen) {
        this.appOpen = appOpen;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                appOpen.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                appOpen.onStop();
            }
            return;
        }
    }
}
