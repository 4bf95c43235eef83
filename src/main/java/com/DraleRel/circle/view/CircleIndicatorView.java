/*
 * Horizontal tab strip for the circle detail page. setTabs turns raw type keys (new, hot, chat)
 * into NamedValue entries with localized labels, and a RecyclerView renders them; the selected tab
 * is drawn in red with its index view and optional sub-name shown. Selection lives in each entry's
 * selected flag, set by setCurrentItem, which also shows the chat option view only while the chat
 * tab is selected. A tap reports its adapter position to the OnTabClickListener but changes no
 * selection itself, so the caller has to call setCurrentItem.
 */
package com.DraleRel.circle.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.circle.data.NamedValue;
import com.peldavo.gids.baselibs.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab indicator for circle detail page
 *
 */
public class CircleIndicatorView extends RelativeLayout {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    /**
     * Shared by the outer view and TabAdapter; setTabs only appends entries, and the other methods
     * change entries in place.
     */
    private List<NamedValue> tabs;
    private TabAdapter adapter;
    private OnTabClickListener listener;
    /**
     * Shown only while the selected tab's title is "chat".
     */
    private View chatOptView;

    public CircleIndicatorView(Context context) {
        super(context);
        init();
    }

    public CircleIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.circle_detail_indicator, this, true);
        tabs = new ArrayList<>();
        RecyclerView recyclerView = findViewById(R.id.tab_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        adapter = new TabAdapter();
        recyclerView.setAdapter(adapter);
        chatOptView = findViewById(R.id.opt_chat);
    }

    /**
     * Out-of-range indexes, including -1 from findTabIndex, are ignored and keep the old
     * selection. For example, with tabs [new, chat], setCurrentItem(1) selects only chat and shows
     * chatOptView.
     */
    public void setCurrentItem(int tabIndex) {
        int count = tabs.size();

        if (tabIndex >= 0 && tabIndex < count) {
            for (int index = 0; index < count; index++) {
                NamedValue tab = tabs.get(index);
                tab.selected = tabIndex == index;
            }

            //show or hide option view
            if (TextUtils.equals(tabs.get(tabIndex).title, "chat")) {
                chatOptView.setVisibility(VISIBLE);
            } else {
                chatOptView.setVisibility(GONE);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * "default" returns 0 without looking at the list. Any other key returns the first tab whose
     * title equals it, or -1. With [new, hot], "hot" gives 1 and "chat" gives -1.
     */
    public int findTabIndex(String tabType) {
        if (TextUtils.equals(tabType, "default")) {
            return 0;
        }

        for (NamedValue tab : tabs) {
            if (TextUtils.equals(tabType, tab.title)) {
                return tabs.indexOf(tab);
            }
        }

        return -1;
    }

    /**
     * Empty keys and keys other than new, hot and chat are skipped. Tabs are appended rather than
     * replaced, so calling this twice with [new] leaves two new tabs.
     */
    public void setTabs(List<String> rawTypes) {
        if (rawTypes == null || rawTypes.isEmpty()) {
            return;
        }

        for (String tab : rawTypes) {
            if (TextUtils.isEmpty(tab)) {
                continue;
            }

            String title = "";
            switch (tab) {
                case "new":
                    title = AppContext.getContext().getString(R.string.circle_new);
                    break;
                case "hot":
                    title = AppContext.getContext().getString(R.string.circle_hot);
                    break;
                case "chat":
                    title = AppContext.getContext().getString(R.string.circle_chat);
                    break;
            }

            if (!TextUtils.isEmpty(title)) {
                NamedValue namedValue = new NamedValue(tab, title);
                tabs.add(namedValue);
            }
        }

        //select the first tab by default
        setCurrentItem(0);
    }

    /**
     * Stores subName in iconUrl of the first tab whose title equals type, and bind shows it as the
     * sub-name. Only the selected tab displays the sub-name, and only when it is non-empty.
     */
    public void updateSubName(String type, String subName) {
        int tabCount = tabs.size();
        for (int index = 0; index < tabCount; index++) {
            NamedValue tab = tabs.get(index);
            if (TextUtils.equals(tab.title, type)) {
                tab.iconUrl = subName;
                adapter.notifyItemChanged(index);
                break;
            }
        }
    }

    public void setListener(OnTabClickListener clickListener) {
        listener = clickListener;
    }

    private class TabAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            // The cast holds because onCreateViewHolder only returns TabViewHolder instances.
            bindTabHolder((TabViewHolder) viewHolder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            return createTabHolder(viewGroup, viewType);
        }

        public TabViewHolder createTabHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.circle_tab_item, viewGroup, false);
            return new TabViewHolder(itemView);
        }

        public void bindTabHolder(@NonNull TabViewHolder tabHolder, int position) {
            if (tabs == null) {
                return;
            }

            NamedValue tab = tabs.get(position);
            if (tab != null) {
                tabHolder.bind(tab);
            }
        }

        @Override
        public int getItemCount() {
            return tabs != null ? tabs.size() : 0;
        }

        private class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView tabNameView;
            private View indexView;
            private TextView subNameView;
            private View newTipView;

            TabViewHolder(@NonNull View itemView) {
                super(itemView);

                tabNameView = itemView.findViewById(R.id.tab_name);
                indexView = itemView.findViewById(R.id.index);
                subNameView = itemView.findViewById(R.id.sub_name);
                newTipView = itemView.findViewById(R.id.new_tip);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position can be RecyclerView.NO_POSITION (-1) while the adapter is
                    // updating, and setCurrentItem ignores that as out of range.
                    listener.onTabClick(getAdapterPosition());
                }
            }

            public void bind(NamedValue item) {
                // The tab name comes from subtitle, while title holds the raw type key that the
                // lookups compare against.
                tabNameView.setText(item.subtitle);
                subNameView.setText(item.iconUrl);
                if (item.selected) {
                    tabNameView.setTextColor(Color.parseColor("#FB1E1E"));
                    indexView.setVisibility(View.VISIBLE);
                    // This check runs after setText, so visibility follows the sub-name text just
                    // bound.
                    if (!TextUtils.isEmpty(subNameView.getText())) {
                        subNameView.setVisibility(View.VISIBLE);
                    } else {
                        subNameView.setVisibility(View.GONE);
                    }
                } else {
                    tabNameView.setTextColor(Color.parseColor("#333333"));
                    indexView.setVisibility(View.GONE);
                    subNameView.setVisibility(View.GONE);
                }
            }
        }
    }
}
