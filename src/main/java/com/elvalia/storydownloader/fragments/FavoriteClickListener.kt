package com.elvalia.storydownloader.fragments

import android.view.View
import kotlin.jvm.internal.Ref

class FavoriteClickListener(private val isFavorite: Ref.BooleanRef,
                            private val fragment: DisplayFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The action depends only on the state last set by FavoriteIconObserver: a favorite is
        // removed, any other user is added. The flag starts false until the first emission.
        if (isFavorite.element) {
            fragment.dataSource?.removeFav()
        } else {
            fragment.dataSource?.onAddFav()
        }
    }
}
