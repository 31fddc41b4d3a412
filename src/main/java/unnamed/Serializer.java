package unnamed;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Reads the bytes a record stores: a package's data as JSON.
 */
public class Serializer {
    private static final Gson GSON = new Gson();

    public static <T> T deserialize(byte[] bytes, Class<T> type) {
        return GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), type);
    }
}
