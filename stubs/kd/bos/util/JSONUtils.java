/*
 * Stand-in for the platform's JSON writer: hands on to Jackson, through getters.
 */
package kd.bos.util;

import java.io.IOException;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toString(Object value) throws IOException {
        return MAPPER.writeValueAsString(value);
    }
}
