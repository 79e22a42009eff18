/*
 * An OkHttp interceptor that logs one line before passing the request down the chain and one line
 * after the reply comes back. The timing therefore covers everything later in the chain, including
 * the network exchange.
 */
package com.alvaVan.cultism;

import com.alvaVan.cultism.utils.UtilLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, then the response code, time taken and body, through
 * UtilLog. The body is read from a peeked copy, so the caller still gets the whole body.
 */
public class LoggingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UtilLog.log("--> " + request.method() + " " + request.url());
        long start = System.nanoTime();
        // If proceed throws, the exception goes to the caller and no reply line is logged.
        Response response = chain.proceed(request);
        // Dividing by 1,000,000 truncates to whole milliseconds: 2,499,999 ns logs as 2ms.
        long tookMs = (System.nanoTime() - start) / 1000000;
        UtilLog.log("<-- " + response.code() + " " + request.url() + " (" + tookMs + "ms)\n"
                + response.peekBody(1024 * 1024).string());
        return response;
    }
}
