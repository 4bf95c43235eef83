/*
 * Maps list items to row views and view holders for a list of fan-team members. getItemViewType
 * gives code 1 to a FansTeamMember in the viewer's team, 2 to any other FansTeamMember, and 0 to
 * everything else. onCreateViewHolder builds the view through createItemView and then picks the
 * holder from the same code. Both member codes share one layout and a FansTeamMemberHolder built
 * with the anchor id given at construction. Code 0 gets an error view and a holder that binds
 * nothing.
 */
package com.dralerel.live.fans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.dralerel.widget.ErrorViewAdapter;
import com.dralerel.live.R;
import com.dralerel.live.fans.bean.FansTeamMember;
import com.dralerel.live.fans.holder.FansTeamMemberHolder;

public class FansMemberAdapter extends ErrorViewAdapter {
    private static final int TYPE_MY_FANS = 0x01;

    /**
     * Passed unchanged to every FansTeamMemberHolder this adapter creates.
     */
    private String anchorId;

    public FansMemberAdapter(String anchorId) {
        this.anchorId = anchorId;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // Items that are not FansTeamMember keep code 0 and so end up with the error view.
        int type = 0x00;
        if (item instanceof FansTeamMember)
            type = ((FansTeamMember) item).isInMyFansTeam() ? TYPE_MY_FANS : 0x02;
        return type;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId = 0x00;
        switch (viewType) {
            case 0x01:
            case 0x02:
                layoutId = R.layout.layout_fans_member;
                break;
        }
        // Any code other than 1 or 2 leaves layoutId at 0, so an error view is built with 30 as
        // its second argument.
        if (layoutId == 0x00)
            return createErrorView(parent, 30);
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        BaseItemViewHolder holder = null;
        // getItemViewType only yields 0, 1 or 2, and each of those has a case here.
        switch (viewType) {
            case 0x00:
                // Placeholder holder for the error view; binds nothing
                holder = new BaseItemViewHolder(itemView) {
                    @Override
                    public View bindView(View view, ListItem item) {
                        return view;
                    }

                    @Override
                    public void initView(View view) {
                    }
                };
                break;
            case TYPE_MY_FANS:
            case 0x02:
                holder = new FansTeamMemberHolder(itemView, this.anchorId);
                break;
        }
        return holder;
    }
}
