/*
 * Lets Retrofit carry String bodies with no JSON step: a reply declared as String becomes its raw
 * text, and a String argument is sent as text/plain.
 */
package com.zennomex.baselibrary.net;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads String replies as the raw body text, and sends String bodies as plain text.
 */
public class StringConverterFactory extends Converter.Factory {
    /**
     * Parsed once and shared by every request body this factory builds.
     */
    private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // An identity check, so only the exact String type matches.
        if (type == String.class) {
            // Reads the whole body into memory as one string.
            return ResponseBody::string;
        }
        // Returning null tells Retrofit to try the next registered converter factory, so other
        // types are left to those.
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        if (type == String.class) {
            // Sends the string unchanged, labelled as UTF-8 plain text.
            return (Converter<String, RequestBody>) value -> RequestBody.create(MEDIA_TYPE, value);
        }
        return null;
    }
}
