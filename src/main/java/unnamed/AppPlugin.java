package unnamed;

import android.content.Context;

/**
 * A service that MainApp.getService creates once and keeps under getName(). init hands the context
 * on to setContext and registerReceiver, so a plugin overrides only the steps it needs.
 */
public interface AppPlugin {

    String getName();

    default void init(Context context) {
        setContext(context);
        registerReceiver(context);
    }

    default void setContext(Context context) {
    }

    default void registerReceiver(Context context) {
    }
}
