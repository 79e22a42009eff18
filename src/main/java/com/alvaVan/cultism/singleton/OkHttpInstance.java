package com.alvaVan.cultism.singleton;

import com.alvaVan.cultism.Config;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpInstance {

    private  static  OkHttpClient client = null;

    /**
     * Blocking GET to the base URL plus path/id, so call it off the main thread. Returns the
     * body text. Returns null when there is no body or when the call throws, because the exception
     * is caught here.
     */
    public static String getJson(String path, int id) throws IOException {

        Request request = new Request.Builder()
                .url(Config.url("https://backend.example/") + path + "/" + id)
                .build();

        // try-with-resources closes the response and frees its connection. For that reason the
        // body is read inside the block.
        try (Response response = OkHttpInstance.getInstance().newCall(request).execute()) {
            if (response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Posts "to" and "messageId" as form fields. The call blocks, and failures return null in the
     * same way as getJson.
     */
    public static String getJson4Liaotian(String to, String messageId) throws IOException {
        FormBody body = new FormBody.Builder()
                .add("to", to)
                .add("messageId", messageId)
                .build();

        Request request = new Request.Builder()
                .url(Config.url("https://backend.example/sapi/v1/cultism/messages"))
                .post(body)
                .build();

        try (Response response = OkHttpInstance.getInstance().newCall(request).execute()) {
            if (response.body() != null) {
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }



    /**
     * Created lazily on first use, so later calls share one client and its connection pool.
     */
    public static OkHttpClient getInstance() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

}
