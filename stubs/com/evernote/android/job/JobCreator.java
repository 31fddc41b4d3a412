/*
 * Stand-in for the job library's JobCreator (the library is served only as an AAR, which Maven puts
 * on no class path): makes the job for a tag, or null when the tag is not its own.
 */
package com.evernote.android.job;

public interface JobCreator {
    Job create(String tag);
}
