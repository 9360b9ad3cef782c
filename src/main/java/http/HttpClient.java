/*
 * Creates Retrofit API implementations that share one OkHttpClient, with Gson converting bodies
 * and RxJava 2 Observables carrying results.
 */
package http;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the API of the maker's server. Its address is the setting "base_url", read on each call so
 * that a changed setting takes effect at once.
 */
public class HttpClient {
    public static final String BASE_URL_KEY = "base_url";
    public static final String DEFAULT_BASE_URL = "http://api.example/";
    private static final HttpClient INSTANCE = new HttpClient();

    /**
     * Shared by every Retrofit built here, so connections can be reused even though each call
     * builds a new Retrofit; connecting fails after 10 s and reading after 20 s.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public <T> T createApi(Class<T> service) {
        // A new Retrofit on each call picks up the current base_url. Retrofit rejects a base URL
        // that does not end in "/" and throws here.
        return new Retrofit.Builder()
                .baseUrl(SPUtils.getInstance().getString(BASE_URL_KEY, DEFAULT_BASE_URL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
