package app.network.api;

import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;
import com.elvalia.storydownloader.retrofit.model.UserProfile;
import com.elvalia.storydownloader.retrofit.model.UserTimeline;

import p.q.d_2;
import p.q.o_2;
import p.q.p_2;

/**
 * Endpoints relative to the web base URL. The query hashes in the paths are sent exactly as
 * written.
 */
public interface InstagramWebApi {

  @d_2("{username}/?__a=1")
  p.b<UserProfile> getUserProfile( @o_2(value = "username")  String username);

  /**
   * variables is declared encoded, so the caller must pass it already URL-encoded.
   */
  @d_2("graphql/query/?query_hash=6b838488258d7a4820e48d209ef79eb1")
  p.b<UserTimeline> getUserTimeline(@p_2(encoded = true, value = "variables") String variables);

  @d_2("graphql/query/?query_hash=472f257a40c653c64c666ce877d59d2b")
  p.b<UserProfile> getUserProfileByVariables(@p_2(encoded = true, value = "variables") String variables);

  @d_2("p/{short_code}/?__a=1")
  p.b<ShortCodeMedia> getShortCodeMedia(@o_2(value = "short_code")  String shortCode);
}
