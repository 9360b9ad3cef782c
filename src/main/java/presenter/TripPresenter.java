/*
 * Loads trip records of the last connected monitor from RecordStore on an IO thread and hands them
 * to the TripView on the main thread: either one page at the view's offset, or all records of one
 * day. Both queries go through emit, which turns a null result into an error, so the view receives
 * a null list whether the store returned null or the query threw.
 */
package presenter;

import com.dalsatro.live_monitor.mvp.module.RecordBean;

import app.database.RecordStore;
import app.device.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import view.TripView;

public class TripPresenter extends BasePresenter<TripView> {
    public TripPresenter(TripView mvpView) {
        super(mvpView);
    }

    /**
     * Runs on the IO scheduler for the last connected MAC. A null list is signalled as an error.
     */
    private static void emit(List<RecordBean> records, ObservableEmitter<List<RecordBean>> emitter) {
        if (records != null) {
            emitter.onNext(records);
        } else {
            // RxJava does not accept null in onNext, so null becomes an error that the subscriber
            // maps back to a null list.
            emitter.onError(new Throwable("null"));
        }
    }

    /**
     * The page of records at the view's offset, newest first. Errors reach the view as null.
     */
    public void getRecords() {
        // The offset is read on the calling thread before the stream starts, so the IO thread
        // never touches the view.
        int offset = mvpView.getOffset();
        disposables.add(Observable.<List<RecordBean>>create(emitter ->
                        emit(RecordStore.getInstance().getRecordsPage(DeviceHelper.getLastConnectMac(), offset), emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(records -> mvpView.showRecords(records), throwable -> mvpView.showRecords(null)));
    }

    /**
     * The records that started on the day of the given time.
     */
    public void getRecordsByDay(long time) {
        // The English locale keeps the digits in ASCII whatever the device language; the default
        // time zone decides which day a given time falls on.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(time);
        disposables.add(Observable.<List<RecordBean>>create(emitter ->
                        emit(RecordStore.getInstance().getRecordsByStartTime(DeviceHelper.getLastConnectMac(), day), emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(records -> mvpView.showFirstPage(records), throwable -> mvpView.showFirstPage(null)));
    }
}
