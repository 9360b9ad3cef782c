/*
 * Callback UpgradePresenter uses to show a firmware offer that carries a download URL.
 */
package contract;

import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;

public interface UpgradeView {
    /**
     * @param respo the firmware the server offers
     */
    void showUpgradeInfo(UpgradeRespo respo);
}
