/*
 * Tracks the license status through one shared object: licensee, key, expiry time and its display
 * text. While no expiry has been set, a fallback limit chosen at construction decides isExpired;
 * setExpireTime switches to a fixed expiry instant or, with -1, to no expiry at all.
 */
package com.dradador.report.core.runtime.build;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class LicenseState {

    private String version;
    private String licensee;
    private String queryKey;
    private long expireTime;
    private long limitTime;
    private String expireText;

    /**
     * Created at class initialization, so the fallback limit counts from that moment.
     */
    protected static LicenseState INSTANCE = new LicenseState();

    private LicenseState() {
        // without a license the trial ends after a random number of days, or after three hours
        int t = new Random().nextInt(10);
        if (t > 0) {
            // For t = 3 the limit is now plus 259,200,000 ms; t is at most 9, so the int product
            // stays in range.
            limitTime = 86400000 * t + new Date().getTime();
        } else {
            limitTime = 10800000L+ new Date().getTime();
        }
    }

    /**
     * expireTime -1 never expires; 0, the field's default, compares against limitTime; any other
     * value is the expiry instant itself.
     */
    protected boolean isExpired() {
        long currentTime = new Date().getTime();
        if (expireTime== -1) {
            return false;
        } else if (expireTime== 0) {
            if (currentTime > limitTime) {
                return true;
            } else {
                return false;
            }
        } else{
            if (currentTime> expireTime) {
                return true;
            } else {
                return false;
            }
        }
    }

    public String getVersion() {
        if(version==null){
            version=LicenseCrypto.INSTANCE.getVersion();
        }
        return version;
    }

    protected void setLicenseKey(String queryKey) {
        this.queryKey= queryKey;
    }

    public String getLicenseKey() {
        return this.queryKey;
    }

    /**
     * Formats the expiry as yyyy-MM-dd HH:mm:ss in the default time zone, or stores the text
     * Unlimited for -1.
     */
    protected void setExpireTime(long expireTime) {
        this.expireTime= expireTime;
        if(expireTime == -1){
            this.expireText = "Unlimited";
            return;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(expireTime);
        Date date = c.getTime();
        this.expireText= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    protected void setLicensee(String licensee) {
        this.licensee= licensee;
    }

    public String getLicensee() {
        return this.licensee;
    }

    protected long getExpireTime(){
        return this.expireTime;
    }

    public String getExpireText(){
        return this.expireText;
    }
}
