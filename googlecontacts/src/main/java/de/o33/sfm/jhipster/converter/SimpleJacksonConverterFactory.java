package de.o33.sfm.jhipster.converter;

import com.fasterxml.jackson.databind.ObjectMapper;

import retrofit2.Converter;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Converts request and response bodies to and from JSON with a plain Jackson mapper.
 */
public class SimpleJacksonConverterFactory {

    private SimpleJacksonConverterFactory() {
    }

    /**
     * A new default ObjectMapper per call, so unknown JSON fields fail unless the class ignores
     * them.
     */
    public static Converter.Factory create() {
        return JacksonConverterFactory.create(new ObjectMapper());
    }
}
