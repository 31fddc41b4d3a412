package unnamed;

import com.google.gson.annotations.SerializedName;

public class CountableEvent {

    @SerializedName("g_count")
    public int count;

    @SerializedName("g_time")
    public long timestamp;

    @SerializedName("g_event")
    public String event;
}
