/*
 * Binds PK list rows that show two rooms side by side, each with a cover, a name and a result
 * label, above a pair of weighted bars. bindPkItem fills the launch side on the left and the
 * receive side on the right, chooses labels from the numeric status and result, and sizes the bars
 * through bindRatio and setBarWeight. Each cover's tag holds that side's info object, which the
 * holder's click handler casts to PkListBean and passes to the listener before dispatching a
 * pk_room click event.
 */
package com.dralerel.live.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dralerel.live.R;
import com.dralerel.live.data.bean.PkListInfo;

import me.drakeet.multitype.ItemViewBinder;

public class PkListBinder extends ItemViewBinder {
    private final int barCount = 4;
    private PkClickListener listener;
    /**
     * The colors are resolved once per binder and reused for every row.
     */
    private int whiteColor = AppContext.getContext().getResources().getColor(R.color.white);
    private int winColor = Color.parseColor("#FFFC04");
    private int loseColor = Color.parseColor("#FB1E1E");
    private String source = "";


    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindPkItem((PkViewHolder) holder, (PkListInfo) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected PkViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new PkViewHolder(inflater.inflate(R.layout.layout_pk_list_item, parent, false));
    }

    protected void bindPkItem(PkViewHolder viewHolder, PkListInfo item) {
        // Either side's info may be null. That side's cover and name then keep what an earlier
        // bind put there, and the bars are left unchanged.
        if (item.launch_info != null) {
            ImageLoader.loadUrl(viewHolder.leftCover, item.launch_info.room_pic);
            viewHolder.leftName.setText(item.launch_info.room_slogan);
        }
        if (item.receive_info != null) {
            ImageLoader.loadUrl(viewHolder.rightCover, item.receive_info.room_pic);
            viewHolder.rightName.setText(item.receive_info.room_slogan);
        }

        // Status 4 shows the punish title instead of the PK icon; any other status clears the
        // title and shows the icon.
        if (item.status == 4) {
            viewHolder.titleView.setText(R.string.punish);
            viewHolder.pkIcon.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setText("");
            viewHolder.pkIcon.setVisibility(View.VISIBLE);
        }

        // Both labels are made visible first, so a recycled row that an unknown result had hidden
        // shows them again. Result 1 means the left side won, 2 the right side, and 3 a tie; any
        // other value hides both labels.
        viewHolder.leftResult.setVisibility(View.VISIBLE);
        viewHolder.rightResult.setVisibility(View.VISIBLE);
        if (item.result == 3) {     //平局
            viewHolder.leftResult.setTextColor(whiteColor);
            viewHolder.leftResult.setText(R.string.tie);
            viewHolder.rightResult.setTextColor(whiteColor);
            viewHolder.rightResult.setText(R.string.tie);
        } else if (item.result == 1) {
            viewHolder.leftResult.setTextColor(winColor);
            viewHolder.leftResult.setText(R.string.win);
            viewHolder.rightResult.setTextColor(loseColor);
            viewHolder.rightResult.setText(R.string.loose);
        } else if (item.result == 2) {
            viewHolder.leftResult.setTextColor(loseColor);
            viewHolder.leftResult.setText(R.string.loose);
            viewHolder.rightResult.setTextColor(winColor);
            viewHolder.rightResult.setText(R.string.win);
        } else {
            viewHolder.leftResult.setVisibility(View.GONE);
            viewHolder.rightResult.setVisibility(View.GONE);
        }
        if (item.launch_info != null && item.receive_info != null) {
            bindRatio(viewHolder, item.launch_info.ratio, item.receive_info.ratio);
        }

        // The tags are set even when null, which makes a click on that side do nothing.
        viewHolder.leftCover.setTag(item.launch_info);
        viewHolder.rightCover.setTag(item.receive_info);
    }

    public void setListener(PkClickListener listener) {
        this.listener = listener;
    }

    // Zero ratios get a minimum share so both bars stay visible.
    public void bindRatio(PkViewHolder holder, int leftRatio, int rightRatio) {
        // A negative ratio on either side leaves both bars at their previous weights.
        if (leftRatio < 0 || rightRatio < 0) {
            return;
        }
        // Examples: 0 and 0 become 1:1, an even split; 0 and 35 become 10:90, so the nonzero side
        // gets 90 whatever its value; 60 and 40 are used as they are.
        if (leftRatio == 0 && rightRatio == 0) {
            leftRatio = 1;
            rightRatio = 1;
        } else if (leftRatio == 0) {
            leftRatio = 10;
            rightRatio = 90;
        } else if (rightRatio == 0) {
            leftRatio = 90;
            rightRatio = 10;
        }
        setBarWeight(holder.leftProgress, leftRatio);
        setBarWeight(holder.rightProgress, rightRatio);
    }

    private void setBarWeight(AppCompatTextView view, int weight) {
        // The cast requires the bar's parent to be a LinearLayout. Setting the params again makes
        // the changed weight take effect in the next layout pass.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = weight;
        view.setLayoutParams(params);
    }

    public interface PkClickListener {
        void onPkClick(PkListInfo.PkListBean bean);
    }

    public class PkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SimpleDraweeView leftCover;
        SimpleDraweeView rightCover;
        TextView leftResult;
        TextView rightResult;
        TextView titleView;
        ImageView pkIcon;
        TextView leftName;
        TextView rightName;
        AppCompatTextView leftProgress;
        AppCompatTextView rightProgress;

        public PkViewHolder(View itemView) {
            super(itemView);
            leftCover = itemView.findViewById(R.id.iv_left);
            rightCover = itemView.findViewById(R.id.iv_right);
            leftResult = itemView.findViewById(R.id.result_left);
            rightResult = itemView.findViewById(R.id.result_right);
            titleView = itemView.findViewById(R.id.tv_title);
            pkIcon = itemView.findViewById(R.id.iv_pk);
            leftName = itemView.findViewById(R.id.tv_left);
            rightName = itemView.findViewById(R.id.tv_right);
            leftProgress = itemView.findViewById(R.id.pk_progress_left_text);
            rightProgress = itemView.findViewById(R.id.pk_progress_right_text);

            leftCover.setOnClickListener(this);
            rightCover.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PkListInfo.PkListBean bean = (PkListInfo.PkListBean) v.getTag();
            // Both the callback and the stat event are skipped when there is no listener or the
            // cover's tag is null.
            if (listener != null && bean != null) {
                listener.onPkClick(bean);
                StatDispatcher.dispatch("pk_room", new StatEntity("click",
                        bean.room_id, bean.user_name));
            }
        }
    }

}
