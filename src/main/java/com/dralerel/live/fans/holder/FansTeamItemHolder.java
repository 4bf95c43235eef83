/*
 * Binds one fans-team row: nameplate, avatar, username, and a selected state driven by the item's
 * IsShow flag. When a row is attached while that flag is false, it calls exitFansTeam with the
 * item's anchor on a new FansTeamRepository. On success it moves to the main thread, asks the
 * listener to refresh, sets the flag and redraws the selection. After that, later attaches of the
 * same item send no request.
 */
package com.dralerel.live.fans.holder;

import android.view.View;
import android.widget.TextView;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.listener.NoOpResultListener;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.peldavo.dralerel.bean.remote.DgRemoteData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.fans.FansTeamRefreshListener;
import com.dralerel.live.fans.FansTeamRepository;
import com.dralerel.live.fans.bean.FansTeamItem;
import com.dralerel.live.fans.views.FansNamePlateLayout;

public class FansTeamItemHolder extends BaseItemViewHolder {
    private FansTeamRefreshListener listener;

    public FansTeamItemHolder(View itemView, FansTeamRefreshListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public View provideView(View view, ListItem item) {
        FansTeamItem fansTeamItem = (FansTeamItem) item;
        FansNamePlateLayout plateLayout = (FansNamePlateLayout) view.findViewById(R.id.nameplate_layout);
        if (plateLayout != null) {
            plateLayout.setEditable(false);
            plateLayout.setName(fansTeamItem.getName());
            // The icon is 10dp high, the text size is 8 and the padding is 3dp on each side;
            // setPlateSize derives the icon width from that height.
            plateLayout.setPlateSize(view.getResources().getDimensionPixelOffset(R.dimen.dimen_10dp), 8,
                    view.getResources().getDimensionPixelOffset(R.dimen.dimen_3dp));
        }

        SimpleDraweeView avatar = (SimpleDraweeView) view.findViewById(R.id.team_avatar);
        if (avatar != null) {
            ImageLoader.load(avatar, fansTeamItem.getAvatar());
        }

        TextView name = (TextView) view.findViewById(R.id.user_name);
        if (name != null) {
            name.setText(fansTeamItem.getUsername());
        }

        applySelection(view, fansTeamItem.IsShow());
        return view;
    }

    /**
     * The row's selected state and the check image both follow the same flag, so selector
     * backgrounds and the mark stay in step; GONE frees the mark's space when it is unselected.
     */
    private void applySelection(View view, boolean selected) {
        view.setSelected(selected);
        View checked = view.findViewById(R.id.img_selected);
        if (checked != null) {
            checked.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemAttached(View view) {
        final FansTeamItem item = (FansTeamItem) this.item;
        // Once the item is marked shown, this returns before any request, so a rebind of an
        // already handled item costs nothing.
        if (item.IsShow()) {
            return;
        }

        FansTeamRepository repository = new FansTeamRepository();
        repository.exitFansTeam(item.getAnchor(), new NoOpResultListener<DgRemoteData>() {
            @Override
            public void onSuccess(DgRemoteData data, RequestTracker requestTracker) {
                super.onSuccess(data, requestTracker);
                // The result callback is not assumed to be on the main thread, so the listener
                // call and view updates are posted there.
                ThreadUtils.runOnMain(() -> markShown(item, view));
            }

            private void markShown(FansTeamItem item, View view) {
                if (listener != null) {
                    listener.onRefreshRequested();
                }
                item.Setshow(true);
                applySelection(view, item.IsShow());
            }
        });
    }
}
