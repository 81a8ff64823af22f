/*
 * Declares three subscription GETs for a user: cancel, status check and history. Cancel returns a
 * raw ResponseBody that the caller must close. The status check also sends a shared_id, while
 * history needs only the user id.
 */
package app.network.api;

import com.tx.plusbr.network.model.ActiveStatus;
import com.tx.plusbr.network.model.SubscriptionHistory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface SubscriptionApi
{
  @GET("cancel_subscription")
  public abstract Call<ResponseBody> cancelSubscription(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("subscription_id") String subscriptionId);
  
  @GET("check_user_subscription_status")
  public abstract Call<ActiveStatus> getSubscriptionStatus(@Header("API-KEY") String apiKey, @Query("user_id") String userId, @Query("shared_id") String sharedId);
  
  @GET("subscription_history")
  public abstract Call<SubscriptionHistory> getSubscriptionHistory(@Header("API-KEY") String apiKey, @Query("user_id") String userId);
}
