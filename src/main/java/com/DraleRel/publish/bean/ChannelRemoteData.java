/*
 * Response wrapper for a channel list. The payload holds a version number and the channel entries,
 * and getItems hands those entries out as list items when a payload is present, otherwise falling
 * back to the parent's items.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.DraleRel.supplier.ListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelRemoteData extends LemonRemoteData implements Serializable {
	private static final long serialVersionUID = 4088602506456867014L;

	public ChannelVersion data;

	@Override
	public List<ListItem> getItems() {
		if (data != null) {
			return new ArrayList<>(data.classes);
		} else {
			return super.getItems();
		}
	}

	@Override
	public boolean dataIsValid() {
		// Valid only with error code 0 and a non-null channel list; an empty list still passes
		// this check.
		return getErrCode() == 0 && data != null && data.classes != null;
	}

	public class ChannelVersion implements Serializable {
		private static final long serialVersionUID = 4177903989133093371L;
		public int version;
		public List<Channel> classes;
	}

	public class Channel implements ListItem, Serializable {
		private static final long serialVersionUID = -2788023307434479767L;
		public String className;
		public String classId;
	}

}
