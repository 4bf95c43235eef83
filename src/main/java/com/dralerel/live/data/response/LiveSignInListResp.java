/*
 * Response for the sign-in calendar. Its data holds the daily LiveSignInfo entries, a title and
 * two surplus coin counts. isSign answers whether today's entry is already signed.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;
import java.util.List;

public class LiveSignInListResp extends DgRemoteData {
    public LiveSignIn data;

    public class LiveSignIn implements Serializable {
        public List<LiveSignInfo> list;
        public String title;
        public int SurplusCoinNum;
        public int SurplusCoinAllNum;

        /**
         * Returns true only if some entry has both is_today and is_signin equal to 1, and false
         * for a null or empty list. For example, entries {today 0, signed 1} and {today 1, signed
         * 0} give false.
         */
        public boolean isSign() {
            if (list == null || list.size() == 0) {
                return false;
            }

            for (LiveSignInfo data : list) {
                if (data.is_today == 1 && data.is_signin == 1) {
                    return true;
                }
            }
            return false;

        }

    }

    /**
     * One day in the sign-in list. is_signin and is_today are int flags that isSign compares with
     * 1.
     */
    public class LiveSignInfo implements Serializable {
        public String title;
        public int coin;
        public int is_signin;
        public int day;
        public long exp;
        public int is_today;
    }
}
