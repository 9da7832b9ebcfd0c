package com.dradador.report.core.runtime.build;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 授权信息
 */
public class LicInfo {

    static {
        LicenseInitializer.instance.initialize();
    }

    public String getKey() {
        return LicenseInfo.getKey();
    }

    public String getLic() {
        if (LicenseInfo.getLicensee() == null) {
            return null;
        }
        String licensee = LicenseInfo.getLicensee();
        Date date = LicenseInfo.getDate();
        if (date != null) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            licensee += "，Expire：" + df.format(date);
        }
        return licensee;
    }

    public boolean isEnable() {
        return LicenseInfo.isActivated();
    }
}
