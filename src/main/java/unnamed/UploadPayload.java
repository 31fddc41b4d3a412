package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class UploadPayload {
    @SerializedName("g_event")
    public ArrayList<EventRecord> events;

    @SerializedName("g_info")
    public DeviceInfo info;

    public void setEvents(ArrayList<EventRecord> events) {
        this.events = events;
    }

    public void setInfo(DeviceInfo info) {
        this.info = info;
    }

}
