/*
 * Stand-in for the job library's Job (the library is served only as an AAR, which Maven puts on no
 * class path): a job's run, which JobManager calls each time its request's alarm fires. The run is
 * handed the context.
 */
package com.evernote.android.job;

import android.content.Context;

public abstract class Job {

    protected abstract void onRunJob(Context context);
}
