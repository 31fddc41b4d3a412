package unnamed;

import android.content.Context;

import java.util.Vector;

public class TaskManager {
    private Context appContext;
    private static volatile TaskManager instance;

    public static TaskManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (ConfigManager.class) {
            // Double check that instance is still null before setting it
            if (instance == null) {
                instance = new TaskManager(context);
            }
        }
        return instance;
    }

    private final Vector<Task> tasks = new Vector<>();

    private TaskManager(Context context) {
        appContext = context.getApplicationContext();
        tasks.add(new StatusTask(appContext));
        tasks.add(new EventTask(appContext));
    }

    public void syncAll() {
        for (Task task: tasks) {
            task.onSyncEvent();
        }
    }

    public void saveEvent(String action, String data) {

        for (Task task: tasks) {
            task.onSaveEvent(action, data);
        }

    }

    public  interface Task {
        void onSyncEvent();
        void onSaveEvent(String action, String data);
    }
}
