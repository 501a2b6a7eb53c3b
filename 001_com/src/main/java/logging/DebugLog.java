package logging;

/**
 * Static logging front for the library. Until a Logger is set (from the debug-logs extra),
 * a disabled one is used, so nothing is logged.
 */
public final class DebugLog {
    private static Logger logger = new Logger(false);

    private DebugLog() {
    }

    public static void setLogger(Logger newLogger) {
        logger = newLogger;
    }

    public static void info(String tag, String msg) {
        logger.logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logger.logDebug(tag, msg);
    }

    public static void error(String tag, String msg) {
        logger.logError(tag, msg);
    }

    public static void log(String tag, String msg) {
        logger.logDebug(tag, msg);
    }
}
