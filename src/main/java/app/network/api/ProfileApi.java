/*
 * Declares the profile and email endpoints for one account. The reads (get_profile, photos,
 * verify_email and all_profiles) are GETs with query parameters and send no user token. The writes
 * (confirm_email, create_profile, delete_profile, update_profile_settings and update_share) are
 * form POSTs. Every profile-changing write carries both the user id and the user token, while
 * confirm_email sends the user id, email and code without a token.
 */
package app.network.api;

import com.tx.plusbr.network.model.AllProfiles;
import com.tx.plusbr.network.model.PhotoCategory;
import com.tx.plusbr.network.model.ProfileModel;
import com.tx.plusbr.network.model.ResponseBodyDefault;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public abstract interface ProfileApi
{
  @FormUrlEncoded
  @POST("confirm_email")
  public abstract Call<ResponseBodyDefault> confirmEmail(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("email") String email, @Field("code") String code);
  
  @GET("get_profile")
  public abstract Call<ProfileModel> getProfile(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("profile_id") String profileId);
  
  /**
   * Needs only the API key, because the request names no user or profile.
   */
  @GET("photos")
  public abstract Call<List<PhotoCategory>> getPhotos(@Header("API-KEY") String apiKey);
  
  @GET("verify_email")
  public abstract Call<ResponseBodyDefault> verifyEmail(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("email") String email);
  
  @FormUrlEncoded
  @POST("create_profile")
  public abstract Call<ProfileModel> createProfile(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("user_token") String userToken, @Field("name") String name, @Field("photo") String photo, @Field("type") String type);
  
  @FormUrlEncoded
  @POST("delete_profile")
  public abstract Call<ProfileModel> deleteProfile(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("user_token") String userToken, @Field("profile_id") String profileId);
  
  /**
   * Sends the same name, photo and type fields as create_profile but adds the profile_id of an
   * existing profile.
   */
  @FormUrlEncoded
  @POST("update_profile_settings")
  public abstract Call<ProfileModel> updateProfileSettings(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("user_token") String userToken, @Field("profile_id") String profileId, @Field("name") String name, @Field("photo") String photo, @Field("type") String type);
  
  @GET("all_profiles")
  public abstract Call<AllProfiles> getAllProfiles(@Header("API-KEY") String apiKey, @Query("user_id") String userId);
  
  /**
   * Posts an email alongside the profile id and gets back the same profile model as the other
   * profile writes.
   */
  @FormUrlEncoded
  @POST("update_share")
  public abstract Call<ProfileModel> updateShare(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("user_token") String userToken, @Field("profile_id") String profileId, @Field("email") String email);
}
