/*
 * Holds a server response carrying a list of avatar entries; it counts as valid only when the base
 * check passes and the list is non-null. Each AvatarInfo holds an id, an md5, an image location
 * and a 1-based order. It also offers in-place edits used when two avatars trade images or one
 * gets a new picture.
 */
package com.DraleRel.author.mine.avatar;

import android.os.Environment;
import android.text.TextUtils;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;
import java.util.List;

public class AvatarInfoData extends LemonRemoteData {
    public List<AvatarInfo> data;

    @Override
    public boolean dataIsValid() {
        return super.dataIsValid() && data != null;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing object, created as new
     * AvatarInfoData().new AvatarInfo().
     */
    public class AvatarInfo implements Serializable {
        public int id;//图片id
        public String md5;//md5值
        public String src;//图片地址
        public int position;//排序位置 从1开始

        public boolean isLocalPath() {
            // Only a src starting with the external storage root counts as local; any other
            // non-empty value, such as a URL, is loaded as remote.
            return !TextUtils.isEmpty(src) && src.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        /**
         * 对换src/md5/id
         */
        public void switchAvatar(AvatarInfo avatarInfo) {
            // position is not exchanged, so both objects keep their slot order and trade only the
            // image identity.
            if (avatarInfo != null) {
                int temp = avatarInfo.id;
                String tempSrc = avatarInfo.src;
                String tempMd5 = avatarInfo.md5;
                avatarInfo.id = this.id;
                avatarInfo.src = this.src;
                avatarInfo.md5 = this.md5;
                this.id = temp;
                this.src = tempSrc;
                this.md5 = tempMd5;
            }
        }

        public void changeAvatar(String src) {
            this.src = src;
            // Resets id to 0 and md5 to empty, so nothing of the old image remains besides the new
            // src.
            this.id = 0;
            this.md5 = "";
        }

        @Override
        public String toString() {
            return "src = " + src + " ; md5 = " + md5 + " ; position = " + position;
        }
    }

}
