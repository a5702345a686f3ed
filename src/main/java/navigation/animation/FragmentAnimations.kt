package navigation.animation

/**
 * The enter / exit / pop-enter / pop-exit animations of a fragment transaction.
 */
class FragmentAnimations(val enter: Int, val exit: Int, val popEnter: Int, val popExit: Int) {
    companion object {
        /**
         * Fades both ways, for opening a screen and for going Back.
         */
        @JvmField
        val DEFAULT = FragmentAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
