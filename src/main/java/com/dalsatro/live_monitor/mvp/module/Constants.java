package com.dalsatro.live_monitor.mvp.module;

import com.blankj.utilcode.util.c0_2;
import com.blankj.utilcode.util.d_2;

public interface Constants {
    //蓄电池电压
    float TEST_MAX_VOLT = 14.7F;
    float TEST_MIN_VOLT = 12.3F;
    String TYPE_CODE = "417c992bc3183fca";
    String FIRST_TIP_SOFTWARE = "FIRST_TIP_SOFTWARE_" + d_2.b();
    /**
     * Interface constants are initialised once, so later resource changes do not rebuild FAQ.
     */
    String FAQ = "http://api.example/app/faq_co/list/" + TYPE_CODE + "/" + c0_2.a().getString(2131820690);
}
