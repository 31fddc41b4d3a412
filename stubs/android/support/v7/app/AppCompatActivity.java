/*
 * Stand-in for the v7 support library's AppCompatActivity (not served at the version this code
 * needs): a plain Activity, which is all PushManager's instanceof check asks of it.
 */
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
