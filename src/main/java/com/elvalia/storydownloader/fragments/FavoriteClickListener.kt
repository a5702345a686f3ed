package com.elvalia.storydownloader.fragments

import android.view.View
import kotlin.jvm.internal.Ref

class FavoriteClickListener(private val isFavorite: Ref.BooleanRef,
                            private val fragment: DisplayMediaFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        // The action depends only on the state last set by FavoriteObserver. The flag starts false
        // until the first emission.
        if (isFavorite.element) {
            fragment.dataSource?.onAddFav()
        } else {
            fragment.dataSource?.removeFav()
        }
    }
}
