/*
 * Builds a multipart feedback request from text fields and photo file paths, sends it on an IO
 * thread and reports success or failure to the FeedbackView on the main thread.
 */
package presenter;

import com.dalsatro.live_monitor.mvp.module.response.HttpResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import callback.ResponseCallback;
import contract.FeedbackView;
import http.ApiService;
import http.HttpClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackPresenter extends BasePresenter<FeedbackView> {
    /**
     * Every text field, including the method name, goes out as a text/plain part.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain");

    public FeedbackPresenter(FeedbackView mvpView) {
        super(mvpView);
    }

    /**
     * Sends the question with its photos, one part per file, and reports whether the server took
     * it.
     */
    public void submitFeedback(String type, String description, String email, List<String> paths) {
        // Adds one part per path, all named photo, so the server receives a repeated field; an
        // empty list sends only the text parts. A file is read when the request body is written,
        // not at this point.
        List<MultipartBody.Part> photos = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            photos.add(MultipartBody.Part.createFormData("photo", file.getName(),
                    RequestBody.create(MediaType.parse("image/*"), file)));
        }
        // A new API object is built for each submission, so the current base URL setting applies.
        HttpClient.getInstance().createApi(ApiService.class)
                .submitFeedback(RequestBody.create(TEXT, "submitFeedback"), RequestBody.create(TEXT, type),
                        RequestBody.create(TEXT, description), RequestBody.create(TEXT, email), photos)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseCallback(disposables) {
                    @Override
                    public void onResponseSuccess(HttpResponse response) {
                        mvpView.showSubmitResult(true);
                    }

                    @Override
                    public void onResponseCodeError(int errorCode, String msg) {
                        mvpView.showSubmitResult(false);
                    }
                });
    }
}
