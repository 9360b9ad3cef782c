/*
 * Screen contract for one day of voltage history: it takes the points, toggles a loading indicator
 * and supplies the day to query.
 */
package contract;

import com.dalsatro.live_monitor.mvp.module.VoltPoint;

import java.util.List;

public interface HistoricVoltView {
    void showVoltPoints(List<VoltPoint> voltPoints);

    void showLoading();

    void dismissLoading();

    /**
     * @return the start of the day that is shown
     */
    long getTimeMillis();
}
