/*
 * Lists favorite users in a RecyclerView, one row each, with no header or extra rows, so an
 * adapter position equals a list index. setFavorites replaces the whole list and refreshes every
 * row; onCreateViewHolder inflates one row layout and onBindViewHolder hands the user and the
 * shared ItemActionCallback to the holder. Each row shows the username and a profile picture
 * loaded with Picasso, and routes its remove and open taps to the callback.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tracking.AnalyticsTracker;
import app.callback.ItemActionCallback;
import app.favorites.data.FavUser;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder> {
    /**
     * Holds the caller's list itself, since setFavorites only casts it; changes the caller makes
     * to that list show up after the next refresh.
     */
    public ArrayList<FavUser> favorites;
    /**
     * May be null; each click handler in the holder checks it before calling it.
     */
    public final ItemActionCallback listener;

    public FavoritesAdapter(ItemActionCallback itemActionCallback) {
        this.favorites = new ArrayList();
        this.listener = itemActionCallback;
    }

    /**
     * Looks up its child views once in the constructor so that bind only sets their contents and
     * listeners.
     */
    public static final class FavoriteViewHolder extends RecyclerView.ViewHolder {
        public final ImageView actionButton;
        public final LinearLayout layout;
        public final CircleImageView profilePic;
        public final TextView username;
        public final TextView fullName;

        public FavoriteViewHolder(View view) {
            super(view);
            Intrinsics.checkParameterIsNotNull(view, "view");
            this.username = (TextView) view.findViewById(R.id.search_fav_item_username_text);
            View view2 = view.findViewById(R.id.search_fav_item_full_name_text);
            Intrinsics.checkExpressionValueIsNotNull(view2, "view.findViewById(R.id.s\u2026_fav_item_full_name_text)");
            this.fullName = (TextView) view2;
            this.profilePic = (CircleImageView) view.findViewById(R.id.search_fav_item_profile_pic);
            this.actionButton = (ImageView) view.findViewById(R.id.search_fav_item_button_image_view);
            this.layout = (LinearLayout) view.findViewById(R.id.search_fav_item_layout);
        }

        public final void bind(final FavUser favUser, final ItemActionCallback itemActionCallback) {
            Intrinsics.checkParameterIsNotNull(favUser, "user");
            // The full name view is hidden on every bind, so rows show only the username and the
            // picture.
            this.fullName.setVisibility(View.GONE);
            TextView usernameText = this.username;
            CharSequence charSequence = favUser.getFavUserName();
            usernameText.setText(charSequence);

            // Only non-empty picture URLs are loaded; otherwise a recycled holder's pending load is
            // cancelled and the default picture shown.
            Picasso.get().cancelRequest(this.profilePic);
            this.profilePic.setImageResource(R.drawable.default_profile);
            if (!TextUtils.isEmpty(favUser.getFavProfilePicUrl())) {

                RequestCreator requestCreator = Picasso.get().load(favUser.getFavProfilePicUrl());
                requestCreator.placeholder(R.drawable.default_profile);
                requestCreator.into(this.profilePic);
            }
            ImageView imageView = this.actionButton;
            // Icon and listener are both set on each bind, so a recycled row always shows the exit
            // icon and its listener acts on the user it now shows.
            imageView.setImageResource(R.drawable.ic_exit_selector);
            // The exit button records a favorites delete and then passes the user to the
            // callback's onRemoveFavorite method.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The delete event is recorded even when no callback is set.
                    AnalyticsTracker.instance.trackFavoritesProfileDelete();
                    if (itemActionCallback != null) {
                        itemActionCallback.onRemoveFavorite(favUser);
                        return;
                    }
                }
            });
            // A tap on the row passes the user to onOpenFavorite; nothing is recorded for it.
            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {

                    if (itemActionCallback != null) {
                        itemActionCallback.onOpenFavorite(favUser);
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder favoriteViewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(favoriteViewHolder, "holder");
        // With no header rows, the position indexes the list directly.
        Object object = this.favorites.get(position);
        Intrinsics.checkExpressionValueIsNotNull(object, "favorites[position]");
        favoriteViewHolder.bind((FavUser) object, this.listener);
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup viewGroup, int n) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_fav_search_item, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        return new FavoriteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.favorites.size();
    }

    /**
     * The list must be an ArrayList because it is cast before being stored; any other List type
     * throws ClassCastException here.
     */
    public final void setFavorites(List<FavUser> list) {
        Intrinsics.checkParameterIsNotNull(list, "favorites_");
        this.favorites = (ArrayList) list;
        // Full refresh, since the new list may differ from the old one in size and content all at
        // once.
        notifyDataSetChanged();
    }
}
