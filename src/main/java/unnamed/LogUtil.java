package unnamed;

import android.content.Context;

import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;

/**
 * Logging set-up: the app's slf4j loggers go through logback-android to logcat, each line under its
 * logger's name as the tag and headed by the process name; setDebug decides whether debug lines
 * are written.
 */
public class LogUtil {

    /**
     * Configures logback in code rather than from an XML file: one logcat appender on the root
     * logger.
     */
    public static void configureLogbackDirectly(Context context, String process) {
        LoggerContext loggerContext = (LoggerContext) LoggerFactory.getILoggerFactory();
        loggerContext.reset();

        PatternLayoutEncoder tagEncoder = new PatternLayoutEncoder();
        tagEncoder.setContext(loggerContext);
        tagEncoder.setPattern("%logger{23}");
        tagEncoder.start();

        PatternLayoutEncoder encoder = new PatternLayoutEncoder();
        encoder.setContext(loggerContext);
        encoder.setPattern("[" + process + "] %msg");
        encoder.start();

        LogcatAppender appender = new LogcatAppender();
        appender.setContext(loggerContext);
        appender.setTagEncoder(tagEncoder);
        appender.setEncoder(encoder);
        appender.start();

        root().addAppender(appender);
    }

    public static void setDebug(boolean debug) {
        root().setLevel(debug ? Level.DEBUG : Level.INFO);
    }

    private static Logger root() {
        return (Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME);
    }
}
