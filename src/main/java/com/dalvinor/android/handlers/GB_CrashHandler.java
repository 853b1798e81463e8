/*
 * Singleton crash reporter. init installs it as the process-wide default handler and keeps the
 * handler that was there before. On an uncaught exception it builds a text report and writes it to
 * a timestamped file. It then passes the exception to the kept handler, or ends the process
 * itself. A failure while writing the report is logged and never stops that hand-off.
 */
package com.dalvinor.android.handlers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.utils.GB_FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Default handler for uncaught exceptions: writes a crash report (time, app version, device,
 * thread and stack trace) into GB_FileUtils.getDalviNorErrorPath(), then hands the exception on to
 * the handler that was in place before init, or ends the process when there was none.
 */
public class GB_CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final GB_CrashHandler INSTANCE = new GB_CrashHandler();

    /**
     * Set by init; saveCrashReport skips the package lines while it is null.
     */
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private GB_CrashHandler() {
    }

    public static GB_CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the first previous handler rather than pointing at itself.
        if (current != this) {
            defaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            saveCrashReport(thread, throwable);
        } catch (Throwable e) {
            GB_DalviNorConfig.Log("GB_CrashHandler: can not save crash report !");
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            Process.killProcess(Process.myPid());
            System.exit(10);
        }
    }

    private void saveCrashReport(Thread thread, Throwable throwable) {
        Date now = new Date();
        StringBuilder report = new StringBuilder();
        // The same Date feeds both the time line and the file name, so the two always agree.
        report.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now)).append('\n');
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                report.append("package=").append(info.packageName).append('\n')
                        .append("versionName=").append(info.versionName).append('\n')
                        .append("versionCode=").append(info.versionCode).append('\n');
            } catch (Exception e) {
                report.append("package=").append(context.getPackageName()).append('\n');
            }
        }
        report.append("model=").append(Build.MODEL).append('\n')
                .append("manufacturer=").append(Build.MANUFACTURER).append('\n')
                .append("release=").append(Build.VERSION.RELEASE).append('\n')
                .append("sdk=").append(Build.VERSION.SDK_INT).append('\n')
                .append("thread=").append(thread.getName()).append("\n\n");
        StringWriter stackTrace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTrace);
        // printStackTrace writes the whole chain, causes included, into the StringWriter, which is
        // then appended to the report.
        throwable.printStackTrace(printWriter);
        printWriter.close();
        report.append(stackTrace);

        String dir = GB_FileUtils.getDalviNorErrorPath();
        // Nothing is written when the error folder can't be made.
        if (GB_FileUtils.createPath(dir, false)) {
            // Milliseconds in the name keep two crashes within the same second from writing to the
            // same file.
            String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
            GB_FileUtils.writeByteToPath(report.toString().getBytes(), GB_FileUtils.getCompletePath(dir, name));
        }
    }
}
