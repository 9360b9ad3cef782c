/*
 * Callback a crank-test screen implements to receive its recent crank test results as one list.
 */
package contract;

import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;

import java.util.List;

public interface CrankView {
    /**
     * @param testResultBeans the latest crank tests, newest first, or null when they could not be read
     */
    void showCrankTests(List<CrankTestResultBean> testResultBeans);
}
