/*
 * Declares three user-detail calls that all return the user model: a form POST that sets the
 * indication code using the user token, a GET by user id, and a generic update. The GET sends the
 * user id under the query key id, not user_id.
 */
package app.network.api;

import com.tx.plusbr.network.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public abstract interface UserDetailsApi
{
  @FormUrlEncoded
  @POST("update_indication_code")
  public abstract Call<UserModel> updateIndicationCode(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("user_token") String userToken, @Field("code") String code);
  
  @GET("user_details_by_user_id")
  public abstract Call<UserModel> getUserDetails(@Header("API-KEY") String apiKey, @Query("id") String userId);
  
  /**
   * One endpoint serves several kinds of update, and the type, data and password strings are
   * posted together as form fields.
   */
  @FormUrlEncoded
  @POST("user_details_update")
  public abstract Call<UserModel> updateUserDetails(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("type") String type, @Field("data") String data, @Field("password") String password);
}
