/*
 * Shows a list of stored users. Each row has a username, a profile picture sized by whether the
 * user is selected, and a tap that reports the user's id. setUsers replaces the list and redraws
 * it; until it is first called the adapter has no list and shows no rows. Rows are built from a
 * UserItemBinding, and each bind sets every part of the row again.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.binding.UserItemBinding;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.db.User;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class UserListAdapter
        extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {

    /**
     * Null until setUsers is first called; getItemCount and onBindViewHolder treat null as empty.
     */
    public ArrayList<User> users;
    public final UserClickListener clickListener;

    public final void setUsers(@NotNull List<User> users_) {
        // An equal list changes nothing. Otherwise the old list is emptied first, which also
        // empties it for anything else holding that reference. The new list is kept by reference
        // and must be an ArrayList for the cast.
        if (!Objects.equals(this.users, users_)) {
            if (this.users != null) {
                this.users.clear();
            }

            this.users = (ArrayList<User>)users_;
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        if (users != null) {
            return users.size();
        } else {
            return 0;
        }
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        UserItemBinding binding = UserItemBinding.inflate(
                LayoutInflater.from(parent.getContext()),parent,false);
        return new UserViewHolder(binding);
    }


    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        if (users != null) {
            holder.bind(users.get(position), clickListener);
        }

    }

    public UserListAdapter(@NotNull UserClickListener userListAdapterClickListener) {
        super();

        clickListener = userListAdapterClickListener;
    }

    public static final class UserViewHolder extends RecyclerView.ViewHolder {

        public final UserItemBinding binding;

        public final void bind(
                @NotNull User user,
                @NotNull UserClickListener userListAdapterClickListener) {
            // The name is set as it is, so a null name shows empty text.
            TextView usernameText = binding.username;
            usernameText.setText((CharSequence)user.getUserName());
            ImageView profileImage = binding.profilePic;
            // Resource 0 clears the recycled image, so with no URL it stays empty; during a load,
            // default_profile shows until the picture arrives.
            profileImage.setImageResource(0);
            if (!TextUtils.isEmpty((CharSequence)user.getProfilePicUrl())) {
                RequestCreator request;

                request = Picasso.get().load(user.getProfilePicUrl());
                request.placeholder(R.drawable.default_profile);
                request.into(binding.profilePic);
            }

            // A new listener on each bind ties the row tap to this user.
            binding.getRoot().setOnClickListener(new UserRowClickListener(userListAdapterClickListener,user));

            // Selected users get the full highlight size, the others three quarters of it.
            ViewGroup.LayoutParams layoutParams;
            // getDimension returns pixels as a float and the cast truncates; for example, a 90 px
            // size gives 90 px when selected and 67 px otherwise, from 67.5.
            ImageView profilePic;
            Context context;
            if (user.isSelected()) {
                profilePic = binding.profilePic;
                layoutParams = profilePic.getLayoutParams();
                profilePic = binding.profilePic;
                context = profilePic.getContext();
                // The same LayoutParams object is changed in place for both width and height.
                layoutParams.width = (int) context.getResources().getDimension(R.dimen.highlights_size);
                profilePic = binding.profilePic;
                layoutParams = profilePic.getLayoutParams();
                profilePic = binding.profilePic;
                context = profilePic.getContext();
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.highlights_size);
            } else {
                profilePic = binding.profilePic;
                layoutParams = profilePic.getLayoutParams();
                profilePic = binding.profilePic;
                context = profilePic.getContext();
                layoutParams.width = (int) (context.getResources().getDimension(R.dimen.highlights_size) * 0.75F);
                profilePic = binding.profilePic;
                layoutParams = profilePic.getLayoutParams();
                profilePic = binding.profilePic;
                context = profilePic.getContext();
                layoutParams.height = (int) (context.getResources().getDimension(R.dimen.highlights_size) * 0.75F);
            }

        }

        public UserViewHolder(UserItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Receives the id of the tapped user.
     */
    public interface UserClickListener {

        void onUserClick(@NotNull String userId);
    }
}
