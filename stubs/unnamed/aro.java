/*
 * Stand-in for the job library's Job (named aro in this code; the library is not served): a job's
 * run, which the manager (arr) calls each time its request's alarm fires.
 */
package unnamed;

import android.content.Context;

public abstract class aro {

    protected abstract void a(Context context);
}
