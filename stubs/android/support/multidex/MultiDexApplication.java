/*
 * Stand-in for the support library's MultiDexApplication (com.android.support:multidex is not
 * served at the version this code needs). On the platforms this app runs on, classes load from
 * all dex files natively, so the stand-in is a plain Application.
 */
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
