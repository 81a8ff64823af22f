/*
 * Declares a single paged GET for video listings, where id and type select the listing and profile
 * id and type scope it. The int page and order values are sent as decimal text.
 */
package app.network.api;

import com.tx.plusbr.models.home_content.Video;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface MoviesApi
{
  @GET("movies")
  public abstract Call<List<Video>> getMovies(@Header("API-KEY") String apiKey, @Query("id") String id, @Query("type") String type, @Query("page") int page, @Query("profile_id") String profileId, @Query("profile_type") String profileType, @Query("order") int order);
}
