/*
 * Declares a form POST of six fields that registers an account. The form keys such as datebirth
 * and genre are fixed in the annotations, so renaming the Java parameters does not change the
 * request.
 */
package app.network.api;

import com.tx.plusbr.network.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface SignupApi
{
  @FormUrlEncoded
  @POST("signup")
  public abstract Call<UserModel> signUp(@Header("API-KEY") String apiKey, @Field("name") String name, @Field("username") String username, @Field("email") String email, @Field("datebirth") String dateBirth, @Field("genre") String genre, @Field("password") String password);
}
