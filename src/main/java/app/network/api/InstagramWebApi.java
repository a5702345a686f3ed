/*
 * Declares the web host endpoints: profile and post lookups by name or short code, and two GraphQL
 * queries with fixed hashes, all returning Retrofit calls.
 */
package app.network.api;

import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;
import com.elvalia.storydownloader.retrofit.model.UserProfile;
import com.elvalia.storydownloader.retrofit.model.UserTimeline;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface InstagramWebApi {

  @GET("{username}/?__a=1")
  Call<UserProfile> getUserProfile( @Path(value = "username")  String username);

  @GET("graphql/query/?query_hash=6b838488258d7a4820e48d209ef79eb1")
  Call<UserTimeline> getUserTimeline(@Query(encoded = true, value = "variables") String variables);

  @GET("graphql/query/?query_hash=472f257a40c653c64c666ce877d59d2b")
  Call<UserProfile> getUserProfileByVariables(@Query(encoded = true, value = "variables") String variables);

  @GET("p/{short_code}/?__a=1")
  Call<ShortCodeMedia> getShortCodeMedia(@Path(value = "short_code")  String shortCode);
}
