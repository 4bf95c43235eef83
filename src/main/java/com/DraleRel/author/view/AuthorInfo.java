/*
 * Serializable profile value for an author, built by static factories from the logged-in user,
 * feed authors, remote profile payloads and follow lists. The String fields start empty, but the
 * setters and several factories store null as given, so only getUid replaces null with an empty
 * string. Each factory copies the fields its source has and leaves the rest at their defaults,
 * such as gender 0 and ext null.
 */
package com.DraleRel.author.view;

import android.content.Context;

import com.DraleRel.R;
import com.DraleRel.author.mine.model.AuthorInfoRemoteData;
import com.DraleRel.author.mine.model.FollowFeedItem;
import com.DraleRel.author.mine.model.FollowerFeedItem;
import com.DraleRel.author.mine.model.UserExtData;
import com.DraleRel.author.mine.model.UserInfoRemoteData;
import com.DraleRel.home.bean.feeditem.FeedAuthor;
import com.DraleRel.login.user.User;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.io.Serializable;

public class AuthorInfo implements Serializable {

    /**
     * Pinned so the serialized form's version does not depend on a computed default.
     */
    private static final long serialVersionUID = -8394683657381006302L;
    private String uid = "";

    private String pendant;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    private String icon = "";
    private String bigIcon = "";
    private String name = "";
    private String age = "";
    private String sign = "";

    /**
     * Public as well as exposed through accessors, so both paths read and write the same field.
     */
    public int gender;

    public UserExtData ext;

    public AuthorInfo() {

    }

    public String getUid() {
        // Null maps to an empty string, so callers can compare or concatenate without a null
        // check.
        return uid == null ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Calls the no-argument constructor first, so the other String fields keep their empty
     * defaults.
     */
    public AuthorInfo(String uid) {
        this();
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public UserExtData getExt() {
        return ext;
    }

    public void setExt(final UserExtData ext) {
        this.ext = ext;
    }

    public String getPendant() {
        return pendant;
    }

    public void setPendant(final String pendant) {
        this.pendant = pendant;
    }

    /**
     * A null user gives null. A signed-out user yields an empty id, icon and age, a localized
     * placeholder name and sign from the application context, gender 0 and no ext. For a signed-in
     * user, only the invite code is carried into a new ext.
     */
    public static AuthorInfo parse(User user) {
        if (user == null) {
            return null;
        }
        AuthorInfo authorInfo = new AuthorInfo();

        if (user.isLogin()) {
            authorInfo.setUid(user.getId());
            authorInfo.setIcon(user.getAvatar());
            authorInfo.setName(user.getName());
            authorInfo.setAge(user.getAge());
            authorInfo.setSign(user.getSign());
            authorInfo.setGender(user.getGender());
            UserExtData ext = new UserExtData();
            ext.inv_code = user.getInvCode();
            authorInfo.setExt(ext);
        } else {
            Context context = AppContext.getContext();
            authorInfo.setUid("");
            authorInfo.setIcon("");
            authorInfo.setName(context.getString(R.string.not_login_name));
            authorInfo.setAge("");
            authorInfo.setSign(context.getString(R.string.not_login_sign));
            authorInfo.setGender(0);
            authorInfo.setExt(null);
        }
        return authorInfo;
    }

    /**
     * Never returns null: for a null author the result keeps every default, including an empty
     * uid.
     */
    public static AuthorInfo fromFeedUserInfo(FeedAuthor userInfo) {
        AuthorInfo info = new AuthorInfo();
        if (userInfo != null) {
            info.uid = userInfo.id;
            info.name = userInfo.name;
            info.icon = userInfo.avatar;
        }
        return info;
    }

    /**
     * Copies the values without checks, so null arguments are stored as null.
     */
    public static AuthorInfo From(String uid, String name, String avatar) {
        AuthorInfo info = new AuthorInfo();
        info.uid = uid;
        info.name = name;
        info.icon = avatar;
        return info;
    }

    /**
     * 根据远程的UserProfile信息构造
     */
    public static AuthorInfo fromUserInfoRemoteData(UserInfoRemoteData.UserInfo userInfo) {
        if (userInfo == null) {
            return null;
        }
        AuthorInfo authorInfo = new AuthorInfo();
        authorInfo.setUid(userInfo.id);
        // String.valueOf turns an age of 0 into "0", unlike fromAuthorInfoRemoteData, which maps 0
        // to an empty string.
        authorInfo.setAge(String.valueOf(userInfo.age));
        authorInfo.setGender(userInfo.gender);
        authorInfo.setName(userInfo.name);
        authorInfo.setSign(userInfo.sign);
        authorInfo.setIcon(userInfo.avatar);
        authorInfo.setBigIcon(userInfo.big_avatar);

        return authorInfo;
    }

    /**
     * 根据远程的AuthorInfo信息构造，该信息是一个大集合，包含UserInfo等信息。
     */
    public static AuthorInfo fromAuthorInfoRemoteData(AuthorInfoRemoteData.Author info) {
        if (info == null) {
            return null;
        }
        AuthorInfo authorInfo = new AuthorInfo();

        // A missing user block still yields an object that carries ext, with an empty uid.
        AuthorInfoRemoteData.UserInfo userInfo = info.user;
        if (userInfo != null) {
            authorInfo.setUid(userInfo.id);
            // An age of 0 is treated as unknown: 0 gives "" and 25 gives "25".
            authorInfo.setAge(userInfo.age == 0 ? "" : String.valueOf(userInfo.age));
            authorInfo.setGender(userInfo.gender);
            authorInfo.setName(userInfo.name);
            authorInfo.setSign(userInfo.sign);
            authorInfo.setIcon(userInfo.avatar);
            authorInfo.setBigIcon(userInfo.big_avatar);
            authorInfo.setPendant(userInfo.pendant);
        }

        authorInfo.setExt(info.ext);

        return authorInfo;
    }

    /**
     * Follow entries carry only the id, name, sign and avatar; gender stays 0, and age and bigIcon
     * stay empty.
     */
    public static AuthorInfo fromFollowFeedInfo(FollowFeedItem userInfo) {
        if (userInfo == null) {
            return null;
        }
        AuthorInfo authorInfo = new AuthorInfo();
        authorInfo.setUid(userInfo.author_id);
        authorInfo.setName(userInfo.name);
        authorInfo.setSign(userInfo.sign);
        authorInfo.setIcon(userInfo.avatar);
        return authorInfo;
    }

    public static AuthorInfo fromFollowerFeedInfo(FollowerFeedItem userInfo) {
        if (userInfo == null) {
            return null;
        }
        AuthorInfo authorInfo = new AuthorInfo();
        authorInfo.setUid(userInfo.uid);
        authorInfo.setName(userInfo.name);
        authorInfo.setSign(userInfo.sign);
        authorInfo.setIcon(userInfo.avatar);
        return authorInfo;
    }
}
