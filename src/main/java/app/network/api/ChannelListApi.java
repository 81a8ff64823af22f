/*
 * Declares one channel-listing GET that sends user id, token and a type selector as query
 * parameters and parses the body into the generic default response model.
 */
package app.network.api;

import com.tx.plusbr.network.model.ResponseBodyDefault;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface ChannelListApi
{
  @GET("list_channels")
  public abstract Call<ResponseBodyDefault> listChannels(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("user_token") String userToken, @Query("type") String type);
}
