/*
 * Asks the server for a firmware upgrade of the last connected monitor, using the image type and
 * version held in BleConnectionStore, and passes only offers that have a URL to the view.
 */
package presenter;

import com.dalsatro.live_monitor.app.MyApp;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;

import app.device.DeviceHelper;
import contract.UpgradeView;
import http.ApiService;
import http.HttpClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import store.BleConnectionStore;

public class UpgradePresenter extends BasePresenter<UpgradeView> {
    public UpgradePresenter(UpgradeView mvpView) {
        super(mvpView);
    }

    /**
     * Asks the server for newer firmware of the connected monitor, as BleService does after
     * connecting; an offer with a file reaches the view.
     */
    public void checkUpdate() {
        // Every language other than English is sent as "cn".
        String lang = MyApp.getInstance().getResources().getConfiguration().locale.getLanguage().equals("en") ? "en" : "cn";
        disposables.add(HttpClient.getInstance().createApi(ApiService.class)
                .checkUpgrade(DeviceHelper.getLastConnectMac(), BleConnectionStore.getInstance().getImgType(),
                        BleConnectionStore.getInstance().getFirmwareVersion() + "", "queryFirmUpgrade", lang, "bt2000")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    UpgradeRespo data = response.getData();
                    // A reply without data, or without a url, counts as no upgrade, and the view
                    // is not told.
                    if (data != null && data.url != null) {
                        mvpView.showUpgradeInfo(data);
                    }
                }, Throwable::printStackTrace));
    }
}
