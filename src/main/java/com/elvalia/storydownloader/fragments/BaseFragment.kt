/*
 * Gives fragments hosted by NavigationActivity access to the host's bottom navigation, toolbar
 * layout, swipe refresh and fragment navigator. Under any other host each getter returns null, so
 * the helpers do nothing. Opening a root tab hides those views and resetting the root tab shows
 * them again. onDestroyView decides by fragment type whether to reset the root tab before the view
 * goes.
 */
package com.elvalia.storydownloader.fragments

import android.view.View
import androidx.fragment.app.Fragment
import com.elvalia.storydownloader.activities.NavigationActivity
import logging.ErrorLogger
import lib.navigation.fragment.tabs.FragmentNavigator

open class BaseFragment : Fragment() {

    fun getBottomNavigation(): View? = if (activity is NavigationActivity) (activity as NavigationActivity).binding?.bottomNavigationView else null

    fun getNavController(): FragmentNavigator? = if (activity is NavigationActivity) (activity as NavigationActivity).getFragmentNavigator() else null

    fun getSwipeRefresh(): View? = if (activity is NavigationActivity) (activity as NavigationActivity).binding?.swipeRefreshLayout else null

    fun getCoordinatorLayout(): View? = if (activity is NavigationActivity) (activity as NavigationActivity).binding?.toolbarLayout?.root else null

    fun hideNavigationViews() {
        getBottomNavigation()?.visibility = View.GONE
        getCoordinatorLayout()?.visibility = View.GONE
        getSwipeRefresh()?.isEnabled = false
    }

    fun showNavigationViews() {
        getBottomNavigation()?.visibility = View.VISIBLE
        getCoordinatorLayout()?.visibility = View.VISIBLE
        getSwipeRefresh()?.isEnabled = true
    }

    override fun onDestroyView() {
        // Download, profile and profile media fragments never reset. Of the rest, a
        // DisplayFragment resets only when it is a DisplayDownloadFragment, and any other fragment
        // always resets.
        if(!(this is DownloadFragment || this is ProfileFragment || this is ProfileMediaFragment)) {
            if(this is DisplayDownloadFragment || this !is DisplayFragment) {
                resetRootTab()
            }
        }
        super.onDestroyView()
    }

    fun resetRootTab(restore: Boolean = false) {
        // A navigator error is logged rather than thrown, so the navigation views are still shown
        // afterwards.
        try {
            getNavController()?.run {
                resetRootTab(restore)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        showNavigationViews()
    }

    fun openRootTab(fragment: Fragment) {
        // As in resetRootTab, a failure is only logged and the views are hidden anyway.
        try {
            getNavController()?.run {
                openRootTab(fragment)
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
        hideNavigationViews()
    }
}
