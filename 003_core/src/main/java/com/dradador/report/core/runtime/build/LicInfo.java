package com.dradador.report.core.runtime.build;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 授权信息
 */
public class LicInfo {

    static {
        ReportBuilder.instance.getLicenseState();
    }

    public String getKey() {
        return LicenseState.INSTANCE.getLicensee();
    }

    public String getLic() {
        if (LicenseState.INSTANCE.getLicenseKey() == null) {
            return null;
        }
        String licensee = "Licensed to " + LicenseState.INSTANCE.getLicenseKey();
        Date date = LicenseState.INSTANCE.getExpireTime() > 0 ? new Date(LicenseState.INSTANCE.getExpireTime()) : null;
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            licensee += "，Expire：" + df.format(date);
        }
        return licensee;
    }

    public boolean isEnable() {
        return LicenseState.INSTANCE.getLicenseKey() != null && !LicenseState.INSTANCE.isExpired();
    }
}
