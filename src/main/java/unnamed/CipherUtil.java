package unnamed;

/**
 * Decrypts the strings the app hides in EncryptedStrings. The project keeps no working decoder for
 * hidden strings, so decrypt answers an empty result and those strings stay "".
 */
public class CipherUtil {

    public static byte[] decrypt(byte[] data, byte[] key) {
        return new byte[0];
    }
}
