package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import mobi.anasutil.anay.lite.StatService;
import mobi.anasutil.anay.lite.log.LocalLogTag;

@LocalLogTag("EventTask")
public class EventTask extends SyncTask {
    private Gson gson = new Gson();

    public EventTask(Context context) {
        this.context = context;
    }

    private boolean saveEventData(String eventData) {
        if (eventData == null || eventData.length() <= 0) {
            return false;
        }

        try {
            DbHelper.Session dbSession = DbHelper.getSession(context);

            CountableEvent countableEvent = null;

            try {
                countableEvent = gson.fromJson(eventData, CountableEvent.class);
            } catch (Exception ignore) {
                // not a countable event; it is stored as a plain event below
            }

            if (countableEvent != null && countableEvent.count > 0 && countableEvent.event != null) {
                AnayLog.debug("saveEvent countable data:" + eventData);
                dbSession.addCountEvent(countableEvent.event, countableEvent.count);
            } else {
                AnayLog.debug("saveEvent event data:" + eventData);
                dbSession.insertEvent(eventData, "db_event_task_event_key");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean saveActiveEvent(String date_key, String eventData) {
        if (eventData == null || eventData.length() <= 0) {
            return false;
        }

        try {
            DbHelper.Session dbSession = DbHelper.getSession(context);

            String daily_str = dbSession.getValue(date_key);

            String now_str = DeviceUtil.getDayPrefix() + DeviceUtil.getDeviceId(context);
            if (daily_str != null && daily_str.equals(now_str)) {
                return true;
            }

            AnayLog.debug("saveActiveEvent key:" + date_key + " data:" + eventData);

            dbSession.insertEvent(eventData, "db_event_task_active_key");

            dbSession.saveValue(date_key, now_str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void saveDailyActive() {
        try {
            EventRecord record = new EventRecord();
            record.setAction("daily_active");
            record.setTimestamp(System.currentTimeMillis());
            record.setCategory(DeviceUtil.getDeviceId(context));

            saveActiveEvent("db_event_task_daily_active_date", gson.toJson(record));
        } catch (Exception e) {
            e.printStackTrace();
            AnayLog.warn("saveDailyActive exception");
        }
    }

    private boolean syncCountEvents(String action) {
        try {
            DbHelper.Session dbSession = DbHelper.getSession(context);

            ArrayList<Long> ids;

            while (true) {
                EventBatch batch = new EventBatch();
                ids = new ArrayList<>();
                List<CountableEvent> countableEvents = dbSession.getCountEvents(50, ids);

                batch.events = new ArrayList<>();
                for (CountableEvent countableEvent : countableEvents) {
                    EventRecord eventRecord = gson.fromJson(countableEvent.event, EventRecord.class);
                    eventRecord.setCount(countableEvent.count);
                    eventRecord.setTimestamp(countableEvent.timestamp);

                    batch.events.add(eventRecord);
                }

                if (batch.events == null || batch.events.size() <= 0) {
                    break;
                }

                String data = gson.toJson(batch);

                AnayLog.debug("syncCountEvent event data:" + data);

                if (upload(action, data.getBytes("utf-8"))) {
                    dbSession.deleteEvents("event_count", ids);
                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private boolean syncEvents(String action, String key) {

        try {
            DbHelper.Session dbSession = DbHelper.getSession(context);

            ArrayList<Long> ids;

            while (true) {
                UploadPayload payload = new UploadPayload();
                ids = new ArrayList<>();
                List<String> eventDataStrs = dbSession.getEvents(50, ids, key);

                payload.events = new ArrayList<>();
                for (String eventDataStr : eventDataStrs) {
                    EventRecord eventRecord = gson.fromJson(eventDataStr, EventRecord.class);

                    payload.events.add(eventRecord);
                }

                if (payload.events == null || payload.events.size() <= 0) {
                    break;
                }

                payload.setInfo(DeviceInfoProvider.getDeviceInfo(context));

                String data = gson.toJson(payload);

                AnayLog.debug("syncEvent event data:" + data + " key:" + key);

                if (upload(action, data.getBytes("utf-8"))) {

                    dbSession.deleteEvents("event", ids);

                } else {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 分多次上传数据
    private boolean syncEventsInBatches(String action, String key) {

        int count = 0;
        try {
            DbHelper.Session dbSession = DbHelper.getSession(context);

            ArrayList<Long> ids;
            while (true) {
                EventBatch batch = new EventBatch();
                ids = new ArrayList<>();
                List<String> eventDataStrs = dbSession.getEvents(50, ids, key);

                batch.events = new ArrayList<>();
                for (String eventDataStr : eventDataStrs) {
                    EventRecord eventRecord = gson.fromJson(eventDataStr, EventRecord.class);

                    batch.events.add(eventRecord);
                }

                if (batch == null || batch.events == null || batch.events.size() <= 0) {
                    break;
                }

                String data = gson.toJson(batch);

                AnayLog.debug("syncEvent event data:" + data + " key:" + key);

                if (upload(action, data.getBytes("utf-8"))) {

                    dbSession.deleteEvents("event", ids);

                } else {
                    return false;
                }

                count++;

                if (count>100) {
                    // abnormal
                    StatService.onEvent(context, "anay_action_stat_continue", null);
                    AnayLog.debug("syncEvent event more than 100");
                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    @Override
    protected String buildUrl(String action) {
        String url = "";
        if ("anay_event_task_daily_active".equals(action)) {
            url = "/nw/nx";
        } else {
            url = "/nw/ne";
        }

        ServerConfig config = ConfigManager.getInstance(context).getConfig();
        if (config != null)
            return config.getHost() + url;
        else
            return null;
    }

    @Override
    public void onSyncEvent() {

        saveDailyActive();

        AnayLog.debug("onSyncEvent");

        syncEvents("anay_event_task_daily_active", "db_event_task_active_key");
        syncEventsInBatches("anay_event_task_events", null);
        syncCountEvents("anay_event_task_events");

    }

    @Override
    public void onSaveEvent(String action, String data) {
        AnayLog.debug("onSaveEvent action:" + action + " data:" + data);
        if ("anay_event_task_daily_active".equals(action)) {
            saveActiveEvent("db_event_task_daily_active_date", data);
        } else if ("anay_event_task_real_active".equals(action)) {
            saveActiveEvent("db_event_task_real_active_date", data);
        } else if ("anay_event_task_events".equals(action)) {
            saveEventData(data);
        }

        saveDailyActive();
    }

}
