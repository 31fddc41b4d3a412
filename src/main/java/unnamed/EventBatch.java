package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventBatch {

    @SerializedName("g_event")
    public List<EventRecord> events;

}
