/*
 * Reads a whole response body as characters into the type the reader was built for.
 */
package com.kz.newbox.appcontent;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.codehaus.jackson.map.ObjectReader;

import retrofit2.Converter;

public final class JacksonConvertResponseBody<T> implements Converter<ResponseBody, T> {

    private final ObjectReader adapter;

    JacksonConvertResponseBody(ObjectReader adapter) {
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return adapter.readValue(value.charStream());
        } finally {
            value.close();
        }
    }

}
