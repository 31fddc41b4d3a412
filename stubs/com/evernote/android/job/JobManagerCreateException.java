/*
 * Stand-in for the job library's JobManagerCreateException: JobManager.create could not make the
 * manager.
 */
package com.evernote.android.job;

public class JobManagerCreateException extends Exception {

    public JobManagerCreateException(String message) {
        super(message);
    }
}
