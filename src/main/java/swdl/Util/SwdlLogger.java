package swdl.Util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The program's log: each line carries the time, the level, the thread and the tag of the file
 * that wrote it. Every line goes to the log file (system property swdl.log, default swdl.log in
 * the working directory); all but debug lines also go to the console.
 */
public class SwdlLogger {

    private static PrintWriter logFile;
    // used under the lock of log() only, as SimpleDateFormat is not thread-safe
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    static {
        String name = System.getProperty("swdl.log", "swdl.log");
        try {
            logFile = new PrintWriter(new FileWriter(name, true), true);
        } catch (IOException e) {
            System.err.println("SwdlLogger: cannot open the log file " + name + ": " + e);
        }
    }

    public static void debug(String file, String msg) {
        log("DEBUG", file, msg);
    }

    public static void info(String file, String msg) {
        log("INFO", file, msg);
    }

    public static void warn(String file, String msg) {
        log("WARN", file, msg);
    }

    public static void error(String file, String msg) {
        log("ERROR", file, msg);
    }

    public static void fatal(String file, String msg) {
        log("FATAL", file, msg);
    }

    private static synchronized void log(String level, String file, String msg) {
        String line = TIME_FORMAT.format(new Date()) + " " + level
                + " [" + Thread.currentThread().getName() + "] " + file + ": " + msg;
        if (logFile != null) {
            logFile.println(line);
        }
        if (!"DEBUG".equals(level)) {
            System.out.println(line);
        }
    }
}
