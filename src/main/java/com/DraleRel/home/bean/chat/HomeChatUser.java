/*
 * Plain serializable record of one chat user; string fields default to empty and ints to 0, while
 * distinct and symbol_list start null.
 */
package com.DraleRel.home.bean.chat;

import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.List;

public class HomeChatUser implements ListItem, Serializable {
	public int uid = 0;
	public String name = "";
	public String avatar = "";
	public int age = 0;
	public int sex = 0;
	public String sign = "";
	public int is_follow = 0;

	public int topic_id = 0;
	public String topic_name = "";
	public String tag = "";
	public String distinct;
	public List<String> symbol_list;
}
