/*
 * Compound status bar that inflates its layout, then creates a StatusPresenterImpl in its
 * constructor and starts a load, so results begin arriving as soon as the view exists. showStatus
 * resizes the bar and divider and fills the bar according to the state code. Depending on the
 * state, it shows a permission prompt, a plain title, up to four overlapping thumbnails, or an
 * almost collapsed bar. Clicks on the bar go to the presenter, which uses the last reported state
 * to decide between requesting permission and saving.
 */
package com.DraleRel.status.sync;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.status.data.StatusBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Status管理同步Layout
 */
public class StatusSyncView extends RelativeLayout implements View.OnClickListener, StatusSyncContract.StatusView {

	private StatusSyncContract.StatusPresenter presenter;
	private View statusLayout;  // Status Bar
	private TextView statusTitle;   // Status Title
	private View moreIcon;  // More Icon
	private View nowLabel;  // Now Label
	private RelativeLayout coverLayout; // 封面图片布局
	private int thumbWidth; // StatusBean缩略图宽度
	private int thumbHeight;    // StatusBean缩略图高度
	private View divider;


	public StatusSyncView(Context context, AttributeSet attrs) {
		// Passes -1 as the default style attribute.
		this(context, attrs, -1);
	}

	public StatusSyncView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Views are bound before the presenter starts loading, so any later showStatus call finds
		// its fields set.
		initViews();
		initPresenter();
	}


	private void initPresenter() {
		presenter = new StatusPresenterImpl();
		presenter.setView(this);
		presenter.load();
	}


	/**
	 * Init views
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.status_sync_layout, this);
		statusLayout = findViewById(R.id.statues_layout);
		statusLayout.setOnClickListener(this);
		statusTitle = findViewById(R.id.tv_status);
		moreIcon = findViewById(R.id.iv_more);
		nowLabel = findViewById(R.id.tv_now);
		coverLayout = findViewById(R.id.cover_layout);
		// The thumbnail size of 33 by 35 dp is converted to pixels once and reused for every cover
		// image.
		thumbWidth = DensityUtils.dp2px(getContext(), 33);
		thumbHeight = DensityUtils.dp2px(getContext(), 35);

		divider = findViewById(R.id.divider);
		// The bar starts at zero height and stays hidden until the first showStatus call resizes
		// it.
		statusLayout.getLayoutParams().height = 0;
		divider.getLayoutParams().height = DensityUtils.dp2px(getContext(), 1);
	}


	@Override
	public void showStatus(int state, List<StatusBean> statusBeans) {
		// Results can arrive after the screen is gone; nothing is touched unless the context is an
		// Activity that is not finishing.
		if (!(getContext() instanceof Activity) || (((Activity) getContext()).isFinishing())) {
			return;
		}

		ViewGroup.LayoutParams layoutParams = statusLayout.getLayoutParams();
		ViewGroup.LayoutParams lineLayoutParam = divider.getLayoutParams();
		switch (state) {
			case 1: // storage permission missing
				// States 1 and 3 use a 45 dp bar, while state 2 uses 35 dp; all three use a 10 dp
				// divider.
				lineLayoutParam.height = DensityUtils.dp2px(getContext(), 10);
				layoutParams.height = DensityUtils.dp2px(getContext(), 45);
				statusTitle.setText(getContext().getString(R.string.status_permission));
				nowLabel.setVisibility(VISIBLE);
				moreIcon.setVisibility(GONE);
				coverLayout.setVisibility(GONE);
				break;
			case 2: // no new statuses
				lineLayoutParam.height = DensityUtils.dp2px(getContext(), 10);
				layoutParams.height = DensityUtils.dp2px(getContext(), 35);
				statusTitle.setText(getContext().getString(R.string.friend_status));
				nowLabel.setVisibility(GONE);
				moreIcon.setVisibility(VISIBLE);
				coverLayout.setVisibility(GONE);
				break;
			case 3: // new statuses ready
				// An empty or null ready list returns before any change, so the previous layout
				// and sizes stay in place.
				if (statusBeans == null || statusBeans.isEmpty()) {
					return;
				}
				lineLayoutParam.height = DensityUtils.dp2px(getContext(), 10);
				layoutParams.height = DensityUtils.dp2px(getContext(), 45);
				statusTitle.setText(getContext().getString(R.string.friend_status));
				nowLabel.setVisibility(GONE);
				moreIcon.setVisibility(VISIBLE);
				coverLayout.setVisibility(VISIBLE);
				// Old thumbnails are removed so repeated results do not stack up.
				coverLayout.removeAllViews();
				// Holds the caller's list lock while the entries are copied, then reads the copy.
				synchronized (statusBeans) {
					StatusBean[] snapshot = statusBeans.toArray(new StatusBean[0]);
					int size = snapshot.length;
					// At most four thumbnails are drawn, taken from the front of the snapshot;
					// null entries are skipped but still use up an index.
					for (int i = 0; i < size && i < 4; i++) {
						StatusBean item = snapshot[i];
						if (item != null) {
							FrameLayout layout = new FrameLayout(getContext());
							layout.setBackgroundResource(R.color.white);
							layout.setPadding(0, 0, DensityUtils.dp2px(getContext(), 1), 0);
							SimpleDraweeView thumbView = new SimpleDraweeView(getContext());
							FrameLayout.LayoutParams imageViewLayoutParam = new FrameLayout.LayoutParams(-1, -1);
							layout.addView(thumbView, imageViewLayoutParam);
							RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(thumbWidth, thumbHeight);
							layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

							// Each thumbnail is right-aligned and shifted 20 dp further left. For
							// example, i = 0 sits at the edge and i = 3 sits 60 dp in; since each
							// is 33 dp wide, neighbours overlap by 13 dp.
							layoutParam.rightMargin = DensityUtils.dp2px(getContext(), 20) * i;
							coverLayout.addView(layout, layoutParam);
							// The path is whatever the loader put in the bean, which after a copy
							// pass points to the cached file.
							ImageLoader.load(thumbView, thumbWidth, thumbHeight, item.path, -1);
						}
					}
				}
				break;
			default: // status sync off or WhatsApp not installed: hide the bar
				lineLayoutParam.height = DensityUtils.dp2px(getContext(), 0);
				// The bar keeps 1 dp of height here, and the divider is set to 0.
				layoutParams.height = DensityUtils.dp2px(getContext(), 1);
				break;
		}
		// The parameter objects were changed in place; setting them again makes both views lay out
		// with the new heights.
		divider.setLayoutParams(lineLayoutParam);
		statusLayout.setLayoutParams(layoutParams);
	}


	@Override
	public void onClick(View view) {
		// Any click on the bar is forwarded; the presenter decides what to do from the last state.
		presenter.onViewClicked();
	}

}
