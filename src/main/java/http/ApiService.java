/*
 * Retrofit declaration of the server calls, turned into a working implementation by
 * HttpClient.createApi. Every call posts to the same relative path and picks its operation through
 * a method field. Most calls send form-encoded fields, while submitFeedback sends a multipart body
 * so that photos travel with the text. Each call returns an RxJava Observable, and nothing is sent
 * until it is subscribed.
 */
package http;

import com.dalsatro.live_monitor.mvp.module.response.HttpResponse;
import com.dalsatro.live_monitor.mvp.module.response.UpgradeRespo;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Calls of the maker's server. Every call posts to one endpoint and names itself in "method".
 */
public interface ApiService {
    /**
     * Relative path, resolved against the base URL that HttpClient reads from settings.
     */
    String ENDPOINT = "app/api";

    @FormUrlEncoded
    @POST(ENDPOINT)
    Observable<HttpResponse> checkMac(@Field("mac") String mac, @Field("method") String method, @Field("appKey") String appKey);

    /**
     * The method comes first here but second in checkMac; arguments are positional, so a swap
     * sends values under the wrong field names.
     */
    @FormUrlEncoded
    @POST(ENDPOINT)
    Observable<HttpResponse> checkDealerMac(@Field("method") String method, @Field("mac") String mac, @Field("dealerCode") String dealerCode);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Observable<HttpResponse> uploadMacInfo(@Field("method") String method, @Field("mac") String mac,
                                           @Field("appVersionCode") String appVersionCode, @Field("osVersion") String osVersion,
                                           @Field("appVersionName") String appVersionName, @Field("firmwareVersion") String firmwareVersion,
                                           @Field("appKey") String appKey, @Field("phoneModel") String phoneModel,
                                           @Field("country") String country, @Field("province") String province,
                                           @Field("city") String city, @Field("deviceName") String deviceName);

    @FormUrlEncoded
    @POST(ENDPOINT)
    Observable<HttpResponse<UpgradeRespo>> checkUpgrade(@Field("mac") String mac, @Field("imgType") Character imgType,
                                                        @Field("version") String version, @Field("method") String method,
                                                        @Field("lang") String lang, @Field("ptype") String ptype);

    @Multipart
    @POST(ENDPOINT)
    Observable<HttpResponse> submitFeedback(@Part("method") RequestBody method, @Part("type") RequestBody type,
                                            @Part("description") RequestBody description, @Part("email") RequestBody email,
                                            @Part List<MultipartBody.Part> photos);
}
