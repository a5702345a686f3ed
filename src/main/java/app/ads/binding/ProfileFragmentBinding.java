/*
 * Binds the profile screen: app bar, tabs, view pager, highlights list, profile picture and names,
 * media count and type labels, select and favourite buttons, a floating button, and a nested
 * binding for the restricted profile block. inflate builds fragment_profile and passes its root to
 * bind. bind checks twenty ids in a fixed order, wraps the restricted profile view in a
 * ContainerLinearBinding, and returns everything as final fields. The first absent view stops
 * binding with a NullPointerException naming it, and the root must be a RelativeLayout.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;

public final class ProfileFragmentBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final FloatingActionButton floatingButton;

  @NonNull
  public final TextView fullname;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final LinearLayout line2;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final TabLayout mediaTabs;

  /**
   * Typed as RelativeLayout like rootView but found by id from rootView, so it is the outermost
   * view only if that view carries the id parent.
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final LinearLayout parentLayout;

  @NonNull
  public final ImageView profileBackArrow;

  @NonNull
  public final AppCompatButton profileFragmentAddFav;

  @NonNull
  public final RecyclerView profileFragmentHighlights;

  @NonNull
  public final TextView profileFragmentMediaCount;

  @NonNull
  public final TextView profileFragmentMediaType;

  @NonNull
  public final AppCompatButton profileFragmentSelect;

  @NonNull
  public final AppCompatButton profileFragmentSelectAll;

  @NonNull
  public final CircleImageView profilePic;

  /**
   * Holds a ContainerLinearBinding built from the view with id restricted_profile, not that view
   * itself.
   */
  @NonNull
  public final ContainerLinearBinding restrictedProfile;

  @NonNull
  public final TextView username;

  @NonNull
  public final ViewPager viewpager;

  /**
   * Parameters follow the same alphabetical order as the fields. Callers outside bind must supply
   * every one non-null, since these annotations are not checked at run time.
   */
  public ProfileFragmentBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
      @NonNull FloatingActionButton floatingButton, @NonNull TextView fullname,
      @NonNull LinearLayout line1, @NonNull LinearLayout line2,
      @NonNull CoordinatorLayout mainContent, @NonNull TabLayout mediaTabs,
      @NonNull RelativeLayout parent, @NonNull LinearLayout parentLayout,
      @NonNull ImageView profileBackArrow, @NonNull AppCompatButton profileFragmentAddFav,
      @NonNull RecyclerView profileFragmentHighlights,
      @NonNull TextView profileFragmentMediaCount, @NonNull TextView profileFragmentMediaType,
      @NonNull AppCompatButton profileFragmentSelect,
      @NonNull AppCompatButton profileFragmentSelectAll, @NonNull CircleImageView profilePic,
      @NonNull ContainerLinearBinding restrictedProfile, @NonNull TextView username,
      @NonNull ViewPager viewpager) {
    // Fields are only assigned, never checked, so this object mirrors exactly what the caller
    // passed.
    this.rootView = rootView;
    this.appbar = appbar;
    this.floatingButton = floatingButton;
    this.fullname = fullname;
    this.line1 = line1;
    this.line2 = line2;
    this.mainContent = mainContent;
    this.mediaTabs = mediaTabs;
    this.parent = parent;
    this.parentLayout = parentLayout;
    this.profileBackArrow = profileBackArrow;
    this.profileFragmentAddFav = profileFragmentAddFav;
    this.profileFragmentHighlights = profileFragmentHighlights;
    this.profileFragmentMediaCount = profileFragmentMediaCount;
    this.profileFragmentMediaType = profileFragmentMediaType;
    this.profileFragmentSelect = profileFragmentSelect;
    this.profileFragmentSelectAll = profileFragmentSelectAll;
    this.profilePic = profilePic;
    this.restrictedProfile = restrictedProfile;
    this.username = username;
    this.viewpager = viewpager;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the returned root gets no layout params from a parent and is
    // not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated RelativeLayout root rather than parent, which bind needs
    // for its cast; parent still provides layout params. Attachment follows by hand, so parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but the returned rootView is that same view cast to RelativeLayout, and
   * every lookup searches only its subtree. Passing an inner container therefore finds fewer views
   * and throws.
   */
  @NonNull
  public static ProfileFragmentBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    // Each break skips straight to the throw, so the twenty lookups succeed or fail as a whole,
    // and no partly filled binding is returned.
    missingId: {
      missingId = "appbar";
      AppBarLayout appbar = rootView.findViewById(R.id.appbar);
      if (appbar == null) {
        break missingId;
      }

      missingId = "floatingButton";
      FloatingActionButton floatingButton = rootView.findViewById(R.id.floating_button);
      if (floatingButton == null) {
        break missingId;
      }

      missingId = "fullname";
      TextView fullname = rootView.findViewById(R.id.fullname);
      if (fullname == null) {
        break missingId;
      }

      missingId = "line1";
      LinearLayout line1 = rootView.findViewById(androidx.fragment.R.id.line1);
      if (line1 == null) {
        break missingId;
      }

      missingId = "line2";
      LinearLayout line2 = rootView.findViewById(R.id.line2);
      if (line2 == null) {
        break missingId;
      }

      missingId = "mainContent";
      CoordinatorLayout mainContent = rootView.findViewById(R.id.main_content);
      if (mainContent == null) {
        break missingId;
      }

      // mediaTabs and viewpager are held as separate fields and are not linked here, so any
      // linking of tabs to pages is left to the caller.
      missingId = "mediaTabs";
      TabLayout mediaTabs = rootView.findViewById(R.id.media_tabs);
      if (mediaTabs == null) {
        break missingId;
      }

      missingId = "parent";
      RelativeLayout parent = rootView.findViewById(R.id.parent);
      if (parent == null) {
        break missingId;
      }

      missingId = "parentLayout";
      LinearLayout parentLayout = rootView.findViewById(R.id.parentLayout);
      if (parentLayout == null) {
        break missingId;
      }

      missingId = "profileBackArrow";
      ImageView profileBackArrow = rootView.findViewById(R.id.profile_back_arrow);
      if (profileBackArrow == null) {
        break missingId;
      }

      missingId = "profileFragmentAddFav";
      AppCompatButton profileFragmentAddFav = rootView.findViewById(R.id.profile_fragment_add_fav);
      if (profileFragmentAddFav == null) {
        break missingId;
      }

      missingId = "profileFragmentHighlights";
      RecyclerView profileFragmentHighlights = rootView.findViewById(R.id.profile_fragment_highlights);
      if (profileFragmentHighlights == null) {
        break missingId;
      }

      missingId = "profileFragmentMediaCount";
      TextView profileFragmentMediaCount = rootView.findViewById(R.id.profile_fragment_media_count);
      if (profileFragmentMediaCount == null) {
        break missingId;
      }

      missingId = "profileFragmentMediaType";
      TextView profileFragmentMediaType = rootView.findViewById(R.id.profile_fragment_media_type);
      if (profileFragmentMediaType == null) {
        break missingId;
      }

      missingId = "profileFragmentSelect";
      AppCompatButton profileFragmentSelect = rootView.findViewById(R.id.profile_fragment_select);
      if (profileFragmentSelect == null) {
        break missingId;
      }

      missingId = "profileFragmentSelectAll";
      AppCompatButton profileFragmentSelectAll = rootView.findViewById(R.id.profile_fragment_select_all);
      if (profileFragmentSelectAll == null) {
        break missingId;
      }

      missingId = "profilePic";
      CircleImageView profilePic = rootView.findViewById(R.id.profile_pic);
      if (profilePic == null) {
        break missingId;
      }

      missingId = "restrictedProfile";
      // Kept as a plain View, since only the nested binding built next uses it.
      View restrictedProfile = rootView.findViewById(R.id.restricted_profile);
      if (restrictedProfile == null) {
        break missingId;
      }
      // ContainerLinearBinding.bind runs here, before username and viewpager are looked up, so any
      // failure it raises leaves those two unchecked.
      ContainerLinearBinding binding_restrictedProfile = ContainerLinearBinding.bind(restrictedProfile);

      missingId = "username";
      TextView username = rootView.findViewById(R.id.username);
      if (username == null) {
        break missingId;
      }

      missingId = "viewpager";
      ViewPager viewpager = rootView.findViewById(R.id.viewpager);
      if (viewpager == null) {
        break missingId;
      }

      // The outermost view is cast to RelativeLayout only after all twenty lookups pass, so a
      // wrong root type surfaces as ClassCastException rather than the missing-view message.
      return new ProfileFragmentBinding((RelativeLayout) rootView, appbar, floatingButton, fullname,
          line1, line2, mainContent, mediaTabs, parent, parentLayout, profileBackArrow,
          profileFragmentAddFav, profileFragmentHighlights, profileFragmentMediaCount,
          profileFragmentMediaType, profileFragmentSelect, profileFragmentSelectAll, profilePic,
          binding_restrictedProfile, username, viewpager);
    }
    // With both profilePic and viewpager absent, for example, the message ends in profilePic,
    // since lookups stop at the first failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
