/*
 * Declares a paged GET that returns movies for a profile, and a GET on update_my_list that sends
 * one videos_id. Retrofit writes the int page into the query as text, so page 2 becomes page=2.
 */
package app.network.api;

import com.tx.plusbr.models.Movie;
import com.tx.plusbr.network.model.FavoriteModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface FavoritesApi
{
  @GET("favorite")
  public abstract Call<List<Movie>> getFavorites(@Header("API-KEY") String apiKey, @Query("profile_id") String profileId, @Query("page") int page);
  
  @GET("update_my_list")
  public abstract Call<FavoriteModel> updateMyList(@Header("API-KEY") String apiKey, @Query("profile_id") String profileId, @Query("videos_id") String videosId);
}
