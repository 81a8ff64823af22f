/*
 * Declares two form POSTs for a user: pin_add sends the pin and an age value, pin_remove sends the
 * pin alone, and both parse the reply into the user model.
 */
package app.network.api;

import com.tx.plusbr.network.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface PinApi
{
  @FormUrlEncoded
  @POST("pin_remove")
  public abstract Call<UserModel> removePin(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("pin") String pin);
  
  @FormUrlEncoded
  @POST("pin_add")
  public abstract Call<UserModel> addPin(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("pin") String pin, @Field("age") String age);
}
