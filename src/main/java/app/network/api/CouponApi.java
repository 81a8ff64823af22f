/*
 * Declares one form POST that activates a coupon for a user, sending the user id and coupon code
 * as url-encoded body fields and parsing the reply as a coupon model.
 */
package app.network.api;

import com.tx.plusbr.network.model.Coupon;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface CouponApi
{
  @FormUrlEncoded
  @POST("active_coupon")
  public abstract Call<Coupon> activateCoupon(@Header("API-KEY") String apiKey, @Field("user_id") String userId, @Field("coupon_code") String couponCode);
}
