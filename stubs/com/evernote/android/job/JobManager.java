/*
 * Stand-in for the job library's JobManager (the library is served only as an AAR, which Maven puts
 * on no class path). Scheduled requests are kept in SharedPreferences, so a later start of the app
 * sees them, and an AlarmManager alarm repeats each one; a kept request counts as scheduled only
 * while its alarm's PendingIntent exists (not after a reboot). The alarm goes to AlarmReceiver,
 * which the manifest declares, so it reaches the app when the process is not running: Android
 * starts the process (MainApp registers its creator) and the job that a registered creator makes
 * for the tag runs.
 */
package com.evernote.android.job;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JobManager {
    private static final String EXTRA_TAG = "job_tag";

    private static JobManager instance;

    private final Context context;
    private final AlarmManager alarmManager;
    private final SharedPreferences requests;
    private final List<JobCreator> creators = new ArrayList<>();

    /**
     * The job alarm's receiver, declared in the manifest.
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra(EXTRA_TAG);
            try {
                for (JobCreator creator : create(context).creators) {
                    Job job = creator.create(tag);
                    if (job != null) {
                        job.onRunJob(context);
                        return;
                    }
                }
            } catch (JobManagerCreateException e) {
                e.printStackTrace();
            }
        }
    }

    private JobManager(Context context, AlarmManager alarmManager) {
        this.context = context;
        this.alarmManager = alarmManager;
        this.requests = context.getSharedPreferences("job_requests", Context.MODE_PRIVATE);
    }

    /**
     * Creates the manager; it needs the system's alarm service.
     */
    public static synchronized JobManager create(Context context) throws JobManagerCreateException {
        if (instance == null) {
            Context app = context.getApplicationContext();
            AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            if (am == null) {
                throw new JobManagerCreateException("no alarm service to schedule jobs with");
            }
            instance = new JobManager(app, am);
        }
        return instance;
    }

    public static JobManager instance() {
        return instance;
    }

    public void addJobCreator(JobCreator creator) {
        creators.add(creator);
    }

    /**
     * The requests scheduled under the tag.
     */
    public Set<JobRequest> getAllJobRequestsForTag(String tag) {
        Set<JobRequest> result = new HashSet<>();
        if (scheduled(tag)) {
            result.add(new JobRequest(tag, requests.getLong(tag, 0), false));
        }
        return result;
    }

    int schedule(JobRequest request) {
        if (!request.updateCurrent && scheduled(request.tag)) {
            return request.tag.hashCode();
        }
        requests.edit().putLong(request.tag, request.interval).apply();
        PendingIntent pi = alarm(request.tag, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + request.interval, request.interval, pi);
        return request.tag.hashCode();
    }

    private boolean scheduled(String tag) {
        return requests.contains(tag) && alarm(tag, PendingIntent.FLAG_NO_CREATE) != null;
    }

    private PendingIntent alarm(String tag, int flags) {
        Intent intent = new Intent(context, AlarmReceiver.class).putExtra(EXTRA_TAG, tag);
        return PendingIntent.getBroadcast(context, tag.hashCode(), intent, flags);
    }
}
