/*
 * Declares the continue-watching calls for a profile: clear_watching posts only the token and
 * profile id, while save_watching posts the full playback point.
 */
package app.network.api;

import com.tx.plusbr.network.model.ContinueWatchingModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface WatchingApi
{
  @FormUrlEncoded
  @POST("clear_watching")
  public abstract Call<ContinueWatchingModel> clearWatching(@Header("API-KEY") String apiKey, @Field("user_token") String userToken, @Field("profile_id") String profileId);
  
  /**
   * Progress is a float and position a long, and both are posted as decimal text, so position
   * 90000 becomes position=90000.
   */
  @FormUrlEncoded
  @POST("save_watching")
  public abstract Call<ContinueWatchingModel> saveWatching(@Header("API-KEY") String apiKey, @Field("user_token") String userToken, @Field("profile_id") String profileId, @Field("video_id") String videoId, @Field("source_id") String sourceId, @Field("subtitle_id") String subtitleId, @Field("season_id") String seasonId, @Field("episode_id") String episodeId, @Field("progress") float progress, @Field("position") long position);
}
