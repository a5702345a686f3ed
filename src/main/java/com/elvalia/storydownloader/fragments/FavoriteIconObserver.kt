/*
 * Observes a nullable FavUser: a non-null value means favourite. It writes that flag into the
 * shared BooleanRef, so the fragment reads the same state, and swaps the display_fav icon. The
 * icon is left alone while the fragment has no view.
 */
package com.elvalia.storydownloader.fragments

import android.widget.ImageView
import androidx.lifecycle.Observer
import app.favorites.data.FavUser
import com.elvalia.storydownloader.R
import kotlin.jvm.internal.Ref

class FavoriteIconObserver(private val isFavorite: Ref.BooleanRef,
                           private val fragment: DisplayFragment) : Observer<FavUser?> {
    override fun onChanged(t: FavUser?) {
        isFavorite.element = t != null
        fragment.view?.findViewById<ImageView>(R.id.display_fav)?.setImageResource(
                if (isFavorite.element)
                    R.drawable.ic_favorite_added
                else
                    R.drawable.ic_favorite)
    }
}
