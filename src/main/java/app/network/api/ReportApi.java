/*
 * Declares a form POST about a video that sends the type, video id, user id, report value and a
 * free-text message, and maps the reply to the report model.
 */
package app.network.api;

import com.tx.plusbr.network.model.ReportModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public abstract interface ReportApi
{
  @FormUrlEncoded
  @POST("report")
  public abstract Call<ReportModel> sendReport(@Header("API-KEY") String apiKey, @Field("type") String type, @Field("video_id") String videoId, @Field("user_id") String userId, @Field("report") String report, @Field("message") String message);
}
