package cn.sh.changxing.module.http.utils;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.TypeReference;

/**
 * JSON conversion with one shared Jackson mapper. Unknown properties are ignored when reading, and
 * beans without properties (EmptyBody) are written as {}.
 */
public class JsonUtils {

    private static final ObjectMapper sMapper = new ObjectMapper();

    static {
        sMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        sMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
    }

    public static String toJson(Object obj) throws IOException {
        return sMapper.writeValueAsString(obj);
    }

    public static <T> T fromJson(String json, TypeReference<T> type) throws IOException {
        return sMapper.readValue(json, type);
    }

    public static <T> T fromJson(String json, Class<T> cls) throws IOException {
        return sMapper.readValue(json, cls);
    }
}
