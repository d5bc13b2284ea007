/*
 * Builds one Retrofit client on first use and exposes the server calls as RxJava Observables.
 * Every call takes its full address through @Url, which replaces the builder's base URL, so
 * callers supply the address each time. Replies parse into BaseResp or the RespBody classes.
 */
package com.aichang.base.net;

import com.aichang.base.net.resp.BaseResp;
import com.aichang.base.net.resp.RespBody;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;
import rx.Observable;

public class NetClient {
    private static Api api;

    public static Api getApi() {
        if (api == null) {
            // Retrofit tries converters in order. Scalars comes before Gson, so String parts and
            // fields go out as plain text, not as JSON-quoted strings, while Gson handles the
            // response classes.
            api = new Retrofit.Builder().baseUrl("http://localhost/")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(Api.class);
        }
        return api;
    }

    public interface Api {
        @GET
        Observable<RespBody.ShowTopicDetail> showTopicDetail(@Url String url, @Query("tid") String tid);

        @GET
        Observable<RespBody.RecommentVideo> recommentVideo(@Url String url, @Query("tid") String tid);

        /**
         * Both values travel in the query string; the add and remove calls below send the same
         * pair as form fields.
         */
        @GET
        Observable<RespBody.CheckFavorite> checkFaverite(@Url String url, @Query("tid") String tid, @Query("sig") String sig);

        @FormUrlEncoded
        @POST
        Observable<BaseResp> addFaverite(@Url String url, @Field("tid") String tid, @Field("sig") String sig);

        @FormUrlEncoded
        @POST
        Observable<BaseResp> unFaverite(@Url String url, @Field("tid") String tid, @Field("sig") String sig);

        @Multipart
        @POST
        Observable<RespBody.Login> login(@Url String url, @Part("nickname") String nickname, @Part("type") String type,
                                         @Part("token") RequestBody token, @Part("uid") String uid,
                                         @Part("gender") String gender, @Part MultipartBody.Part image);

        @FormUrlEncoded
        @POST
        Observable<BaseResp> shareLog(@Url String url, @Field("tid") String tid, @Field("platform") String platform);
    }
}
