/*
 * Declares one GET that looks up an item by slug and type for a profile and returns the slug
 * model.
 */
package app.network.api;

import com.tx.plusbr.network.model.SlugModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface SlugSearchApi
{
  @GET("search_slug")
  public abstract Call<SlugModel> searchBySlug(@Header("API-KEY") String apiKey, @Query("slug") String slug, @Query("type") String type, @Query("profile_id") String profileId);
}
