/*
 * Adds to the audience profile the fan and follow counts, coin spending, follow state and two
 * booleans: whether the user joined the room and whether this entry is the current user. The
 * fields are set only through setters, with no checks.
 */
package com.dralerel.live.data.bean;

public class AudienceInfo extends AudienceBean {
    private int fans;
    private int follows;
    private int coin_expense;

    private int is_follow;//(0:未关注，1:已关注)
    private boolean isJoinRoom;
    private boolean isMyself;

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollows() {
        return follows;
    }

    public void setFollows(int follows) {
        this.follows = follows;
    }

    public int getCoin_expense() {
        return coin_expense;
    }

    public void setCoin_expense(int coin_expense) {
        this.coin_expense = coin_expense;
    }

    /**
     * Returns the int state, not a boolean, despite the is-prefix.
     */
    public int isIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * This flag and isMyself default to false until a caller sets them.
     */
    public boolean isJoinRoom() {
        return isJoinRoom;
    }

    public void setJoinRoom(boolean joinRoom) {
        isJoinRoom = joinRoom;
    }

    public boolean isMyself() {
        return isMyself;
    }

    public void setMyself(boolean myself) {
        isMyself = myself;
    }
}
