/*
 * On each bind, registers itself as an IncomeFilter with the item's loader. It inserts at most one
 * accepted IncomeData into the list at its own position, half a second after accepting it.
 * Recycling stops it, cancels the request and bumps a generation counter, so a delayed insert from
 * an earlier bind is dropped.
 */
package com.DraleRel.home.cards;

import android.view.View;

import com.DraleRel.income.bean.IncomeData;
import com.DraleRel.income.bean.IncomeLoaderWrapper;
import com.DraleRel.income.listener.IncomeFilter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

public class IncomeHolder extends BaseItemViewHolder
        implements IncomeFilter {

    private boolean stopped;
    private boolean requested;
    private int bindGeneration;

    private IncomeLoaderWrapper loaderWrapper;

    public IncomeHolder(View itemView, BaseItemViewHolder.ItemActions actions) {
        super(itemView, actions);
    }

    @Override
    public View provideView(View view, ListItem item) {
        // An item that is not a wrapper keeps the loader from the previous bind.
        if (item instanceof IncomeLoaderWrapper) {
            loaderWrapper = (IncomeLoaderWrapper) item;
        }
        // reused, so reset
        stopped = false;
        requested = false;
        // add income filter
        if (loaderWrapper != null && loaderWrapper._Loader != null) {
            loaderWrapper._Loader.requestData(this);
        }
        return view;
    }

    @Override
    public void onItemAttached(View view) {
    }

    @Override
    public boolean accept(final IncomeData data) {
        // Only the first data offered after a bind is accepted, and none after recycling.
        if (stopped) {
            return false;
        }
        if (requested) {
            return false;
        }
        requested = true;
        // The captured generation lets the delayed task see whether onRecycled ran during the 500
        // ms wait, since only onRecycled changes it.
        final int generation = bindGeneration;
        ThreadUtils.postDelayed(new Runnable() {
            @Override public void run() {
                if (generation == bindGeneration) {
                    deliverIncome(data);
                }
            }
        }, 500);
        return true;
    }

    private void deliverIncome(IncomeData data) {
        if (actions != null && data != null) {
            actions.onItemInserted(getTagPosition(), data);
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        stopped = true;
        bindGeneration++;
        if (loaderWrapper != null && loaderWrapper._Loader != null) {
            loaderWrapper._Loader.cancelRequest(this);
        }
    }
}
