/*
 * Calls the same single_details GET with the same parameters as the non-TV details call but parses
 * the response into the TV details model. Callers pick whichever interface matches the response
 * shape they expect.
 */
package app.network.api;

import com.tx.plusbr.models.single_details_tv.SingleDetailsTV;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface SingleDetailsTvApi
{
  @GET("single_details")
  public abstract Call<SingleDetailsTV> getSingleDetailsTv(@Header("API-KEY") String apiKey, @Query("type") String type, @Query("id") String id, @Query("token") String token, @Query("profile_id") String profileId);
}
