/*
 * Fetches one day's stored voltage readings for the last connected device, turns them into chart
 * points, and asks the device over BLE for its history. requestHistory shows the loading state and
 * writes the count request. When an event reports sync progress 100, onMsgEvent reloads the points
 * for the view's selected time. showVoltPoints dismisses the loading state. Store reads run on the
 * io scheduler and results are delivered on the main thread.
 */
package presenter;

import com.dalsatro.live_monitor.ble.BleConstant;
import com.dalsatro.live_monitor.ble.BleManager;
import com.dalsatro.live_monitor.mvp.module.HistoricalVoltage;
import com.dalsatro.live_monitor.mvp.module.Events;
import com.dalsatro.live_monitor.mvp.module.MsgEvent;
import com.dalsatro.live_monitor.mvp.module.VoltPoint;

import app.device.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import app.database.HistoricalVoltageStore;

import contract.HistoricVoltView;


public class HistoricalVoltagePresenter extends BasePresenter<HistoricVoltView> {
    /**
     * One formatter is shared by every loadVoltPoints call, so the calls run one at a time. Its
     * pattern is reapplied at the start of each call because it is switched within the call.
     */
    private SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
    public HistoricalVoltagePresenter(HistoricVoltView hView) {
        super(hView);
    }
    /**
     * An exact-match linear scan, so removing duplicates from n readings takes up to n squared
     * comparisons.
     */
    private boolean containsTime(List<VoltPoint> pointList, long time) {
        for (VoltPoint point : pointList
        ) {
            if (point.getTime() == time) {
                return true;
            }
        }
        return false;
    }

    private synchronized void loadVoltPoints(long selectedTime, ObservableEmitter<List<VoltPoint>> emitter){
        // The day string and the MAC together form the store query.
        dateFormat.applyPattern("yyyy-MM-dd");
        List<HistoricalVoltage> voltages = HistoricalVoltageStore.getInstance()
                    .getVoltagesByMacAndTime(dateFormat.format(selectedTime), DeviceHelper.getLastConnectMac());
        List<VoltPoint> pointList = new ArrayList<>();

            // A null result from the store still emits an empty list, so the view is cleared and
            // loading is dismissed.
            if (voltages != null) {
                dateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
                for (int i = 0; i < voltages.size(); i++) {
                    // The first reading is always kept; later readings are dropped when a point
                    // with the same time exists.
                    if (i == 0) {
                        VoltPoint point = new VoltPoint();
                        // The index counts 120000 ms (2-minute) slots from selectedTime, starting
                        // at 1. A reading 300000 ms later gives 300000 / 120000 = 2, so index 3.
                        // Division truncates toward zero, so a reading 60000 ms earlier also gets
                        // index 1.
                        point.setIndex((int) ((voltages.get(i).time - selectedTime) / (120 * 1000)) + 1);
                        point.setTime(voltages.get(i).time);
                        point.setVoltage(voltages.get(i).voltage);
                        pointList.add(point);
                    } else if (!containsTime(pointList, voltages.get(i).time)) {
                        VoltPoint point = new VoltPoint();
                        point.setIndex((int) ((voltages.get(i).time - selectedTime) / (120 * 1000)) + 1);
                        point.setTime(voltages.get(i).time);
                        point.setVoltage(voltages.get(i).voltage);
                        pointList.add(point);
                    }
                }

            }
        emitter.onNext(pointList);
    }

    private void showVoltPoints(List<VoltPoint> pointList){
        mvpView.dismissLoading();
        mvpView.showVoltPoints(pointList);
    }

    /**
     * The argument is ignored; it only fits the consumer type for Observable.just(1).
     */
    private static void requestHistoricCount(Integer code){
        BleManager.getInstance().writeByte(BleConstant.GET_HISTORIC_COUNT);
    }

    public void loadHistory(long time) {
        disposables
                .add(Observable.<List<VoltPoint>>create(emitter -> loadVoltPoints(time, emitter))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showVoltPoints));
    }

    public void requestHistory(){
        mvpView.showLoading();
        // Observable.just(1) serves only to move the BLE write onto an io thread.
        disposables.add(Observable.just(1)
                .observeOn(Schedulers.io())
                .subscribe(HistoricalVoltagePresenter::requestHistoricCount));
    }

    @Subscribe
    public void onMsgEvent(MsgEvent event) {
        if (event.type == Events.SYNC_HISTORIC_PROGRESS) {
            // For this event type, data must be an Integer; the reload runs only when progress
            // equals exactly 100.
            if ((Integer) event.data == 100) {
                loadHistory(mvpView.getTimeMillis());
            }
        }
    }

}
