package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * Turns a package's data into the models other code uses.
 */
public class ModelConverter {
    private static final Gson GSON = new Gson();

    /** The download details in a package's data (its "download" field), or null when it has none. */
    public static DownloadInfo toDownloadInfo(Object data) {
        if (data == null) {
            return null;
        }
        JsonElement download = GSON.toJsonTree(data).getAsJsonObject().get("download");
        return download == null ? null : GSON.fromJson(download, DownloadInfo.class);
    }
}
