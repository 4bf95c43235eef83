package com.dralerel.live.data.conf;

import java.io.Serializable;

/**
 * pkId is an integer rule code (1, 2 or 3 per its comment), not the string pk_id used elsewhere.
 */
public class PkConfig implements Serializable {
    public int time; //时间
    public int pkId; // pk匹配规则ID 1:1v1,2:3v3,3:5v5',
    public int round; //PK轮数
    public boolean isMatch; // 系统匹配
}
