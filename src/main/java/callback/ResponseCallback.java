/*
 * Observer of server replies that splits them into a success callback and an error callback, which
 * are all a subclass implements. The disposables are optional; when given, each subscription is
 * added so its owner can dispose it together with others.
 */
package callback;

import com.dalsatro.live_monitor.mvp.module.response.HttpResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Hands a server reply with code 0 to onResponseSuccess and any other reply, or a failed request
 * (code -1), to onResponseCodeError. The subscription joins the given disposables, if any.
 */
public abstract class ResponseCallback implements Observer<HttpResponse> {
    private final CompositeDisposable disposables;

    public ResponseCallback(CompositeDisposable disposables) {
        this.disposables = disposables;
    }

    public abstract void onResponseSuccess(HttpResponse response);

    public abstract void onResponseCodeError(int errorCode, String msg);

    @Override
    public void onSubscribe(Disposable d) {
        if (disposables != null) {
            disposables.add(d);
        }
    }

    @Override
    public void onNext(HttpResponse response) {
        if (response.getCode() == 0) {
            onResponseSuccess(response);
        } else {
            onResponseCodeError(response.getCode(), response.getMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        // A request that failed without a reply arrives with code -1 and the throwable's message,
        // which can be null.
        onResponseCodeError(-1, e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
