package com.peldavo.dralerel.callback;

public interface UserInfo2
{
    String getUid();
    String getName();
    String getAvatar();
    int getVip();
    String getAuthToken();
}
