/*
 * Stand-in for the job library's JobCreator (the library is not served): makes the job for a tag,
 * or null when the tag is not its own.
 */
package com.evernote.android.job;

import unnamed.aro;

public interface JobCreator {
    aro create(String tag);
}
