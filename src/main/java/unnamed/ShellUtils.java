/*
 * Starts "su -c" or "sh -c" with the command's stderr merged into stdout. It reads all of the
 * output into memory, waits for the exit, then logs the command, its code and its output.
 */
package unnamed;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a shell command, as root through su when asked, and answers its exit code (-1 when it
 * could not run).
 */
public class ShellUtils {
    private static final Logger logger = LoggerFactory.getLogger("ShellUtils");

    public static int execute(String command, boolean root) {
        try {
            Process process = new ProcessBuilder(root ? "su" : "sh", "-c", command)
                    .redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream in = process.getInputStream();
            byte[] buffer = new byte[1024];
            // The output is drained before waitFor so the process cannot block on a full pipe.
            for (int n; (n = in.read(buffer)) != -1; ) {
                output.write(buffer, 0, n);
            }
            int code = process.waitFor();
            logger.debug(command + " -> " + code + " " + output);
            return code;
        } catch (IOException | InterruptedException e) {
            logger.warn("execute " + command, e);
            // A failure to start, such as a missing su, or an interrupt gives -1; the command's
            // own nonzero codes pass through unchanged.
            return -1;
        }
    }
}
