package com.elvalia.ads;

import androidx.lifecycle.Lifecycle;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Forwards lifecycle events to {@link NativeExitMainHelper}.
 */
public class NativeExitMainHelper_LifecycleAdapter implements GeneratedAdapter {
  public final NativeExitMainHelper helper;

  public NativeExitMainHelper_LifecycleAdapter(NativeExitMainHelper helper) {
    this.helper =  helper;
  }

  /**
   * Calls {@link NativeExitMainHelper#onResume()} on ON_RESUME, unless a logger is given and declines the call.
   */
  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
      MethodCallsLogger logger) {
    // A null logger means every matching event is forwarded without approval.
    boolean hasLogger = logger != null;
    // This helper has no ON_ANY handler, so the catch-all pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      // The logger approves each method once per event, keyed by name and call type 1, which keeps
      // the same handler from running twice.
      if (!hasLogger || logger.approveCall("onResume", 1)) {
        helper.onResume();
      }
    }
  }
}
