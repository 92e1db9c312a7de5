/*
 * Builds a Retrofit service for the backend that encodes bodies with Gson, logs each request and
 * response with full bodies, and runs callbacks on the Android main thread. The constructor
 * creates the service through createRetrofit and stores it in a static field, and getService
 * returns that field.
 */
package ir.lormeto.photohide.api;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiClient {
    /**
     * Static, so every new ApiClient replaces the service that getService returns on all
     * instances.
     */
    private static BackendService service;
    // Retrofit Stuff
    private OkHttpClient httpClient;

    // Creates a new instance of the API Client
    public ApiClient(){
        httpClient = new OkHttpClient();
        service = createRetrofit().create(BackendService.class);
    }

    // Creates retrofit object
    public Retrofit createRetrofit(){
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.addInterceptor(loggingInterceptor);
        // The base URL comes from the system property when it is set and from the default
        // otherwise. Posting callbacks to the main looper lets enqueue callbacks update views
        // directly.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(System.getProperty("photohide.backend.url", "http://api.example/FileLocker/"))
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
                .client(httpClientBuilder.build());
        return builder.build();
    }

    // Returns new static service
    public BackendService getService(){
        return service;
    }
}
