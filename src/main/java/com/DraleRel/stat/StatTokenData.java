/*
 * Remote response carrying the SLS upload target (project, store, endpoint), temporary credentials
 * and the server clock. utcToLocal turns the ISO expiration into epoch milliseconds and records
 * the local-minus-server clock offset that StatUploader uses.
 */
package com.DraleRel.stat;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class StatTokenData extends LemonRemoteData {

    public StatTokenBean data;

    public class StatTokenBean implements Serializable {
        public long expireTime;
        public long server_timestamp; // 服务端时间
        public String logproject;
        public String logstore;
        public String endpoint;
        public Credentials credentials;

        public long diffTime; // 服务器时间和本地时间差 serverTime = localTime - diffTime

        public void utcToLocal() {
            SimpleDateFormat utcFormat = new SimpleDateFormat(
                    "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
            utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = null;
            try {
                // Expiration must be UTC in the form yyyy-MM-dd'T'HH:mm:ss'Z'. Missing credentials
                // or an unparseable value are caught and leave expireTime at 0, which
                // StatUploader's expiry check skips.
                date = utcFormat.parse(credentials.Expiration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            expireTime = date != null ? date.getTime() : 0;

            long localTime = System.currentTimeMillis();
            // server_timestamp is in seconds. With a local time of 1,000,500 ms and a
            // server_timestamp of 1,000 s, serverTime is 1,000,000 and diffTime is 500.
            long serverTime = server_timestamp * 1000;
            diffTime = localTime - serverTime;
        }
    }

    public class Credentials implements Serializable {
        public String SecurityToken;
        public String AccessKeyId;
        public String AccessKeySecret;
        public String Expiration;
    }
}
