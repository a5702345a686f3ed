package navigation

import navigation.animation.FragmentAnimations

/**
 * Holds only the Callback interface that FragmentNavigator looks for when it opens a screen.
 */
object FragmentNavigatorHelper {
    /**
     * A fragment that chooses the animations of the screens it opens.
     */
    interface Callback {
        fun getAnimations(): FragmentAnimations
    }
}
