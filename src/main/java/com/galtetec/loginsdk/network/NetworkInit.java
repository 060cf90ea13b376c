/*
 * Builds a single Retrofit client on first use and caches it in a static, so every call shares it
 * until setBaseUrl changes the server. Requests return RxJava2 Observables and fastjson parses the
 * bodies: the user sync into ResultBean, the archive calls into a raw JSONObject. setBaseUrl has
 * to run before the first getService, because the builder rejects a null base URL.
 */
package com.galtetec.loginsdk.network;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.galtetec.loginsdk.bean.ResultBean;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 网络初始化: the game's server is reached at the base URL the game sets with setBaseUrl.
 */
public class NetworkInit {
    private static String baseUrl;
    private static Service service;

    /**
     * The game's server, for example "http://127.0.0.1:8080/" (Retrofit wants the trailing slash).
     */
    public static void setBaseUrl(String baseUrl) {
        NetworkInit.baseUrl = baseUrl;
        // Dropping the cached client is what lets a new URL take effect; without it getService
        // would keep serving the client built for the old one.
        service = null;
    }

    public static Service getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(new Retrofit2ConverterFactory())
                    .build()
                    .create(Service.class);
        }
        return service;
    }

    /**
     * Each method returns a cold Observable, so no request is sent until something subscribes.
     */
    public interface Service {
        /**同步用户信息*/
        @FormUrlEncoded
        @POST("user/syn")
        Observable<ResultBean> userSyn(@Field("gaid") String gaid, @Field("email") String email,
                                       @Field("phone") String phone, @Field("type") String type,
                                       @Field("uid") String uid, @Field("account") String account);

        @FormUrlEncoded
        @POST("archive/insert")
        Observable<JSONObject> insertArchive(@Field("userId") String userId, @Field("type") String type,
                                             @Field("archive") String archive);

        @FormUrlEncoded
        @POST("archive/update")
        Observable<JSONObject> updateArchive(@Field("userId") String userId, @Field("type") String type,
                                             @Field("archive") String archive);

        /**
         * A GET, so userId and type travel in the query string rather than in a form body.
         */
        @GET("archive/query")
        Observable<JSONObject> queryArchive(@Query("userId") String userId, @Query("type") String type);
    }
}
