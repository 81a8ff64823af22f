/*
 * Declares two calls for a single episode: a GET for download data and a form POST to
 * episode_update_pin that also sends a profile id. Both identify the episode by season id plus
 * episode id and pass the user token.
 */
package app.network.api;

import com.tx.plusbr.network.model.EpisodeDownloadModel;
import com.tx.plusbr.network.model.EpisodePinModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public abstract interface EpisodeApi
{
  @GET("episode_download")
  public abstract Call<EpisodeDownloadModel> getEpisodeDownload(@Header("API-KEY") String apiKey, @Query("season_id") String seasonId, @Query("episode_id") String episodeId, @Query("user_token") String userToken);
  
  @FormUrlEncoded
  @POST("episode_update_pin")
  public abstract Call<EpisodePinModel> updateEpisodePin(@Header("API-KEY") String apiKey, @Field("season_id") String seasonId, @Field("episode_id") String episodeId, @Field("user_token") String userToken, @Field("profile_id") String profileId);
}
