/*
 * Declares a form POST that sends only the account email to start a password reset and parses the
 * reply into the reset model.
 */
package app.network.api;

import com.tx.plusbr.network.model.PasswordReset;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface PasswordResetApi
{
  @FormUrlEncoded
  @POST("password_reset")
  public abstract Call<PasswordReset> resetPassword(@Header("API-KEY") String apiKey, @Field("email") String email);
}
