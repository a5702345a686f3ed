package com.elvalia.adlib;

import androidx.lifecycle.LifecycleObserver;

/**
 * This declares the LifecycleObserver interface and adds no members.
 */
public class AdNativeDialog implements LifecycleObserver
{
}
