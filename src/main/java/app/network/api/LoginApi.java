/*
 * Declares two email-based account calls: login posts email and password as form fields, and
 * request_info posts the email alone. Both parse the reply into the user model.
 */
package app.network.api;

import com.tx.plusbr.network.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface LoginApi
{
  @FormUrlEncoded
  @POST("login")
  public abstract Call<UserModel> login(@Header("API-KEY") String apiKey, @Field("email") String email, @Field("password") String password);
  
  @FormUrlEncoded
  @POST("request_info")
  public abstract Call<UserModel> requestInfo(@Header("API-KEY") String apiKey, @Field("email") String email);
}
