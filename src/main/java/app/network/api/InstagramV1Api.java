package app.network.api;

import com.elvalia.storydownloader.retrofit.model.HighlightDetails;
import com.elvalia.storydownloader.retrofit.model.SearchResult;
import com.elvalia.storydownloader.retrofit.model.Tray;
import com.elvalia.storydownloader.retrofit.model.UserInfoParent;
import com.elvalia.storydownloader.retrofit.model.UserTray;

import p.q.d_2;
import p.q.o_2;
import p.q.p_2;

/**
 * Endpoints relative to the api/v1/ base URL.
 */
public interface InstagramV1Api {

  @d_2("feed/reels_tray/")
  p.b<UserTray> getTray();

  @d_2("users/{user_id}/info")
  p.b<UserInfoParent> getUserInfo( @o_2(value = "user_id")  String userId);

  @d_2("users/search")
  p.b<SearchResult> searchUsers( @p_2(value = "q")  String query);

  @d_2("highlights/{account_id}/highlights_tray/")
  p.b<UserTray> getHighlightsTray( @o_2(value = "account_id")  String accountId);

  /**
   * user_ids is sent as a single string, so the caller formats several ids into that string.
   */
  @d_2("feed/reels_media")
  p.b<HighlightDetails> getReelsMedia( @p_2(value = "user_ids")  String userIds);

  @d_2("feed/user/{accountId}/reel_media/")
  p.b<Tray> getUserReelMedia( @o_2(value = "accountId")  String accountId);


}
