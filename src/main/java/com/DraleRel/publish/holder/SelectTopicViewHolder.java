/*
 * Binds one topic row in the circle picker and handles its selection. selectMode picks the
 * controls: 1 shows a join button that reports the topic as the chosen one, while values above 1
 * show a check icon that toggles it. The listener supplies each row's selected state on bind, is
 * told after each toggle, and decides whether more than one topic may be selected. The selected
 * flag is stored on the topic object itself, so it is shared with anything else holding that
 * object.
 */
package com.DraleRel.publish.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.publish.bean.TopicRemoteData;
import com.DraleRel.publish.select.CircleAdapter;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BaseItemViewHolder;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class SelectTopicViewHolder extends BaseItemViewHolder {

    private TextView nameView;
    private TextView descView;
    private TextView joinButton;
    private SimpleDraweeView imageView;
    private CircleAdapter.CircleSelectListener listener;
    /**
     * Topic bound most recently; it is null before the first bind with a topic, and
     * toggleSelection does nothing while it is null.
     */
    private TopicRemoteData.Topic topic;
    private ImageView selectIcon;
    /**
     * 1 means a single pick through the join button; any other value makes a row tap toggle
     * selection, and values above 1 show the check icon.
     */
    private int selectMode;


    public SelectTopicViewHolder(View itemView, CircleAdapter.CircleSelectListener listener, int selectMode) {
        super(itemView);
        this.listener = listener;
        this.selectMode = selectMode;
    }

    @Override
    public View provideView(View itemView, ListItem item) {
        if (item instanceof TopicRemoteData.Topic) {
            topic = (TopicRemoteData.Topic) item;
            nameView = itemView.findViewById(R.id.select_circle_name);
            nameView.setText(topic.themeName);
            descView = itemView.findViewById(R.id.select_circle_desc);
            descView.setText(topic.themeIntro);
            if (listener != null) {
                // The listener's answer overwrites the topic's flag on each bind, so a recycled
                // view shows the state the listener holds.
                topic.selected = listener.isCircleSelected(getAdapterPosition(), item);
            }
            joinButton = itemView.findViewById(R.id.join_circle_bt);
            joinButton.setOnClickListener(this);
            selectIcon = itemView.findViewById(R.id.select_icon);
            selectIcon.setImageResource(topic.selected ? R.drawable.group_sel : R.drawable.share_activity_unselect_bg);
            selectIcon.setOnClickListener(this);
            if (selectMode > 1) {
                // INVISIBLE rather than GONE keeps the button's space in the row.
                joinButton.setVisibility(View.INVISIBLE);
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                joinButton.setVisibility(View.VISIBLE);
                selectIcon.setVisibility(View.GONE);
            }

            imageView = (SimpleDraweeView) itemView.findViewById(R.id.select_circle_img);
            ImageLoader.loadImage(imageView, topic.themeImage);
            // 15 dp is converted to pixels and used for all four corner radii.
            int imagePlace = DensityUtils.dp2px(itemView.getContext(), 15);
            ImageLoader.setCornerRadius(imageView, imagePlace, imagePlace, imagePlace, imagePlace);
        } else {
            nameView.setText("");
            descView.setText("");
            ImageLoader.loadImage(imageView, "");
        }

        return itemView;
    }

    @Override
    public void onItemAttached(View view) {
        // In mode 1 a row tap acts like the join button; otherwise it toggles the check.
        if (selectMode == 1) {
            if (listener != null) {
                listener.onCircleClick(getAdapterPosition(), topic);

            }
        } else {
            toggleSelection();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.join_circle_bt:
                if (listener != null) {
                    listener.onCircleClick(getAdapterPosition(), topic);
                }
                break;
            case R.id.select_icon:
                toggleSelection();
                break;
            default:
                super.onClick(view);
        }

    }

    private void toggleSelection() {
        if (listener != null && topic != null) {
            // Deselecting is always allowed. Selecting is refused with a toast when the listener
            // reports no multi-select, leaving the flag and icon unchanged and the listener not
            // notified.
            if (topic.selected) {
                selectIcon.setImageResource(R.drawable.share_activity_unselect_bg);
            } else {
                if (!listener.isMultiSelect()) {
                    ToastUtils.show(itemView.getContext(),
                            itemView.getContext().getResources().getString(R.string.select_topic_tip));
                    return;
                }
                selectIcon.setImageResource(R.drawable.group_sel);
            }
            // The flag flips after the icon changes, and the listener receives the topic with its
            // new state.
            topic.selected = !topic.selected;
            listener.onSelectionChanged(getAdapterPosition(), topic);
        }

    }
}
