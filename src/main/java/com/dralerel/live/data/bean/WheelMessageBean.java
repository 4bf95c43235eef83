/*
 * Message carrying one wheel spin state: status string, winning number, time and index, stored in
 * a nested WheelInfo.
 */
package com.dralerel.live.data.bean;

import java.io.Serializable;

public class WheelMessageBean extends MessageBean {
    //转盘状态（时间：开始字符串start还是结束字符串bingo）   预留
    public WheelInfo wheel = new WheelInfo();

    /**
     * wheel is created by its field initializer before this body runs, so it is never null here.
     */
    public WheelMessageBean(String status, String luckNum, long time, int index) {
        wheel.wheel_status = status;
        wheel.luckNum = luckNum;
        wheel.luck_time = time;
        wheel.luck_index = index;
    }

    public static class WheelInfo implements Serializable{
        public String wheel_status;
        public String luckNum; //中奖号码,单个数字
        public long luck_time;
        public int luck_index;
    }
}
