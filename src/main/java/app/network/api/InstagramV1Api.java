/*
 * Declares the v1 API endpoints as Retrofit calls, each path relative to the base URL set in
 * ServiceFactory.createUserService. Path values are put into the braces and Query values appended
 * as URL parameters; the caller runs each Call, as the view models do with enqueue.
 */
package app.network.api;

import com.elvalia.storydownloader.retrofit.model.HighlightDetails;
import com.elvalia.storydownloader.retrofit.model.SearchResult;
import com.elvalia.storydownloader.retrofit.model.Tray;
import com.elvalia.storydownloader.retrofit.model.UserInfoParent;
import com.elvalia.storydownloader.retrofit.model.UserTray;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InstagramV1Api {

  /**
   * getTray and getHighlightsTray parse into the same UserTray type.
   */
  @GET("feed/reels_tray/")
  Call<UserTray> getTray();

  @GET("users/{user_id}/info")
  Call<UserInfoParent> getUserInfo( @Path(value = "user_id")  String userId);

  @GET("users/search")
  Call<SearchResult> searchUsers( @Query(value = "q")  String query);

  @GET("highlights/{account_id}/highlights_tray/")
  Call<UserTray> getHighlightsTray( @Path(value = "account_id")  String accountId);

  @GET("feed/reels_media")
  Call<HighlightDetails> getReelsMedia( @Query(value = "user_ids")  String userIds);

  @GET("feed/user/{accountId}/reel_media/")
  Call<Tray> getUserReelMedia( @Path(value = "accountId")  String accountId);


}
