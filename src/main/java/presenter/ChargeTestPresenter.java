/*
 * Loads the latest charge test result for the last connected device and passes it to the view. The
 * database read runs on the RxJava io scheduler and the view is updated on the Android main
 * thread. A missing result, or any exception thrown by the read, reaches the view as
 * showResult(null).
 */
package presenter;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.live_monitor.mvp.module.ChargeTestResultBean;

import app.database.ChargeTestDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


import contract.ChargeView;

public class ChargeTestPresenter extends BasePresenter<ChargeView> {
    public ChargeTestPresenter(ChargeView mvpView) {
        super(mvpView);

    }

    private static void queryLastBean(ObservableEmitter<ChargeTestResultBean> emitter){
        // With no MAC saved in preferences, the query runs with the empty string.
        String mac = SPUtils.getInstance().getString("last_connect_mac","");
        ChargeTestResultBean resultBean=ChargeTestDao.getInstance().queryLatest(mac);
        if(resultBean!=null){
            emitter.onNext(resultBean);
        }else{
            emitter.onError(new Throwable("null"));
        }
    }

    private void showResult(ChargeTestResultBean resultBean){
        mvpView.showResult(resultBean);
    }

    /**
     * The throwable is dropped; the view only learns that there is no result.
     */
    private void showError(Throwable throwable){
        mvpView.showResult(null);
    }

    public  void load(){
        disposables.add
                (Observable.create(ChargeTestPresenter::queryLastBean)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showResult,this::showError));
    }
}
