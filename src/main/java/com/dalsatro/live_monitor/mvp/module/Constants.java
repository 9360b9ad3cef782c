/*
 * Shared constants: the battery voltage test bounds, a type code, a preference key and a FAQ
 * address built from them.
 */
package com.dalsatro.live_monitor.mvp.module;

import com.dalsatro.live_monitor.R;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.AppUtils;

public interface Constants {
    //蓄电池电压
    float TEST_MAX_VOLT = 14.7F;
    float TEST_MIN_VOLT = 12.3F;
    String TYPE_CODE = "417c992bc3183fca";
    /**
     * Holds the app version code, so each app version gets its own key.
     */
    String FIRST_TIP_SOFTWARE = "FIRST_TIP_SOFTWARE_" + AppUtils.getAppVersionCode();
    /**
     * Built once, when the interface is first used, from the language string read at that moment.
     */
    String FAQ = "http://api.example/app/faq_co/list/" + TYPE_CODE + "/" + Utils.getApp().getString(R.string.lang);
}
