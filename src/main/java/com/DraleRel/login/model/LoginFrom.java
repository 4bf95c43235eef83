/*
 * Tags a login request with the screen or action that triggered it. The tag is a report string,
 * normally one of the constants below, though the constructor accepts any value.
 */
package com.DraleRel.login.model;

import java.io.Serializable;

public class LoginFrom implements Serializable {
  private static final long serialVersionUID = -6744054970449802713L;

  /**
   * UNSET is the empty default, but the constructor always overwrites the field, so passing null
   * makes getReportExt return null.
   */
  public static final String UNSET = "";
  // 动态，
  public static final String PUBLISH = "publish";
  // 评论，
  public static final String FEED_COMMENT = "feed_comment";
  // 关注，
  public static final String FEED_FOLLOW = "feed_follow";
  /**
   * Constants without a comment carry their meaning only in the value string. A value need not
   * match its constant name: JOIN_CIRCLE reports join_topic and COMPOSE reports click_compose.
   */
  public static final String FOLLOW_PAGE = "follow_page";
  public static final String WELCOME = "welcome";
  public static final String TOPIC_GAMES = "topic_games";
  public static final String GAME_COMMENT = "game_comment";
  // 主题，
  public static final String JOIN_CIRCLE = "join_topic";
  // 加入主题-主题好友首页,
  public static final String JOIN_CIRCLE_FRIEND = "join_topic_friend";
  public static final String TOPIC_PUBLISH = "topic_publish";
  public static final String GAME_SHARE = "game_share";
  // 开黑，
  public static final String MATCH = "match";
  // 私聊，
  public static final String USER_1V1CHAT = "user_1v1chat";
  public static final String USER_FOLLOW = "user_follow";
  // 聊天输入,
  public static final String CHAT_INPUT = "chat_input";
  // 分享游戏,
  public static final String CHAT_GAME_SHARE = "chat_gameshare";
  // 红包，
  public static final String CHAT_REDBAG = "chat_redbag";
  public static final String GROUP_CHAT = "groupchat";
  /**
   * GREET reports noti_greet while SYS_MSG_LIST reports plain noti, so consumers must compare
   * whole strings, not prefixes.
   */
  public static final String GREET = "noti_greet";
  public static final String SUB_COMMENT = "sub_comment_header";
  public static final String GROUP_FOLLOW_ALL = "group_follow_all";
  public static final String GAMECENTERBLACKJACK = "gamecenterblackjack";
  public static final String COMPOSE = "click_compose";
  // 我的等级,
  public static final String MY_LEVEL = "my_level";
  // 我的粉丝,
  public static final String ME_FOLLOWERS = "me_followers";
  // 我的关注,
  public static final String ME_FOLLOW = "me_follow";
  // 我的钱包,
  public static final String MY_WALLET = "my_wallet";
  // 系统消息列表
  public static final String SYS_MSG_LIST = "noti";
  // 我的直播,
  public static final String MY_LIVE = "my_live";
  // 我的签到,
  public static final String ME_SIGNIN = "me_signin";
  public static final String TEMPLATE = "click_template";

  /**
   * No setter exists, so the tag is fixed once the object is constructed.
   */
  private String reportExt = UNSET;

  public LoginFrom(String reportExt) {
    this.reportExt = reportExt;
  }

  public String getReportExt() {
    return reportExt;
  }
}
