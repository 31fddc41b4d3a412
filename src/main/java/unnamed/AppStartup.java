package unnamed;

/**
 * The shared code's start hook, which MainApp.onCreate calls in every process. Nothing in this app
 * hooks into it, so it has nothing to run.
 */
public class AppStartup {

    public static void init() {
    }
}
