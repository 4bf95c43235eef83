/*
 * Maps each kind of feed item to a numeric index, a string name and a flag that marks content
 * items. Items can be looked up by int, by picture count, by text-picture subtype or by name, and
 * any lookup that finds no match falls back to TYPE_UNKONOWN. A picture count also selects a
 * multi-picture layout resource.
 */
package com.DraleRel.home.bean;

import android.text.TextUtils;

import com.DraleRel.R;

public enum HomeItemType {

	TYPE_UNKONOWN(0, "unsupport", false),

	TYPE_VIDEO(1, "vedio", true),
	TYPE_GIF(2, "gif", true), 
	TYPE_CHAT(3, "chat", false),
	TYPE_MUSIC(4, "music_topic", true),
	TYPE_TOPIC_REC(5, "topic_rec", false),

	TYPE_PICS1(11, "pics1", true), 
	TYPE_PICS2(12, "pics2", true), 
	TYPE_PICS3(13, "pics3", true), 
	TYPE_PICS4(14, "pics4", true), 
	TYPE_PICS5(15, "pics5", true), 
	TYPE_PICS6(16, "pics6", true), 
	TYPE_PICS7(17, "pics7", true), 
	TYPE_PICS8(18, "pics8", true), 
	TYPE_PICS9(19, "pics9", true),

	TYPE_TEXT(20, "text", true), 
	TYPE_AUDIO(21, "audio", true), 
	TYPE_AD_PICS(25, "ad_pics", false),
	TYPE_BANNER(26, "banner", false),

	TYPE_STICKER(27, "sticker", true),

	TYPE_TP_BIG(30, "tp_big", true),
	TYPE_TP_RIGHT(31, "tp_right", true),
	TYPE_TP_THREE(32, "tp_tree", true),

	TYPE_GP_NATIVEAD(50, "gp_native_ad", false),
	TYPE_FB_NATIVEAD(51, "fb_native_ad", false),
	TYPE_AD_PLACE_HOLDER(52, "ad_place_holder", false),

	TYPE_HASHTAG_REC(53, "hashtag_rec", false),
	TYPE_AUTHOR(54, "author", false),

	TYPE_LIVE_VIDEO(55,"live_vedio", true),
	TYPE_LIVE_PICS(56,"live_pic", true),
	
	TYPE_TEXT_LINK(60, "text_link", false),

	TYPE_FEEDBACK(70, "feed_back", false);

	private int _index;
	private String _name;
	private boolean _isContent; //是否是内容Item
	
	HomeItemType(int n, String name, boolean isContent) {
		_index = n;
		_name = name;
		_isContent = isContent;
	}

	public int getIndex() {
		return _index;
	}

	public String getName() {
		return _name;
	}

	public boolean isContent() {
		return _isContent;
	}

	/**
	 * Scans values() in declaration order and returns the first constant with a matching index, so
	 * indexes must stay unique.
	 */
	public static HomeItemType fromInt(int type) {
		for (HomeItemType ct : values()) {
			if (type == ct.getIndex()) {
				return ct;
			}
		}

		return TYPE_UNKONOWN;
	}

	/**
	 * Picture types occupy indexes 11 to 19, so a count of 3 maps to 11 + 3 - 1 = 13, which is
	 * TYPE_PICS3; counts outside 1 to 9 return TYPE_UNKONOWN.
	 */
	public static HomeItemType fromImgSize(int count) {
		if (count < 1 || count > 9)
			return TYPE_UNKONOWN;
		return fromInt(11 + count -1);
	}
	
	/**
	 * Text-picture subtypes are offsets from 30: 0 gives TYPE_TP_BIG and 2 gives TYPE_TP_THREE,
	 * while an offset with no matching index ends as TYPE_UNKONOWN through fromInt.
	 */
	public static HomeItemType fromTextpicType(int type) {
		return fromInt(30 + type);
	}

	/**
	 * Names match case-insensitively, so "GIF" resolves to TYPE_GIF; a null or empty name returns
	 * TYPE_UNKONOWN at once.
	 */
	public static HomeItemType fromString(String name) {
		if (TextUtils.isEmpty(name))
			return TYPE_UNKONOWN;
		
		for (HomeItemType ct : values()) {
			if (name.equalsIgnoreCase(ct.getName())) {
				return ct;
			}
		}
		
 		//单图用默认值
		if (name.equalsIgnoreCase("pics")) {
			return HomeItemType.TYPE_PICS1;
		}
 
		return TYPE_UNKONOWN;
	}
	
	public static boolean IsPicsType(HomeItemType type) {
		switch (type) {
		    case TYPE_PICS1:
			case TYPE_PICS2:
			case TYPE_PICS3:
			case TYPE_PICS4:
			case TYPE_PICS5:
			case TYPE_PICS6:
			case TYPE_PICS7:
			case TYPE_PICS8:
			case TYPE_PICS9:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * A size of 0 or less returns 0 instead of a layout. A size of 1, or of 9 and above, reaches
	 * the default case and gets the nine-picture layout.
	 */
	public static int getPicImageResLayoutId(int picSize) {
		if (picSize <= 0)
			return 0;
		
		switch (picSize) {
		case 2: return R.layout.img2_content_home;
		case 3:return R.layout.img3_content_home;
		case 4:return R.layout.img4_content_home;
		case 5:return R.layout.img5_content_home;
		case 6:return R.layout.img6_content_home;
		case 7:return R.layout.img7_content_home;
		case 8:return R.layout.img8_content_home;
		default:return  R.layout.img9_content_home;
		}
	}
}
