/*
 * Declares a single form POST that sends a user id, a password and a firebase_auth_uid, and parses
 * the reply into a status model.
 */
package app.network.api;

import com.tx.plusbr.network.model.ResponseStatus;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface SetPasswordApi
{
  @FormUrlEncoded
  @POST("set_password")
  public abstract Call<ResponseStatus> setPassword(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("password") String password, @Field("firebase_auth_uid") String firebaseAuthUid);
}
