/*
 * Binds audience rows in a multitype list: the avatar, plus an optional noble pendant. A pendant
 * whose URL ends in "svga" is loaded through the shared SvgaLoader, with the row's holder as the
 * callback and the user's uid as the tag. Any other pendant URL is shown as a static image. The
 * binder records registered holders by hash code, so that releaseSvgas can detach all of them from
 * the loader, and onViewRecycled detaches one holder. Callbacks compare the returned tag with the
 * holder's current user, so a late result for a recycled row is ignored.
 */
package com.dralerel.live.ui.adapter;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.contract.AnimationCallback;
import com.dralerel.live.data.bean.AudienceBean;
import com.dralerel.live.room.AudienceListPresenter;
import com.dralerel.live.room.SvgaLoader;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;

import me.drakeet.multitype.ItemViewBinder;

public class AudienceViewBinder extends ItemViewBinder<AudienceBean, AudienceViewBinder.AudienceViewHolder> {

    private AudienceListPresenter.AudienceClickListener clickHandler;
    // holders waiting for SVGA pendant callbacks, keyed by hashCode
    private SparseArray<AnimationCallback> svgaHolders;

    public AudienceViewBinder(AudienceListPresenter.AudienceClickListener clickHandler) {
        this.clickHandler = clickHandler;
        // Initial capacity only; the array grows as more holders register.
        svgaHolders = new SparseArray<>(8);
    }

    /**
     * Detaches each recorded holder from the singleton loader and then empties the record, so the
     * loader keeps no references to this binder's rows.
     */
    public void releaseSvgas() {
        int size = svgaHolders.size();
        for (int i = 0; i < size; i++) {
            SvgaLoader.getInstance().removeCallback(svgaHolders.valueAt(i));
        }
        svgaHolders.clear();
    }

    @Override
    protected AudienceViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.layout_live_audience_item, parent, false);
        return new AudienceViewHolder(rootView);
    }

    @Override
    protected void onBindViewHolder(AudienceViewHolder holder, AudienceBean user) {
        LogUtils.d("live", "AudienceListViewBinder " + user.getName());
        ImageLoader.load(holder.avatar, user.getAvatar());
        holder.bean = user;
        String uid = user.getUid();
        // No noble info or an empty pendant URL hides both the animated view and the static
        // pendant.
        if (user.getNoble() == null || TextUtils.isEmpty(user.getNoble().getPendantUrl())) {
            hideSvga(holder.svga);
            holder.pendant.setVisibility(View.GONE);
        } else {
            // This is a plain suffix test on the URL, so a query string after the extension sends
            // the URL down the static-image path.
            if (user.getNoble().getPendantUrl().endsWith("svga")) {
                // Keyed by the holder's hash code, so rebinding the same holder overwrites its
                // entry instead of adding a duplicate.
                svgaHolders.put(holder.hashCode(), holder);
                // The uid goes in as the tag and comes back in onLoaded or onError, where it is
                // matched against the holder's current user.
                SvgaLoader.getInstance().load(user.getNoble().getPendantUrl(), uid, holder);
                // The animated view is made visible only later, in onLoaded.
                holder.pendant.setVisibility(View.GONE);
            } else {
                ImageLoader.load(holder.pendant, user.getNoble().getPendantUrl());
                holder.pendant.setVisibility(View.VISIBLE);
                hideSvga(holder.svga);
            }
        }
    }

    /**
     * Stops any running animation, and detaches the holder from the loader only when the bound
     * user's noble level is above zero.
     */
    @Override
    protected void onViewRecycled(AudienceViewHolder holder) {
        if (holder.svga != null) {
            holder.svga.stopAnimation();
        }
        if (holder.bean != null && holder.bean.getNobleLevel() > 0) {
            SvgaLoader.getInstance().removeCallback(holder);
            svgaHolders.remove(holder.hashCode());
        }
        super.onViewRecycled(holder);
    }

    @Override
    protected void onViewAttachedToWindow(AudienceViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    /**
     * Accepts null because findViewById returns null when the layout lacks the svga view.
     */
    private void hideSvga(SVGAImageView svga) {
        if (svga != null) {
            svga.stopAnimation();
            svga.setVisibility(View.GONE);
        }
    }

    /**
     * The holder doubles as the click listener and as the loader callback, so the loader holds it
     * until removeCallback runs.
     */
    class AudienceViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, AnimationCallback {
        private SimpleDraweeView avatar;
        private SimpleDraweeView pendant;
        private SVGAImageView svga;
        private AudienceBean bean;

        AudienceViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            svga = itemView.findViewById(R.id.svga);
            pendant = itemView.findViewById(R.id.pendant);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks before the first bind are ignored; each handled click also sends a
            // "live_user_avatar" click stat.
            if (clickHandler != null && bean != null) {
                clickHandler.onAudienceClick(bean);
                StatDispatcher.dispatch("live_user_avatar",
                        new StatEntity("click"));
            }
        }

        @Override
        public void onLoaded(String tag, SVGAVideoEntity svgaItem) {
            // A holder rebound to another user has a different uid, so an animation that arrives
            // late for the old user is dropped.
            if (bean != null && !TextUtils.isEmpty(tag) && tag.equals(bean.getUid())) {
                svga.setVideoItem(svgaItem);
                svga.setLoops(-1);
                svga.startAnimation();
                svga.setVisibility(View.VISIBLE);
                // The animation takes the place of the static pendant.
                pendant.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(String tag) {
            LogUtils.d("dlmu", "tag=" + tag + " onSVGAError");
            // Hides the animated view only if the failed load still belongs to the user this row
            // shows.
            if (!TextUtils.isEmpty(tag) && tag.equals(bean.getUid())) {
                hideSvga(svga);
            }
        }
    }
}
