/*
 * Lets a test switch the network on or off at any point, through Robolectric's shadows. A new
 * capabilities object is set on the connectivity manager's active network.
 */
package com.elvalia.storydownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/** Turns the device's network on (Wi-Fi) or off for a test. */
public final class Network {
    private Network() {
    }

    public static void wifi(Context context, boolean on) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        // When off, the capabilities get no transport at all; MainActivityTest reads that as no
        // connection.
        if (on) {
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }
}
