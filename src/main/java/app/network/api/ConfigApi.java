/*
 * Fetches the app configuration with a single GET that needs only the API-KEY header and no user
 * identity.
 */
package app.network.api;

import com.tx.plusbr.network.model.config.Configuration;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;

public abstract interface ConfigApi
{
  @GET("config")
  public abstract Call<Configuration> fetchConfiguration(@Header("API-KEY") String apiKey);
}
