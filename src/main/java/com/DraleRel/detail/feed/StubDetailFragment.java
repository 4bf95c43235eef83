/*
 * A FeedDetailFragment that supplies stub id 0 and ignores the stub.
 */
package com.DraleRel.detail.feed;

import android.view.ViewStub;

public class StubDetailFragment extends FeedDetailFragment {

	@Override
	int getStubId() {
		return 0;
	}

	@Override
	void onStubReady(ViewStub stub) {
		
	}


}
