/*
 * Shows a guide overlay over the first child of a room list and turns a tap on it into a room
 * click. show records the fragment and RecyclerView, takes the list's child at index 0 as the
 * target, builds the overlay from a layout and wires four of its views to one handler. That
 * handler dismisses the overlay and, if the host activity is not destroyed, hands the first list
 * item to the listener given at construction.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.dralerel.ui.view.guide.GuideBuilder;
import com.peldavo.dralerel.ui.view.guide.GuideViewFinder;
import com.peldavo.dralerel.ui.view.guide.GuideViewHolder;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.LiveRoomInfo;
import com.dralerel.live.ui.adapter.LiveRoomBinder;

import java.util.List;

public class GuideOverlay {
    private RecyclerView recyclerView;
    private LiveRoomInfo roomInfo;
    private Fragment fragment;
    private LiveRoomBinder.RoomClickListener listener;
    private GuideBuilder guide;

    public GuideOverlay(LiveRoomBinder.RoomClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fields are assigned before findTargetView because it reads the recyclerView field. Returns
     * false, showing nothing, when there is no child at index 0 or the list is empty.
     */
    public boolean show(Fragment fragment, RecyclerView recyclerView, List<Object> list) {
        this.fragment = fragment;
        this.recyclerView = recyclerView;
        View root = findTargetView(fragment);
        if (root == null) return false;
        if (list == null || list.size() == 0) return false;
        // The first element is cast to LiveRoomInfo, so the list must start with a room; this is
        // the room a tap opens.
        roomInfo = (LiveRoomInfo) list.get(0);
        int w = root.getWidth();
        guide = new GuideBuilder(fragment)
                .setTargetView(root)
                .setLayoutId(R.layout.layout_live_list_guide)
                .setListener(new GuideBuilder.GuideListener() {
                    @Override
                    public void onGuideShow(GuideViewHolder guideViewHolder) {
                        View view = guideViewHolder.findView(R.id.submit_area);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // A width of 0 means the target has not been laid out yet, so the layout's
                        // own size for the tap area is kept; otherwise it becomes a square as wide
                        // as the target, e.g. 360 by 360.
                        if(w > 0) {
                            params.width = w;
                            params.height = w;
                        }
                        // Every one of these views routes to onGuideClick, so a tap anywhere on
                        // them both dismisses the guide and opens the room.
                        view.setOnClickListener((v) -> onViewClick(guideViewHolder, v));
                        guideViewHolder.findView(R.id.tv_title).setOnClickListener((v) -> onViewClick(guideViewHolder, v));
                        guideViewHolder.findView(R.id.iv_arrow).setOnClickListener((v) -> onViewClick(guideViewHolder, v));
                        guideViewHolder.findView(R.id.iv_avatar).setOnClickListener((v) -> onViewClick(guideViewHolder, v));
                    }

                    private void onViewClick(GuideViewHolder guideViewHolder, View view) {
                        onGuideClick(guideViewHolder);
                    }

                    @Override
                    public void onGuideDismiss(GuideViewHolder guideViewHolder) {

                    }
                });
        guide.show();
        return true;
    }

    private View findTargetView(Fragment fragment) {
        if (fragment == null || recyclerView == null) return null;
        return GuideViewFinder.getChildAt(recyclerView, 0);
    }

    /**
     * The overlay is dismissed first, even when the room click is then skipped because there is no
     * listener, no fragment, or the activity is already destroyed.
     */
    private void onGuideClick(GuideViewHolder guideViewHolder) {
        // 移除引导蒙层
        guideViewHolder.dismiss();
        if (listener != null && fragment != null) {
            if(!AndroidUtilsCompat.isContextDestroyed(fragment.getActivity())) {
                // 触发进入直播间
                listener.onRoomClick(roomInfo);
            }
        }
    }
}
