/*
 * Gives access to a user's id, name, avatar, vip value and auth token.
 */
package com.peldavo.dralerel.callback;

public interface UserInfo
{
    String getUid();
    String getName();
    String getAvatar();
    int getVip();
    String getAuthToken();
}
