package unnamed;

import com.google.gson.annotations.SerializedName;

public class EventRecord {
    @SerializedName("g_ver")
    private int version;

    @SerializedName("g_ts")
    private long timestamp;

    @SerializedName("g_cat")
    private String category;

    @SerializedName("g_cnt")
    private int count = 1;

    @SerializedName("g_act")
    private String action;

    @SerializedName("g_lab")
    private String label;

    @SerializedName("g_val")
    private String value;

    @SerializedName("g_extra")
    private String extra;

    @SerializedName("g_eid")
    private String eventId;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
