package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PropertiesPayload {
    @SerializedName("g_properties")
    private HashMap<String, String> properties;

    public HashMap<String, String> getProperties() {
        return properties;
    }
}
