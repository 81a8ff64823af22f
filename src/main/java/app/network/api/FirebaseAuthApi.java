/*
 * Declares three variants of the same form POST to firebase_auth that differ only in the fields
 * they send: profile data, profile data plus phone, or uid plus phone alone. Retrofit's default
 * conversion turns the Uri image URL into its string form.
 */
package app.network.api;

import android.net.Uri;

import com.tx.plusbr.network.model.UserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface FirebaseAuthApi
{
  @FormUrlEncoded
  @POST("firebase_auth")
  public abstract Call<UserModel> authenticateWithProfile(@Header("API-KEY") String apiKey, @Field("uid") String uid, @Field("name") String name, @Field("email") String email, @Field("image_url") Uri imageUrl);
  
  /**
   * This method takes email before name, unlike authenticateWithProfile, and both are plain
   * Strings, so callers must match the order.
   */
  @FormUrlEncoded
  @POST("firebase_auth")
  public abstract Call<UserModel> authenticateWithProfileAndPhone(@Header("API-KEY") String apiKey, @Field("uid") String uid, @Field("email") String email, @Field("name") String name, @Field("image_url") Uri imageUrl, @Field("phone") String phone);
  
  @FormUrlEncoded
  @POST("firebase_auth")
  public abstract Call<UserModel> authenticateWithPhone(@Header("API-KEY") String apiKey, @Field("uid") String uid, @Field("phone") String phone);
}
