/*
 * Singleton that, once started, runs a daemon thread reading `logcat -v time` line by line and
 * appending each line to a dated file in the folder set by init. init must run before start, since
 * start captures logDir at that moment. setLogFileLock can pause writing at any time; lines read
 * while locked are thrown away, not kept for later.
 */
package air.ane.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Copies the output of `logcat -v time` into a dated file under MOSDATA/log. */
public class LogcatHelper {
    private static LogcatHelper instance;
    private static File logDir;
    /**
     * Volatile because the caller sets it and the reader thread reads it.
     */
    private volatile boolean locked;
    private Thread thread;

    public static synchronized LogcatHelper getInstance() {
        if (instance == null) {
            instance = new LogcatHelper();
        }
        return instance;
    }

    /** Sets the log folder (MOSDATA/log on external storage) and creates it. */
    public static void init() {
        logDir = new File(Environment.getExternalStorageDirectory(), "MOSDATA/log");
        logDir.mkdirs();
    }

    public synchronized void start() {
        // A second start while the thread is alive does nothing; once it has ended, start launches
        // a new one.
        if (thread != null && thread.isAlive()) {
            return;
        }
        // Captured now, so a later init does not move a running dump.
        final File dir = logDir;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                dump(dir);
            }
        }, "LogcatHelper");
        // A daemon thread does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
    }

    /** While locked, nothing is written. */
    public void setLogFileLock(boolean lock) {
        locked = lock;
    }

    private void dump(File dir) {
        Process process;
        try {
            process = Runtime.getRuntime().exec(new String[] {"logcat", "-v", "time"});
        } catch (IOException e) {
            Log.w("ANE", "logcat not available: " + e.getMessage());
            return;
        }
        // The date is taken once, when the dump begins, so a run that crosses midnight keeps
        // writing to the first day's file.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        File file = new File(dir, "log-" + date + ".log");
        BufferedReader reader = null;
        OutputStream out = null;
        try {
            reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
            // Opened for append, so several runs on the same day share one file.
            out = new FileOutputStream(file, true);
            String line;
            // readLine blocks until logcat prints and returns null only when logcat's output
            // closes.
            while ((line = reader.readLine()) != null) {
                if (!locked) {
                    out.write((line + "\n").getBytes("UTF-8"));
                    // Flushed per line, so the file is current even if the process dies.
                    out.flush();
                }
            }
        } catch (IOException e) {
            Log.w("ANE", "LogcatHelper: " + e.toString());
        } finally {
            // Ends the logcat process whether the loop finished or failed.
            process.destroy();
            try {
                if (reader != null) {
                    reader.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
