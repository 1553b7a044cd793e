/*
 * Process-wide static state: the application context, process identity, startup timestamps that
 * stay -1 until assigned, activity and debug flags, and the shared config DAO.
 */
package app.runtime;

import android.content.Context;

import app.config.db.SectionDao;

public class AppRuntime {
    public static Context sApplicationContext;
    public static String sPackageName;
    public static String sCurProcessName;
    public static long sAppOncreateTime = -1;
    public static long sAppOncreateEndTime = -1;
    public static long sMainActivityStartTime = -1;
    public static long sProcessStartConsumeTime = -1;

    public static boolean sIsActivityStarted = false;
    public static boolean sIsAppInBackground = false;
    public static boolean sIsDebuggable;
    public static boolean sIsMainProcess;

    public static SectionDao configDao;

    /**
     * Replaces the shared DAO, so readers see whichever one was set last.
     */
    public static void setConfigDao(SectionDao d) {
        configDao = d;
    }
}
