/*
 * Signs and sends a guest login request. It URL-encodes the Android id, nonce, token and timestamp
 * as UTF-8, joins them as m2, nonce_str, token and ts pairs in that fixed order, appends webSign
 * directly with no separator, and uses the MD5 of that text as the sign. When no login service
 * exists, it returns without calling the listener.
 */
package com.DraleRel.login.request;

import com.DraleRel.login.model.GuestLoginRemoteData;
import com.DraleRel.api.LoginApiHolder;
import com.peldavo.gids.baselibs.listener.ResultListener;
import com.peldavo.gids.baselibs.network.NetworkManager;
import com.peldavo.gids.baselibs.utils.FileUtils;
import com.peldavo.dralerel.network.NetworkRequester;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import io.reactivex.Observable;

public class GuestLoginRequest extends NetworkRequester {

    private final String tag = "GuestLoginRequest";

    public void requestGuestLogin(String token, String timestamp, String nonce, String webSign, ResultListener<GuestLoginRemoteData> listener) {

        LoginApiHolder.LoginApi service = LoginApiHolder.getInstance().getLoginService();
        if (service == null) {
            return;
        }
        String androidId = NetworkManager.getInstance().getAndroidId();
        // The encoded values are only used to build the signature; the raw values are sent.
        String encodedAndroidId;
        try {
            encodedAndroidId = URLEncoder.encode(androidId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the raw value is used in the signature; the same fallback applies
            // to each field below.
            encodedAndroidId = androidId;
        }

        String encodedNonce;
        try {
            encodedNonce = URLEncoder.encode(nonce, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedNonce = nonce;
        }
        String encodedToken;
        try {
            encodedToken = URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedToken = token;
        }
        String encodedTimestamp;
        try {
            encodedTimestamp = URLEncoder.encode(timestamp, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedTimestamp = timestamp;
        }
        // Example: androidId id1, nonce n, token t, timestamp 100 and webSign K give
        // m2=id1&nonce_str=n&token=t&ts=100K, and a space in any value would appear as + after
        // encoding. Changing the key order or the separators changes the MD5.
        String value = "m2="+encodedAndroidId+"&nonce_str="+encodedNonce+"&token="+encodedToken+"&ts="+encodedTimestamp + webSign;
        String sign = FileUtils.md5(value);
        Observable<GuestLoginRemoteData> observable = service.guestLogin(token, androidId, timestamp, nonce, sign);
        request(observable, listener);
    }
}
