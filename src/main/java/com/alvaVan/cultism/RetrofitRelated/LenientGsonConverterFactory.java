/*
 * A Retrofit converter factory. It parses responses with the given Gson through a reader switched
 * to lenient mode, and it passes request conversion to a stock GsonConverterFactory built from the
 * same Gson. The adapter for a response type is looked up each time Retrofit asks for a converter,
 * and the converter then reuses that adapter for every body it converts. Register it in place of
 * GsonConverterFactory to apply the lenient reading.
 */
package com.alvaVan.cultism.RetrofitRelated;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gson converter that reads response bodies leniently (unquoted names, single quotes, trailing
 * text after the JSON value are accepted). Request bodies are written exactly as
 * GsonConverterFactory writes them.
 */
public final class LenientGsonConverterFactory extends Converter.Factory {

    private final Gson gson;
    /**
     * Built from the same Gson instance, so request bodies use the same type adapters and naming
     * settings as responses.
     */
    private final GsonConverterFactory requestFactory;

    /**
     * create is the only way to get an instance, because the constructor is private.
     */
    public static LenientGsonConverterFactory create(Gson gson) {
        return new LenientGsonConverterFactory(gson);
    }

    private LenientGsonConverterFactory(Gson gson) {
        this.gson = gson;
        this.requestFactory = GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is captured by the converter below, so the type lookup is not repeated for
        // each body.
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // newJsonReader first applies the Gson's own reader settings, and the next
                    // line then forces lenient mode over them.
                    JsonReader jsonReader = gson.newJsonReader(value.charStream());
                    jsonReader.setLenient(true);
                    // Reads exactly one JSON value and leaves any text after it unread.
                    return adapter.read(jsonReader);
                } finally {
                    // The body is closed whether reading succeeds or throws, which releases the
                    // underlying connection.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return requestFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
