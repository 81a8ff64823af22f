/*
 * Builds Retrofit clients with a Gson converter and a main-thread callback executor.
 * getDefaultRetrofit lazily builds and caches the client for AppConfig.serverUrl, while
 * getRetrofitForUrl builds a fresh client on every call.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import com.tx.plusbr.AppConfig;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the app's Retrofit clients. Callbacks run on the main looper, where they update views.
 */
public class RetrofitProvider {

    private static Retrofit retrofit;

    /**
     * Retrofit hands the callbacks of each enqueued call to this executor; posting them to a
     * main-looper Handler lets callbacks touch views.
     */
    private static final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    /**
     * One cached client on the app's server URL.
     */
    public static synchronized Retrofit getDefaultRetrofit() {
        if (retrofit == null) {
            retrofit = getRetrofitForUrl(AppConfig.serverUrl);
        }
        return retrofit;
    }

    /**
     * A new client on any base URL (used to resolve Wix media pages).
     */
    public static Retrofit getRetrofitForUrl(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainExecutor)
                .build();
    }
}
