/*
 * Declares two calls scoped to a profile: a form POST that sends a content request with type, name
 * and description, and a GET that loads home content for a profile id and profile type.
 */
package app.network.api;

import com.tx.plusbr.models.home_content.HomeContent;
import com.tx.plusbr.network.model.ResponseBodyDefault;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public abstract interface HomeContentApi
{
  @FormUrlEncoded
  @POST("request_movies")
  public abstract Call<ResponseBodyDefault> requestMovie(@Header("API-KEY") String apiKey, @Field("profile_id") String profileId, @Field("type") String type, @Field("name") String name, @Field("description") String description);
  
  @GET("home_content_for_android")
  public abstract Call<HomeContent> getHomeContent(@Header("API-KEY") String apiKey, @Query("profile_id") String profileId, @Query("profile_type") String profileType);
}
