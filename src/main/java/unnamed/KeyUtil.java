package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * The key CipherUtil.decrypt takes, made from a key string.
 */
public class KeyUtil {

    public static byte[] getKey(String seed) {
        return seed.getBytes(StandardCharsets.UTF_8);
    }
}
