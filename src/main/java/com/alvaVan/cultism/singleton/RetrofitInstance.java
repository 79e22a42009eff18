/*
 * Supplies Retrofit clients for three base URLs. Each one parses responses with a lenient Gson
 * converter over an OkHttp client that carries the app's LoggingInterceptor. The default instance
 * is built once when the class loads and is shared. getSingleton4Shop and getSingleton4liaotian
 * build a fresh Retrofit and client on every call and keep only the latest in their static fields.
 */
package com.alvaVan.cultism.singleton;

import com.google.gson.Gson;
import com.alvaVan.cultism.Config;
import com.alvaVan.cultism.LoggingInterceptor;
import com.alvaVan.cultism.RetrofitRelated.LenientGsonConverterFactory;
import com.alvaVan.cultism.utils.UtilLog;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

/**
 * 支持gson的Retrofit实例
 */
public class RetrofitInstance {

    /**
     * Created during class initialization, so Config.url has already run for this base URL before
     * any getter returns.
     */
    private  static Retrofit defaultRetrofit = new Retrofit.Builder()
                    .baseUrl(Config.url("https://backend.example/"))
                    .addConverterFactory(LenientGsonConverterFactory.create(new Gson()))
                    .client(buildLoggingClient())
                    .build();

    private static Retrofit retrofit4Shop;

    static OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    private static Retrofit retrofit4Liaotian;

    /**
     * Returns the same instance on every call, unlike the two getters below.
     */
    public static Retrofit getSingleton() {
        return defaultRetrofit;
    }

    public static Retrofit getSingleton4Shop() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                UtilLog.log(message);
            }
        });
        clientBuilder.addInterceptor(loggingInterceptor);

        // A new Retrofit with its own OkHttp client is built on each call and overwrites
        // retrofit4Shop. Callers that reuse it must keep the returned value.
        retrofit4Shop = new Retrofit.Builder()
                .baseUrl(Config.url("https://shop.example/mpi/"))
                .addConverterFactory(LenientGsonConverterFactory.create(new Gson()))
                .client(buildLoggingClient())
                .build();

        return retrofit4Shop;
    }

    public static Retrofit getSingleton4liaotian() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                UtilLog.log(message);
            }
        });
        clientBuilder.addInterceptor(loggingInterceptor);

        // As with the shop getter, every call builds a new instance against the sapi base URL and
        // replaces retrofit4Liaotian.
        retrofit4Liaotian = new Retrofit.Builder()
                .baseUrl(Config.url("https://backend.example/sapi/"))
                .addConverterFactory(LenientGsonConverterFactory.create(new Gson()))
                .client(buildLoggingClient())
                .build();

        return retrofit4Liaotian;
    }



    /**
     * Each call returns a new OkHttpClient with its own connection pool and a single
     * LoggingInterceptor, so the Retrofit instances share no client.
     */
    public static OkHttpClient buildLoggingClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new LoggingInterceptor());
        return builder.build();
    }



}
