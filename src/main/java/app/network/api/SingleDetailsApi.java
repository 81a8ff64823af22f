/*
 * Fetches detail data for one item by type and id, together with a token and a profile id. The
 * second method has no path in @GET and takes the whole target URL through @Url, so it does not
 * use the base path and sends no API-KEY header.
 */
package app.network.api;

import com.tx.plusbr.models.WixInstance;
import com.tx.plusbr.models.single_details.SingleDetails;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public abstract interface SingleDetailsApi
{
  @GET("single_details")
  public abstract Call<SingleDetails> getSingleDetails(@Header("API-KEY") String apiKey, @Query("type") String type, @Query("id") String id, @Query("token") String token, @Query("profile_id") String profileId);
  
  @GET
  public abstract Call<WixInstance> getWixInstance(@Url String url);
}
