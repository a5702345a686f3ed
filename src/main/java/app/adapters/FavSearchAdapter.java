/*
 * Shows a list of users on a search screen, each row with a username, full name, profile picture
 * and favourite button. updateData replaces both the users and the list of favourite usernames;
 * when a row is bound, it counts as favourite if its username is in that list. A tap on the button
 * goes through FavButtonClickListener to the adapter's own favListener, which edits the username
 * list, tells the outer callback the new state and rebinds that row so the button picks up the
 * change. A tap elsewhere on the row reports the user through FavRowClickListener.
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

import app.callback.InstagramUserCallback;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;
import com.elvalia.storydownloader.retrofit.model.InstagramUser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class FavSearchAdapter
        extends RecyclerView.Adapter<FavSearchAdapter.FavViewHolder> {

    /**
     * Outer callback for row taps and favourite changes; when it is null, both are ignored.
     */
    public final InstagramUserCallback listener;
    public ArrayList<InstagramUser> users;
    /**
     * Usernames marked as favourite; a row is favourite when its user's username is found here by
     * equals, so each lookup scans the list.
     */
    public ArrayList<String> favUsernames;
    /**
     * Built in the constructor and handed to every row at bind time; replacing it affects only
     * rows bound afterwards.
     */
    public FavoriteToggleListener favListener;

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public FavViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.adapter_fav_search_item, parent, false);
        return new FavViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FavViewHolder holder, int position) {
        // A position past the end of users leaves the row as it was.
        if (position >= users.size()) {
            return;
        }
        holder.bind(users.get(position),
                    favUsernames.contains(users.get(position).getUsername()),
                    listener,
                    favListener,
                    position);
    }

    /**
     * Both lists are kept by reference, not copied, and each must be an ArrayList or the cast
     * throws; the whole list is then redrawn.
     */
    public final void updateData(
            @NotNull List<InstagramUser> users_,
            @NotNull List<String> isFavList_) {
        users = (ArrayList<InstagramUser>)users_;
        favUsernames = (ArrayList<String>)isFavList_;
        notifyDataSetChanged();
    }

    public FavSearchAdapter(@Nullable InstagramUserCallback listener) {
        super();
        this.listener = listener;
        this.users = new ArrayList();
        this.favUsernames = new ArrayList();

        this.favListener = new FavoriteToggleListener() {
            @Override
            public void onFavoriteToggled(int position, InstagramUser user, boolean isFavorite) {
                // isFavorite is the state when the row was bound: a favourite is removed and any
                // other is added. A null username makes requireNonNull throw before anything
                // changes.
                if (isFavorite) {
                    favUsernames.remove(Objects.requireNonNull(user.getUsername()));
                } else {
                    favUsernames.add(Objects.requireNonNull(user.getUsername()));
                }

                InstagramUserCallback listener = FavSearchAdapter.this.listener;
                if (listener != null) {
                    // The callback gets the new state, the inverse of the bound one; for example,
                    // a row bound as not favourite adds its username and reports true here.
                    listener.onUserFollowChanged(user, !isFavorite);
                }
                // Rebinding this row gives the button a new FavButtonClickListener that holds the
                // new state, so a second tap toggles back.
                FavSearchAdapter.this.notifyItemChanged(position);
            }
        };
    }

    /**
     * Holds the row's views, looked up once by id, and resets them on each bind because rows are
     * recycled.
     */
    public static final class FavViewHolder extends RecyclerView.ViewHolder {

        public final TextView usernameText;
        public final TextView fullNameText;
        public final CircleImageView profilePic;
        public final ImageView favButton;
        public final LinearLayout rowLayout;

        public final void bind(
                @NotNull InstagramUser user,
                boolean isFav,
                @Nullable InstagramUserCallback listener,
                @NotNull FavoriteToggleListener favListener,
                int position) {
            // Texts are cleared first, so a null username or full name leaves an empty field
            // rather than the previous user's text.
            this.usernameText.setText((CharSequence)"");
            this.fullNameText.setText((CharSequence)"");
            this.fullNameText.setVisibility(0);
            // Placeholder stays when the user has no picture URL, and the previous user's pending
            // load is cancelled, so a recycled row never shows another user's photo.
            Picasso.get().cancelRequest(this.profilePic);
            this.profilePic.setImageResource(R.drawable.default_profile);
            // Alpha 255 makes the button fully opaque again.
            this.favButton.setImageAlpha(255);

            String user_name = user.getUsername();
            if (user_name != null) {
                this.usernameText.setText((CharSequence)user_name);
            }

            String full_name = user.getFullName();
            if (full_name != null) {
                this.fullNameText.setText((CharSequence)full_name);
            }

            if (!TextUtils.isEmpty((CharSequence)user.getProfilePicUrl())) {
                RequestCreator request = Picasso.get().load(user.getProfilePicUrl());
                CircleImageView profilePic = this.profilePic;
                request.into((ImageView)profilePic);
            }

            ImageView favButton = this.favButton;
            // The listener captures position and isFav as they are now; they refresh only when the
            // row is bound again.
            favButton.setOnClickListener(new FavButtonClickListener(favListener, position, user, isFav));
            int favImageId = isFav ? R.drawable.ic_favorite_added : R.drawable.ic_favorite;
            favButton.setImageResource(favImageId);
            this.rowLayout.setOnClickListener(new FavRowClickListener(listener, user));
        }

        /**
         * Each cast assumes the layout's view at that id has the given type.
         */
        public FavViewHolder(@NotNull View view) {
            super(view);
            View v = view.findViewById(R.id.search_fav_item_username_text);
            this.usernameText = (TextView) v;
            v = view.findViewById(R.id.search_fav_item_full_name_text);
            this.fullNameText = (TextView) v;
            v = view.findViewById(R.id.search_fav_item_profile_pic);
            this.profilePic = (CircleImageView) v;
            v = view.findViewById(R.id.search_fav_item_button_image_view);
            this.favButton = (ImageView) v;
            v = view.findViewById(R.id.search_fav_item_layout);
            this.rowLayout = (LinearLayout) v;
        }
    }

    /**
     * Receives a favourite-button tap with the row position, the user and the favourite state as
     * it was when bound.
     */
    public interface FavoriteToggleListener {

        void onFavoriteToggled(int position, InstagramUser user, boolean isFavorite);
    }
}
