/*
 * Response wrapper for a publish result. Success needs an outer error code of 0, a payload and an
 * inner code of 0, so both levels must agree.
 */
package com.DraleRel.publish.bean;

import com.DraleRel.bean.remotebean.LemonRemoteData;

import java.io.Serializable;

public class PublishResultData extends LemonRemoteData implements Serializable {
	private static final long serialVersionUID = -7571754752092343306L;

	public PublishResult data;

	public boolean isPublishSuccess() {
		return getErrCode() == 0 && data != null && data.code == 0;
	}

	public class PublishResult implements Serializable {
		private static final long serialVersionUID = 8910623395482456132L;
		public int code;
		public String msg;
	}
}
