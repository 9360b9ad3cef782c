/*
 * Reads the stored real-time reading for the last connected device on the io scheduler and passes
 * it to the view on the main thread. A missing reading, or an exception thrown while reading, is
 * reported as onRealTimeData(null).
 */
package presenter;

import com.dalsatro.live_monitor.mvp.module.RealTimeBean;

import app.database.RealTimeDataStore;

import app.device.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


import contract.RealTimeView;

public class RealTimePresenter extends BasePresenter<RealTimeView> {
    public RealTimePresenter(RealTimeView mvpView) {
        super(mvpView);
    }

    private static void queryRealTime(ObservableEmitter<RealTimeBean> emitter) {
        RealTimeBean bean = RealTimeDataStore.getInstance().getRealTimeBean(DeviceHelper.getLastConnectMac());
        if(bean!=null){
            emitter.onNext(bean);
        }else{
            emitter.onError(new Throwable("null"));
        }
    }

    private void showRealTime(RealTimeBean bean){
        mvpView.onRealTimeData(bean);
    }

    /**
     * The error detail is dropped; the view sees null in both cases.
     */
    private void showError(Throwable throwable){
        mvpView.onRealTimeData(null);
    }

    public  void load(){
        disposables.add
                (Observable.create(RealTimePresenter::queryRealTime)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showRealTime,this::showError));
    }
}
