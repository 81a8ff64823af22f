/*
 * Declares the plan and payment calls: list packages for a user, check an indication code, fetch
 * payment settings for a plan, and check a plan's payment value. Three of the four reuse the
 * package model as their response type, so one parser covers the listing, the code check and the
 * value check.
 */
package app.network.api;

import com.tx.plusbr.network.model.AllPackage;
import com.tx.plusbr.network.model.AllPayments;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public abstract interface PaymentApi
{
  @GET("all_package")
  public abstract Call<AllPackage> getAllPackages(@Header("API-KEY") String apiKey, @Query("user_id") String userId);
  
  @FormUrlEncoded
  @POST("check_coupon")
  public abstract Call<AllPackage> checkCoupon(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("indication_code") String indicationCode);
  
  @GET("payment_settings")
  public abstract Call<AllPayments> getPaymentSettings(@Header("API-KEY") String apiKey, @Query("plan_id") String planId, @Query("user_id") String userId);
  
  /**
   * Plan id, duration and displays are ints posted as decimal text, so displays 2 becomes
   * displays=2, while indication stays a string.
   */
  @FormUrlEncoded
  @POST("check_value_payment")
  public abstract Call<AllPackage> checkPaymentValue(@Header("API-KEY") String apiKey, @Field("plan_id") int planId, @Field("duration") int duration, @Field("displays") int displays, @Field("indication") String indication);
}
