package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

import mobi.anasutil.anay.lite.log.LocalLogTag;

@LocalLogTag("StatusTask")
public class StatusTask extends SyncTask {

    public StatusTask(Context context) {
        this.context = context;
    }
    private Gson gson = new Gson();

    private boolean syncNewUser(String action) {
        boolean rc = true;
        try {

            DbHelper.Session dbSession = DbHelper.getSession(context);
            String user_value_str = dbSession.getValue("db_status_new_user_key");
            if (!"1".equals(user_value_str)) {
                rc = false;

                EventRecord record = new EventRecord();
                record.setTimestamp(DeviceUtil.getTimestamp(context));
                record.setCategory(DeviceUtil.getDeviceId(context));
                UploadPayload payload = new UploadPayload();
                payload.setInfo(DeviceInfoProvider.getDeviceInfo(context));
                ArrayList<EventRecord> events = new ArrayList<>();
                events.add(record);
                payload.setEvents(events);

                String userData = gson.toJson(payload);

                AnayLog.debug("syncNewUser data:" + userData);

                if (upload(action, userData.getBytes("utf-8"))) {

                    dbSession.saveValue("db_status_new_user_key", "1");

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rc = false;
        }

        return rc;
    }

    private boolean syncInfo(String action) {
        boolean rc = true;
        try {

            DbHelper.Session dbSession = DbHelper.getSession(context);
            String info_value_str = dbSession.getValue("db_status_new_info_key");
            if (!"1".equals(info_value_str)) {
                rc = false;

                DeviceInfo deviceInfo = DeviceInfoProvider.getDeviceInfo(context);

                String infoData = gson.toJson(deviceInfo);

                AnayLog.debug("syncInfo data:" + infoData);

                if (upload(action, infoData.getBytes("utf-8"))) {
                    dbSession.saveValue("db_status_new_info_key", "1");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rc = false;
        }

        return rc;
    }

    private boolean saveProperties(String propertiesValue) {
        boolean rc = false;
        if (propertiesValue == null || propertiesValue.length() <= 0) {
            rc = false;
        } else {
            try {
                DbHelper.Session dbSession = DbHelper.getSession(context);
                String persistedPropertiesValue = dbSession.getValue("db_status_new_properties_value");

                if (propertiesValue.equals(persistedPropertiesValue)) {
                    return true;
                }

                PropertiesPayload property = gson.fromJson(propertiesValue, PropertiesPayload.class);
                PropertiesPayload persistedProperty = gson.fromJson(persistedPropertiesValue, PropertiesPayload.class);
                if (property==null) {
                    return false;
                }
                String newProperty = null;
                if (persistedProperty==null || persistedProperty.getProperties()==null) {
                    newProperty = gson.toJson(property);
                } else {
                    persistedProperty.getProperties().putAll(property.getProperties());
                    persistedProperty.getProperties().remove(null);
                    newProperty = gson.toJson(persistedProperty);
                }

                if (newProperty != null) {
                    AnayLog.debug("saveProperties data:" + newProperty);
                    dbSession.saveValue("db_status_new_properties_value", newProperty);
                    dbSession.saveValue("db_status_new_properties_key", "0");
                    rc = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                rc = false;
            }
        }

        return rc;
    }

    private boolean syncProperties(String action) {
        boolean rc = true;
        try {
            DbHelper.Session dbSession = DbHelper.getSession(context);

            String propertiesKey = dbSession.getValue("db_status_new_properties_key");

            // 已经发送完了
            if ("1".equals(propertiesKey)) {
                return true;
            }

            String propertiesData = dbSession.getValue("db_status_new_properties_value");

            if (propertiesData!=null && propertiesData.length() >0) {
                rc = false;

                AnayLog.debug("syncProperties data:" + propertiesData);

                if (upload(action, propertiesData.getBytes("utf-8"))) {
                    dbSession.saveValue("db_status_new_properties_key", "1");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            rc = false;
        }

        return rc;
    }

    @Override
    protected String buildUrl(String action) {
        String url = "";
        if ("anay_status_task_new_user".equals(action)) {
            url = "/nw/nn";
        } else if ("anay_status_task_properties".equals(action)) {
            url = "/nw/np";
        } else if ("anay_status_task_new_info".equals(action)) {
            url = "/nw/nu";
        }

        ServerConfig config = ConfigManager.getInstance(context).getConfig();

        if (config!=null)
            return config.getHost() + url;
        else
            return null;
    }

    @Override
    public void onSyncEvent() {

        AnayLog.debug("onSyncEvent");

        syncNewUser("anay_status_task_new_user");
        syncInfo("anay_status_task_new_info");
        syncProperties("anay_status_task_properties");
    }

    @Override
    public void onSaveEvent(String action, String data) {
        AnayLog.debug("onSaveEvent action:" + action + " data:" + data);
        if ("anay_status_task_properties".equals(action)) {
            saveProperties(data);
        }
    }
}
