/*
 * Declares the affiliation endpoints as a Retrofit interface, and every method's response body is
 * converted into the same affiliation model. Each call sends the key in an API-KEY header along
 * with the user id and token. The three read endpoints differ only in path, history adds a code
 * filter, and the config update posts form fields instead of query parameters.
 */
package app.network.api;

import com.tx.plusbr.network.model.AfiliationModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public abstract interface AffiliationApi
{
  @GET("afiliation_request_config")
  public abstract Call<AfiliationModel> requestConfig(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("user_token") String userToken);
  
  @GET("afiliation_request_myinfo")
  public abstract Call<AfiliationModel> requestMyInfo(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("user_token") String userToken);
  
  @GET("afiliation_request_balance")
  public abstract Call<AfiliationModel> requestBalance(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("user_token") String userToken);
  
  @GET("afiliation_request_history")
  public abstract Call<AfiliationModel> requestHistory(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("user_token") String userToken, @Query("code") String code);
  
  @FormUrlEncoded
  @POST("afiliation_update_config")
  public abstract Call<AfiliationModel> updateConfig(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("user_token") String userToken, @Field("full_name") String fullName, @Field("phone") String phone, @Field("bank") String bank, @Field("type") String type, @Field("value") String value);
}
