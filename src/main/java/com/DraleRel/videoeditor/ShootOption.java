/*
 * Lists the editing tools and playback speeds that the shoot screen can offer; each option carries
 * a lowercase string id that getName returns.
 */
package com.DraleRel.videoeditor;

public enum ShootOption {

    /**
     * 视频倒放
     */
    REVERSE("reverse"),

    /**
     * 视频滤镜
     */
    FILTER("filter"),

    /**
     * 视频速度
     */
    SPEED("speed"),

    /**
     * 视频特效
     */
    EFFECTS("effects"),

    /**
     * 特效类型 1/2倍速
     */
    SPEED_HALF("speed_half"),

    /**
     * 特效类型 标准速
     */
    SPEED_NORMAL("speed_normal"),

    /**
     * 特效类型 1.5倍速
     */
    SPEED_ONE_AND_HALF("speed_one_and_half"),

    /**
     * 特效类型 2倍速
     */
    SPEED_DOUBLE("speed_double");

    /**
     * The string id given at declaration, which differs from name(); for example, SPEED_HALF gives
     * "speed_half".
     */
    private String name;

    ShootOption(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
