/*
 * Stand-in for the v4 support library's FragmentActivity (the library is served only as an AAR at
 * the versions that hold it): Glide's with(FragmentActivity) overload names it, so javac needs the
 * class to pick with(Context); this code makes none.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
