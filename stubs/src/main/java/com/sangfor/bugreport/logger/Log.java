// Stand-in for the Sangfor VPN SDK's logger (the VPN is not rebuilt): writes to the Android log.
package com.sangfor.bugreport.logger;

public class Log {

    private Log() {
    }

    public static void info(String tag, String format, Object... args) {
        android.util.Log.i(tag, String.format(format, args));
    }

    public static void error(String tag, String message, Throwable t) {
        android.util.Log.e(tag, message, t);
    }
}
