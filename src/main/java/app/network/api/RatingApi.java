/*
 * Submits a float rating for a video under a profile, so 4.5f is sent as rating=4.5. The reply is
 * a raw ResponseBody that the caller must read and close.
 */
package app.network.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface RatingApi
{
  @FormUrlEncoded
  @POST("rating")
  public abstract Call<ResponseBody> submitRating(@Header("API-KEY") String apiKey, @Field("video_id") String videoId, @Field("profile_id") String profileId, @Field("rating") float rating);
}
