/*
 * Checks whether the device has a usable network connection and, when given a view, shows a long
 * snackbar on each failed check. The check is split by API level. Below 23 it reads the deprecated
 * active network info. From 23 it reads the active network's capabilities and accepts only wifi,
 * cellular, ethernet or VPN transports.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.elvalia.storydownloader.R

object NetworkChecker {

    /**
     * The suppression covers activeNetworkInfo. With the default null view, the check runs without
     * showing anything.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context, snackBarView: View? = null): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23 on, the Network and NetworkCapabilities APIs are used instead.
        if (Build.VERSION.SDK_INT < 23) {
            val info = connectivityManager.activeNetworkInfo

            if (info == null || !info.isConnected) {

                snackBarView?.let {
                    Snackbar.make(
                        it,
                        context.resources.getString(R.string.check_internet_connection),
                        Snackbar.LENGTH_LONG
                    ).show()
                }

                return false
            }
        } else {
            // This is null when there is no default network, for example in airplane mode.
            val n = connectivityManager.activeNetwork

            if (n == null) {

                snackBarView?.let {
                    Snackbar.make(
                        it,
                        context.resources.getString(R.string.check_internet_connection),
                        Snackbar.LENGTH_LONG
                    ).show()
                }

                return false
            }

            // get network capabilities for active network
            val nc = connectivityManager.getNetworkCapabilities(n)

            //early out if no network capabilities were found
            if (nc == null) {

                snackBarView?.let {
                    Snackbar.make(
                        it,
                        context.resources.getString(R.string.check_internet_connection),
                        Snackbar.LENGTH_LONG
                    ).show()
                }

                return false
            }

            //initialize result
            var result = false

            // This when has a single branch, so it acts as an if. A wifi network with VPN passes
            // on either transport.
            when {
                // Any other transport, such as bluetooth, counts as unavailable and shows the
                // snackbar.
                nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> result = true
            }

            // A capabilities object with none of the four transports ends up here.
            if (!result) {

                snackBarView?.let {
                    Snackbar.make(
                        it,
                        context.resources.getString(R.string.check_internet_connection),
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }

            return result
        }

        // Only the below-23 branch reaches this line, and only after its info reported connected.
        return true
    }
}
