/*
 * Loads the recent crank test results for the last connected device on the io scheduler and
 * delivers them to the view on the main thread. A null list, or an exception thrown while reading,
 * reaches the view as showCrankTests(null).
 */
package presenter;

import com.blankj.utilcode.util.SPUtils;
import com.dalsatro.live_monitor.mvp.module.CrankTestResultBean;

import app.database.CrankTestDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;


import contract.CrankView;

public class CrankTestPresenter extends BasePresenter<CrankView> {
    public CrankTestPresenter(CrankView resultBeanView) {
        super(resultBeanView);
    }

    private static void queryCrankTests(ObservableEmitter<List<CrankTestResultBean>> emitter){
        String mac = SPUtils.getInstance().getString("last_connect_mac","");
        List<CrankTestResultBean> resultBeans = CrankTestDao.getInstance().queryRecent(mac);
        // Only null becomes an error; an empty list is passed to the view unchanged.
        if(resultBeans!=null){
            emitter.onNext(resultBeans);
        }else{
            emitter.onError(new Throwable("null"));
        }
    }
    private void showCrankTests(List<CrankTestResultBean> resultBeans){
        mvpView.showCrankTests(resultBeans);
    }

    /**
     * The error detail is dropped, so the view cannot tell a missing list from a failed read.
     */
    private void showError(Throwable throwable){
        mvpView.showCrankTests(null);
    }

    public  void load(){
        disposables.add
                (Observable.create(CrankTestPresenter::queryCrankTests)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::showCrankTests,this::showError));
    }
}
