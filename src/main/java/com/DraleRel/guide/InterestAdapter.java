/*
 * Binds topic records to fixed-size cards in a RecyclerView, showing each topic's icon, title and
 * selected look. Card width and height are passed in once and applied to every item view when its
 * holder is created. A card tap is forwarded, with its topic and adapter position, to the listener
 * set through setOnTopicClickListener. The adapter never changes selection itself, so the listener
 * has to flip the flag and request a rebind to change the look.
 */
package com.DraleRel.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.guide.data.InterestRemoteData;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

class InterestAdapter extends RecyclerView.Adapter<InterestAdapter.TopicViewHolder> {

    /**
     * The list is held rather than copied, so a changed selected flag on a topic shows up on that
     * card's next bind.
     */
    private List<InterestRemoteData.TopicInfo> topics;
    private OnTopicClickListener listener;

    private int itemWidth, itemHeight;

    InterestAdapter(List<InterestRemoteData.TopicInfo> topics, int itemWidth, int itemHeight) {
        this.topics = topics;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    void setOnTopicClickListener(OnTopicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.interest_item_layout, parent, false);
        return new TopicViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TopicViewHolder holder, int position) {
        InterestRemoteData.TopicInfo topicInfo = topics.get(position);
        // A null entry is skipped, and the holder's views keep whatever they showed before.
        if (topicInfo != null) {
            holder.bind(topicInfo);
        }
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        //添加按钮
        private View topicAddView;
        //图标
        private SimpleDraweeView coverView;
        //标题
        private TextView nameView;

        /**
         * The topic last bound to this holder, which onClick reads back.
         */
        private InterestRemoteData.TopicInfo topicInfo;

        TopicViewHolder(View itemView) {
            super(itemView);
            topicAddView = itemView.findViewById(R.id.topic_add);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.topic_cover);
            nameView = (TextView) itemView.findViewById(R.id.topic_name);
            itemView.setOnClickListener(this);
            // The params exist because the view was inflated against its parent without attaching,
            // and this fixes every card to the size given to the adapter.
            itemView.getLayoutParams().width = itemWidth;
            itemView.getLayoutParams().height = itemHeight;
        }

        void bind(InterestRemoteData.TopicInfo topicInfo) {
            this.topicInfo = topicInfo;
            // INVISIBLE rather than GONE keeps the add marker's space, so the card's contents do
            // not shift when it becomes selected.
            if (topicInfo.selected) {
                topicAddView.setVisibility(View.INVISIBLE);
                itemView.setBackground(itemView.getResources().getDrawable(R.drawable.gender_select_bg));
            } else {
                topicAddView.setVisibility(View.VISIBLE);
                itemView.setBackground(itemView.getResources().getDrawable(R.drawable.interest_unselect_bg));
            }
            ImageLoader.load(coverView, topicInfo.icon);
            nameView.setText(topicInfo.title);
        }

        @Override
        public void onClick(View v) {
            if (topicInfo != null && listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is being
                // updated.
                listener.onTopicClick(topicInfo, getAdapterPosition());
            }
        }
    }

    public interface OnTopicClickListener {

        void onTopicClick(InterestRemoteData.TopicInfo topicInfo, int pos);
    }

}
