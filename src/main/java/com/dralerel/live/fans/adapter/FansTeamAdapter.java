/*
 * Maps list items to row views and view holders for the list of fan teams the user has joined. A
 * FansTeamItem gets code 1, which inflates layout_myjoined_fansteam_item and a FansTeamItemHolder.
 * Every other item gets code 0, which builds an error view and a holder that binds nothing. The
 * refresh listener given at construction is passed to each team holder.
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
import com.dralerel.live.fans.FansTeamRefreshListener;
import com.dralerel.live.fans.bean.FansTeamItem;
import com.dralerel.live.fans.holder.FansTeamItemHolder;

public class FansTeamAdapter extends ErrorViewAdapter {
    /**
     * Handed to every FansTeamItemHolder, so all rows report to the same listener.
     */
    private FansTeamRefreshListener listener;
    public int viewType;

    public FansTeamAdapter(int type, FansTeamRefreshListener listener) {
        this.viewType = type;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(ListItem item) {
        // Only FansTeamItem rows are real. Anything else falls back to code 0 and the error view.
        int value = 0x00;
        if (item instanceof FansTeamItem)
            value = 0x01;
        return value;
    }

    public View createItemView(Context context, ViewGroup parent, int viewType) {
        int layoutId = 0x00;
        switch (viewType) {
            case 0x01:
                layoutId = R.layout.layout_myjoined_fansteam_item;
                break;
        }
        // Codes other than 1 leave layoutId at 0 and get the error view, built with 30 as its
        // second argument.
        if (layoutId == 0x00)
            return createErrorView(parent, 30);
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent.getContext(), parent, viewType);
        BaseItemViewHolder holder = null;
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
            case 0x01:
                // Each team row gets the shared listener.
                holder = new FansTeamItemHolder(itemView, this.listener);
                break;
        }
        return holder;
    }
}
