/*
 * Declares one GET on all_genre that returns the full genre list as a JSON array, using only the
 * API-KEY header.
 */
package app.network.api;

import com.tx.plusbr.models.home_content.AllGenre;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public abstract interface GenreApi
{
  @GET("all_genre")
  public abstract Call<List<AllGenre>> fetchAllGenres(@Header("API-KEY") String apiKey);
}
