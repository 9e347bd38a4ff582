/*
 * Retrofit converter factory that parses response bodies with a Jackson 1.x ObjectMapper and
 * writes request bodies through it. Both converters are built for the exact declared type, so a
 * generic type such as HttpDataRes<UrlBean> keeps its parameter.
 */
package com.kz.newbox.appcontent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.type.JavaType;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class JacksonConvert extends Converter.Factory {

    public static JacksonConvert create() {
        ObjectMapper mapper = new ObjectMapper();
        // Unknown JSON properties are ignored, so extra fields in a server reply do not make
        // parsing fail.
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return create(mapper);
    }

    public static JacksonConvert create(ObjectMapper mapper) {
        return new JacksonConvert(mapper);
    }

    private final ObjectMapper mapper;

    private JacksonConvert(ObjectMapper mapper) {
        // A null mapper is rejected here instead of failing on the first conversion.
        if (mapper == null) throw new NullPointerException("mapper == null");
        this.mapper = mapper;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A converter is returned for every type and never null, so this factory accepts any
        // response type it is asked for.
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectReader reader = mapper.reader(javaType);
        return new JacksonConvertResponseBody<>(reader);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        ObjectWriter writer = mapper.writerWithType(javaType);
        return new JacksonConvertRequestBody<>(writer);
    }
}
