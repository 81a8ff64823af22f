/*
 * Declares a profile-scoped search GET in which Retrofit URL-encodes the query text, so callers
 * need not escape spaces or symbols.
 */
package app.network.api;

import com.tx.plusbr.network.model.SearchNewModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public abstract interface SearchApi
{
  @GET("search_new")
  public abstract Call<SearchNewModel> search(@Header("API-KEY") String apiKey, @Query("profile_id") String profileId, @Query("query") String query);
}
