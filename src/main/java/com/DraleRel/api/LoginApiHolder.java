/*
 * Holds the single service object for login, profile, upload-token and statistics-token endpoints
 * on the login host, which is taken from AppHelper's capability object at class load. getInstance
 * creates the holder on first use, and its constructor obtains a LoginApi implementation from
 * NetworkClient for baseUrl. getLoginService hands that implementation to callers. Query, Field,
 * Body and Header annotations decide whether each argument goes into the URL, a form body, a
 * serialized body or an HTTP header.
 */
package com.DraleRel.api;

import com.DraleRel.author.mine.avatar.AvatarInfoData;
import com.DraleRel.author.mine.model.UserInfoEditVo;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.login.auth.model.FacebookAuthInfo;
import com.DraleRel.login.auth.model.GoogleAuthInfo;
import com.DraleRel.login.model.GuestLoginRemoteData;
import com.DraleRel.login.model.GuestTokenRemoteData;
import com.DraleRel.login.model.LoginRemoteData;
import com.DraleRel.navigation.AppHelper;
import com.DraleRel.stat.StatTokenData;
import com.DraleRel.upload.model.UploadTokenRemoteData;
import com.peldavo.dralerel.network.NetworkClient;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class LoginApiHolder {
    /**
     * This is read once when the class initializes, so AppHelper must be ready before
     * LoginApiHolder is first referenced.
     */
    public static final String loginHost = AppHelper.getInstance().getCapablity().LoginHostRelease();
    public static final String baseUrl = "https://" + loginHost;

    private static volatile LoginApiHolder instance = null;
    private LoginApi loginService;

    /**
     * The volatile field plus the second null check under the class lock yield one instance even
     * when threads race on first use.
     */
    public static LoginApiHolder getInstance() {
        if (null == instance) {
            synchronized (LoginApiHolder.class) {
                if (null == instance) {
                    instance = new LoginApiHolder();
                }
            }
        }
        return instance;
    }

    private LoginApiHolder() {
        loginService = NetworkClient.getInstance().createService(getBaseUrl(), LoginApi.class);
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public LoginApi getLoginService() {
        return loginService;
    }

    public interface LoginApi {
        @GET("log/token/aliyun")
        Observable<StatTokenData> loadStatToken(@Query("reason") String aType);

        /**
         * The auth info object is sent as the request body through the service's converter, while
         * auto travels in the query string; loginWithFacebook follows the same shape.
         */
        @POST("user/oauth/google/login")
        Observable<LoginRemoteData> loginWithGoogle(@Body GoogleAuthInfo authInfo,
                                           @Query("auto") String autoLogin);

        @GET("v1/upload/photo")
        Observable<AvatarInfoData> loadAvatarUploadInfo(@Query("uid") String uid);

        /**
         * This shares the v1/upload/photo path with loadAvatarUploadInfo; only the HTTP method and
         * the form-encoded photos field tell the two requests apart.
         */
        @FormUrlEncoded
        @POST("v1/upload/photo")
        Observable<LemonRemoteData> uploadPhotos(@Field("photos") String fileNames);

        @POST("user/oauth/facebook/login")
        Observable<LoginRemoteData> loginWithFacebook(@Body FacebookAuthInfo authInfo, @Query("auto") String autoLogin);

        @FormUrlEncoded
        @POST("user/oauth/refreshToken")
        Observable<LoginRemoteData> refreshAuthToken(@Field("auth_token") String token);

        /**
         * Both guest calls use user/guest/login: the GET carries m2 and nonce_str, while the POST
         * sends the token as a header and adds ts and sig as query parameters.
         */
        @GET("user/guest/login")
        Observable<GuestTokenRemoteData> fetchGuestToken(@Query("m2") String m2,
                                                @Query("nonce_str") String nonce);

        @POST("user/guest/login")
        Observable<GuestLoginRemoteData> guestLogin(@Header("token") String token,
                                           @Query("m2") String m2,
                                           @Query("ts") String ts,
                                           @Query("nonce_str") String nonce,
                                           @Query("sig") String sig);

        @POST("user/profile")
        Observable<LoginRemoteData> updateProfile(@Body UserInfoEditVo editVo);

        @GET("user/assets/token/image")
        Observable<UploadTokenRemoteData> loadImageUploadToken(@Query("type") String type);

        /**
         * Unlike the image and video token calls, the avatar token request takes no type
         * parameter.
         */
        @GET("user/assets/token/avatar")
        Observable<UploadTokenRemoteData> loadAvatarUploadToken();

        @GET("user/assets/token/video")
        Observable<UploadTokenRemoteData> loadVideoUploadToken(@Query("type") String fileType);
    }
}
