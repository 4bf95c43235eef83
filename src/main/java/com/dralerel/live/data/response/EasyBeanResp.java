/*
 * Response type with a serializable inner EasyBean that holds only an unread count, not_read_num,
 * behind a getter and setter.
 */
package com.dralerel.live.data.response;

import com.peldavo.dralerel.bean.remote.DgRemoteData;

import java.io.Serializable;

public class EasyBeanResp extends DgRemoteData{
    public class EasyBean implements Serializable {
        private int not_read_num;
        public int getNot_read_num() {
            return not_read_num;
        }

        public void setNot_read_num(int not_read_num) {
            this.not_read_num = not_read_num;
        }
    }
}
