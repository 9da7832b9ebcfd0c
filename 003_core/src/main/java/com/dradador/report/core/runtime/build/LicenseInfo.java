/*
 * Holds process-wide license details in static fields. The version and licensee setters store
 * prefixed strings and ignore null, while the key is stored as given. Activation turns on only
 * when passed 1 and is never reset, and the date is built from epoch milliseconds. Each getter
 * returns the last stored value, so values stay null or false until they are set.
 */
package com.dradador.report.core.runtime.build;

import java.util.Calendar;
import java.util.Date;

public class LicenseInfo {
    private static String version;
    private static String licensee;
    private static String key;
    private static Date date;
    private static boolean activated;

    protected static void setVersion(String v) {
        if (v == null) {
            return;
        }
        version = "baskreport-" + v;
    }

    protected static void setLicensee(String licensee) {
        if (licensee == null) {
            return;
        }
        LicenseInfo.licensee = "Licensed to " + licensee;
    }

    protected static void setKey(String key) {
        LicenseInfo.key = key;
    }

    protected static void activate(int flag) {
        if (flag == 1) {
            activated = true;
        }
    }

    public static void setDate(long current) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(current);
        date = cal.getTime();
    }

    protected static boolean isActivated() {
        return activated;
    }

    protected static String getLicensee() {
        return licensee;
    }

    protected static String getVersion() {
        return version;
    }

    protected static String getKey() {
        return key;
    }

    public static Date getDate() {
        return date;
    }
}
