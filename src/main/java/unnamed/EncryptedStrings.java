package unnamed;

import android.util.Base64;

public class EncryptedStrings {
    public static final String encrypted1 = decrypt("");
    public static final String encrypted2 = decrypt("");
    public static final String encrypted3 = decrypt("");
    public static final String encrypted4 = decrypt("");
    public static final String encrypted5 = decrypt("");
    public static final String encrypted6 = decrypt("");
    public static final String encrypted7 = decrypt("");
    public static final String encrypted8 = decrypt("");
    public static final String encrypted9 = decrypt("");
    public static final String encrypted10 = decrypt("");
    public static final String encrypted11 = decrypt("");
    public static final String encrypted12 = decrypt("");
    public static final String encrypted13 = decrypt("");
    public static final String encrypted14 = decrypt("");
    public static final String encrypted15 = decrypt("");
    public static final String encrypted16 = decrypt("");
    public static final String encrypted17 = decrypt("");
    public static final String encrypted18 = decrypt("");
    public static final String encrypted19 = decrypt("");
    public static final String encrypted20 = decrypt("");
    public static final String encrypted21 = decrypt("");

    public static String decrypt(String value) {
        try {
            byte[] dec = CipherUtil.decrypt(Base64.decode(value, Base64.NO_WRAP), KeyUtil.getKey("CoaO0nFwoeNol1nslkvnl"));
            return new String(dec, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
