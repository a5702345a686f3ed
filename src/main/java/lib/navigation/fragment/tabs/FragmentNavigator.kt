package lib.navigation.fragment.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import navigation.FragmentNavigatorHelper

/**
 * Shows one root fragment per tab in a container and stacks the screens opened over it; Back
 * (the activity's fragment back stack) closes them again.
 */
class FragmentNavigator(private val fragmentManager: FragmentManager, private val containerId: Int) {

    fun showTab(root: Fragment) {
        // Both transactions are queued in order, so the pops run before the replace and Back can't
        // bring back an earlier tab's screens.
        resetRootTab(true)
        fragmentManager.beginTransaction().replace(containerId, root).commit()
    }

    fun openRootTab(fragment: Fragment) {
        val transaction = fragmentManager.beginTransaction()
        val current = fragmentManager.findFragmentById(containerId)
        (current as? FragmentNavigatorHelper.Callback)?.getAnimations()?.let {
            transaction.setCustomAnimations(it.enter, it.exit, it.popEnter, it.popExit)
        }
        // The screen is hidden rather than removed, so it keeps its state and shows again on Back.
        current?.let { transaction.hide(it) }
        transaction.add(containerId, fragment).addToBackStack(null).commit()
    }

    /**
     * With restore, closes every screen opened over the tab's root.
     */
    fun resetRootTab(restore: Boolean) {
        // A null name with INCLUSIVE pops every entry; an empty stack is left alone.
        if (restore && fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
