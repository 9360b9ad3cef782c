/*
 * Callback through which a charge-test screen receives the latest charge test result.
 */
package contract;

import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;

public interface ChargeView {
    /**
     * @param testResultBean the latest charge test, or null when there is none
     */
    void showResult(ChargeTestResultBean testResultBean);
}
