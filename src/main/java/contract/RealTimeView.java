/*
 * Callback through which a screen receives the monitor's most recent live data frame.
 */
package contract;

import com.dalsatro.live_monitor.mvp.module.RealTimeBean;

public interface RealTimeView {
    /**
     * @param realTimeBean the last live data, or null when there is none
     */
    void onRealTimeData(RealTimeBean realTimeBean);
}
