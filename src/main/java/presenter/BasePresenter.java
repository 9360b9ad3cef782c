/*
 * Base presenter that keeps a view reference and a CompositeDisposable.
 */
package presenter;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the view a presenter reports to and the streams it started; detachView ends both.
 */
public class BasePresenter<V> {
    protected V mvpView;
    protected final CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(V mvpView) {
        this.mvpView = mvpView;
    }

    public void detachView() {
        // clear disposes every added stream but leaves the container usable for later
        // subscriptions, unlike dispose.
        disposables.clear();
        mvpView = null;
    }
}
