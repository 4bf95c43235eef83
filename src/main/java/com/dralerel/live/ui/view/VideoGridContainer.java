/*
 * Shows at most one video surface, filling the container, chosen by uid. userOrder and viewSlots
 * track that uid and its wrapper layout. updateSurface and removeSurface edit them, keep the stats
 * manager in step, and then call relayoutChildren to rebuild the children. Everything is cleared
 * when the view leaves the window.
 */
package com.dralerel.live.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dralerel.live.R;
import com.dralerel.live.stats.StatsManager;

import java.util.ArrayList;
import java.util.List;

public class VideoGridContainer extends RelativeLayout
{

    private int bottomMargin;

    /**
     * Keyed by uid; each value is the RelativeLayout that wrapInLayout builds around that user's
     * surface.
     */
    private SparseArray<ViewGroup> viewSlots = new SparseArray<>(1);
    /**
     * Display order of uids; index 0 gets the only layout params that createLayoutParams fills.
     */
    private List<Integer> userOrder = new ArrayList<>(1);
    private StatsManager statsManager;

    public VideoGridContainer(Context context) {
        super(context);

        readDimensions();
    }

    public VideoGridContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        readDimensions();
    }

    public VideoGridContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readDimensions();
    }

    private void readDimensions() {
        bottomMargin = getResources().getDimensionPixelSize(R.dimen.live_stat_margin_bottom);
    }
    
    public void setRoomBackground() {
        setBackgroundResource(R.drawable.live_room_bg);
    }

    public void setStatsManager(StatsManager statsManager) {
        this.statsManager = statsManager;
    }

    public void updateSurface(int uid, SurfaceView surface, boolean local)
    {
        if (null == surface)
        {
            return;
        }

        // -1 means the surface is not added, 0 puts the uid first, and any other value appends it.
        int insertPosition = -1;
        if (local)
        {
            // An entry for uid 0 is dropped first, then any one remaining user is evicted and its
            // surface detached, so the local view replaces whatever was shown.
            if (userOrder.contains(0))
            {
                userOrder.remove(Integer.valueOf(0));
                viewSlots.remove(0);
            }

            if (userOrder.size() == 1)
            {
                int evictedUid = userOrder.remove(0);
                ViewGroup evicted = viewSlots.get(evictedUid);
                if (evicted != null)
                {
                    evicted.removeAllViews();
                }
                viewSlots.remove(evictedUid);
            }

            insertPosition = 0;
        } else
        {
            if (userOrder.contains(uid))
            {
                userOrder.remove(Integer.valueOf(uid));
                viewSlots.remove(uid);
            }

            // A remote surface is added only when nothing is shown, and is ignored while another
            // user is on screen. insertPosition takes the uid, so a remote uid of 0 goes to the
            // front just like the local view.
            if (userOrder.size() < 1)
            {
                insertPosition = uid;
            }
        }

        if (insertPosition == 0)
        {
            userOrder.add(0, uid);
        } else if (insertPosition != -1)
        {
            userOrder.add(uid);
        }

        if (insertPosition != -1)
        {
            viewSlots.append(uid, wrapInLayout(surface));

            if (statsManager != null)
            {
                statsManager.addUserStats(uid, local);
                statsManager.updateStats();
            }

            relayoutChildren();
        }
    }

    private ViewGroup wrapInLayout(SurfaceView surface)
    {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setId(surface.hashCode());
        layout.addView(surface, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    /**
     * Stats are removed and the children rebuilt even when the uid was not shown. When local is
     * true, only an entry for uid 0 is removed; otherwise uid itself is looked up.
     */
    public void removeSurface(int uid, boolean local)
    {
        if (local && userOrder.contains(0))
        {
            userOrder.remove(Integer.valueOf(0));
            viewSlots.remove(0);
        } else if (userOrder.contains(uid))
        {
            userOrder.remove(Integer.valueOf(uid));
            viewSlots.remove(uid);
        }

        if (statsManager != null)
        {
            statsManager.removeUserStats(uid);
        }

        relayoutChildren();
    }

    private void relayoutChildren()
    {
        // All children are removed and re-added from userOrder, so every change detaches and
        // re-attaches the wrapper that is shown.
        removeAllViews();

        addChildrenWithLayout(userOrder.size());
    }

    private void addChildrenWithLayout(int childCount)
    {
        RelativeLayout.LayoutParams[] layoutParams = createLayoutParams(childCount);
        for (int i = 0; i < childCount; i++)
        {
            // Users without a stored wrapper are skipped, which leaves their params slot unused.
            if (viewSlots.get(userOrder.get(i)) != null)
            {
                addView(viewSlots.get(userOrder.get(i)), layoutParams[i]);
            }
        }
    }

    private RelativeLayout.LayoutParams[] createLayoutParams(int childCount)
    {
        getMeasuredWidth();
        getMeasuredHeight();

        RelativeLayout.LayoutParams[] params = new RelativeLayout.LayoutParams[childCount];
        for (int i = 0; i < childCount; i++)
        {
            // Only the first slot gets params, filling the parent from its top-left corner.
            // Because userOrder holds at most one uid, later slots are never read.
            if (i == 0)
            {
                params[0] = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params[0].addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                params[0].addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
        }

        return params;
    }


    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Since everything is cleared on detach, surfaces must be passed to updateSurface again
        // after the view is re-attached.
        clearAll();
    }

    private void clearAll()
    {
        removeAllViews();
        viewSlots.clear();
        userOrder.clear();
    }
}
