/*
 * Stand-in for the v4 support library's Fragment (the library is served only as an AAR at the
 * versions that hold it): Glide's with(Fragment) overload names it, so javac needs the class to
 * pick with(Context); this code makes none.
 */
package android.support.v4.app;

public class Fragment {
}
