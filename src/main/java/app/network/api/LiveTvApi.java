/*
 * Declares two live TV calls: one GET returns every channel grouped by category in a single
 * response, and the other returns featured channels one page at a time through an int page query.
 */
package app.network.api;

import com.tx.plusbr.network.model.Channel;
import com.tx.plusbr.network.model.LiveTvCategory;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface LiveTvApi
{
  @GET("all_tv_channel_by_category")
  public abstract Call<List<LiveTvCategory>> getChannelsByCategory(@Header("API-KEY") String apiKey);
  
  @GET("featured_tv_channel")
  public abstract Call<List<Channel>> getFeaturedChannels(@Header("API-KEY") String apiKey, @Query("page") int page);
}
