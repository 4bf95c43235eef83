/*
 * Shows a live author's detail page on top of AuthorDetailFragment. It uses its own layout, puts
 * the call and chat buttons behind a 2000 ms debounce, and registers a LiveAuthorFeedTabView as
 * the scroll layout's scrollable view provider. The call button first requires login and then
 * camera permissions, requested with code 150. When both are in place it opens the author's live
 * room through LiveManager. If permissions had to be requested, the room opens from the granted
 * callback instead. Follow state updates are ignored.
 */
package com.DraleRel.author.others.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.author.others.AuthorDetailFragment;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.openlive.LiveManager;
import com.DraleRel.view.DebouncedClickListener;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.permission.BaseMPermission;
import com.peldavo.gids.baselibs.utils.permission.PermissionRequest;
import com.dralerel.live.navigation.PermissionHelper;

import java.util.List;

public class LiveAuthorInfoFragment extends AuthorDetailFragment {

	/**
	 * The bundle is attached only when it is non-null; otherwise the fragment has no arguments.
	 */
	public static LiveAuthorInfoFragment newInstance2(Bundle bundle){
		LiveAuthorInfoFragment fragment = new LiveAuthorInfoFragment();
		if(bundle != null){
			fragment.setArguments(bundle);
		}
		return  fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container){
		return inflater.inflate(R.layout.fragment_live_author,container,false);
	}


	@Override
	protected void onBgMenuItemClick(View root) {
		super.onBgMenuItemClick(root);
		// Both buttons route their clicks to this fragment's onClick through
		// DebouncedClickListener, with a 2000 ms window.
		new DebouncedClickListener(root.findViewById(R.id.btn_call),2000,this);
		new DebouncedClickListener(root.findViewById(R.id.btn_chat),2000,this);
	}

	@Override
	protected void initFeedTab(View root, String authorId) {
		// The tab view becomes the scroll helper's scrollable view provider, so scroll checks
		// reach the current feed page. The author id goes both to the view and to its adapter.
		feedTabView2 = root.findViewById(R.id.feed_tab_view);
		scrollLayout.getHelper().setScrollableViewProvider(feedTabView2);
		feedTabView2.setReportLabelPrefix("author");
		feedTabView2.setIsMySafe(false);
		feedTabView2.setAuthorId(authorId);
		feedTabView2.setAdapterAuthorId(authorId);
	}

	@Override
	protected void setFollowState(int followState) {
	}


	private LiveAuthorFeedTabView feedTabView2;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id){
			case R.id.btn_call:
				// Nothing happens until the author info is loaded and the fragment is attached.
				if(authorInfo2==null || getActivity()==null)break;
				//判断登录
				LoginFrom loginFrom = new LoginFrom("call");
				// When requireLoginFrom returns false, the call stops here.
				if (!LoginHelper.getInstance().requireLoginFrom(getActivity(), loginFrom)) {
					return;
				}
				//判断权限
				if(checkOrRequestPermission(this, PermissionHelper.getCameraPermissions())) {
					return;
				}
				// 打开已直播界面
				LiveManager.getInstance().openRoomUrl(getActivity(), authorInfo2.getUid() );

				break;
			case R.id.btn_chat:
				getTabId();
				break;
			default:
				super.onClick(v);
				break;
		}
	}


	/**
	 * Returns true and requests the full permission set with code 150 when at least one permission
	 * is denied. It returns false when the denied list is null or empty.
	 */
	private boolean checkOrRequestPermission(Fragment fragment, String[] permissions) {
		List<String> needRequestPermissionList = BaseMPermission.getDeniedPermissions(fragment, permissions);
		if (needRequestPermissionList != null && needRequestPermissionList.size() > 0) {
			PermissionRequest.with(fragment)
					.requestCode(150)
					.permissions(permissions)
					.request();
			return true;
		}
		return false;
	}

	@com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionGranted(requestCode = 150)
	public void onBasicPermissionSuccess() {
		if (AndroidUtilsCompat.isActivityDestroyed(getActivity())) {
			return;
		}
		// 打开已直播界面
		if(authorInfo2!=null) {
			LiveManager.getInstance().openRoomUrl(getActivity(), authorInfo2.getUid());
		}
	}

	@com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionDenied(requestCode = 150)
	public void onBasicPermissionDenied() {
	}

	@com.peldavo.gids.baselibs.utils.permission.annotation.OnPermissionNeverAsk(requestCode = 150)
	public void onBasicPermissionNerver() {
	}


}
