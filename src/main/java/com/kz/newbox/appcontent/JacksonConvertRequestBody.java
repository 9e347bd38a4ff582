/*
 * Retrofit request converter: each request object is written to a JSON string by the given Jackson
 * ObjectWriter, and that string's ServerConstants.UTF8 bytes become a body whose media type is
 * JSON in the same charset.
 */
package com.kz.newbox.appcontent;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.codehaus.jackson.map.ObjectWriter;

import retrofit2.Converter;

public final class JacksonConvertRequestBody<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=" + ServerConstants.UTF8);

    private final ObjectWriter adapter;

    JacksonConvertRequestBody(ObjectWriter adapter) {
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(MEDIA_TYPE, adapter.writeValueAsString(value).getBytes(ServerConstants.UTF8));
    }
}
