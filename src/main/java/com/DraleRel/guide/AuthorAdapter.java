/*
 * Shows suggested authors in a RecyclerView and tracks which ones the user has ticked. setAuthors
 * marks every incoming author as followed and adds it to the shared selection list. A row click
 * toggles that author's is_follow flag, swaps the tick background, adds or removes the author from
 * selectedAuthors, then notifies the SelectionListener. getSelectedIds and getSelectedCount read
 * the same list, so the host gets the outcome without walking the rows.
 */
package com.DraleRel.guide;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.guide.data.InterestAuthorData;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class AuthorAdapter extends RecyclerView.Adapter<AuthorAdapter.AuthorViewHolder> {

    private List<InterestAuthorData.InterestAuthorInfo> authors = new ArrayList<>();
    /**
     * Authors currently ticked, in the order they were added; is_follow on each item mirrors
     * membership and is what binding draws from.
     */
    private List<InterestAuthorData.InterestAuthorInfo> selectedAuthors = new ArrayList<>();

    private SelectionListener listener;

    /**
     * Fired after each row click, so the host can restyle its confirm button.
     */
    interface SelectionListener {
        void onSelectionChanged();
    }

    AuthorAdapter() {}

    @NonNull
    @Override
    public AuthorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.interest_author_item, parent, false);

        return new AuthorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorViewHolder holder, int position) {
        holder.bind(authors.get(position));
    }

    @Override
    public int getItemCount() {
        return authors.size();
    }

    /**
     * Joins the uid of each selected author with commas: uids 7, 9 and 12 give "7,9,12", and an
     * empty selection gives the empty string.
     */
    String getSelectedIds() {
        if (selectedAuthors.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int size = selectedAuthors.size();
        for (int i = 0; i < size; i++) {
            sb.append(selectedAuthors.get(i).uid);
            if (i < size - 1) {
                sb.append(",");
            }
        }

        return sb.toString();
    }

    /**
     * A null or empty list returns early and leaves the current rows and selection as they are.
     */
    void setAuthors(List<InterestAuthorData.InterestAuthorInfo> authors) {
        if (authors == null || authors.isEmpty()) {
            return;
        }
        // All loaded authors start out selected
        for (InterestAuthorData.InterestAuthorInfo info : authors) {
            info.is_follow = 1;
            // selectedAuthors is not cleared first, so a second call keeps the earlier authors
            // selected while the row list below is replaced.
            selectedAuthors.add(info);
        }
        this.authors.clear();
        this.authors.addAll(authors);

        notifyDataSetChanged();
    }

    void setSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    int getSelectedCount() {
        return selectedAuthors.size();
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private SimpleDraweeView avatarView;
        private TextView nameView;
        private TextView followView;
        private TextView tag1View;
        private TextView tag2View;
        private View selectView;
        private InterestAuthorData.InterestAuthorInfo author;

        AuthorViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            avatarView = itemView.findViewById(R.id.avatar);
            nameView = itemView.findViewById(R.id.name);
            followView = itemView.findViewById(R.id.follow);
            tag1View = itemView.findViewById(R.id.tag1);
            tag2View = itemView.findViewById(R.id.tag2);
            selectView = itemView.findViewById(R.id.select);
        }

        void bind(InterestAuthorData.InterestAuthorInfo info) {
            if (info == null) {
                return;
            }
            // Kept so that onClick toggles the same object this row currently shows.
            author = info;

            ImageLoader.load(avatarView, info.avatar);
            nameView.setText(info.nickname);
            // An is_follow of 1 picks the ticked background; any other value shows the unticked
            // one.
            int selectId = info.is_follow == 1 ? R.drawable.chat_report_select_bg : R.drawable.author_unselect_bg;
            selectView.setBackgroundResource(selectId);
            followView.setText(info.follow_num + " " + this.itemView.getContext().getString(R.string.follow_text));
            List<String> tags = info.tag;

            // Up to two tags are shown: the second view hides when there is one tag or none, and
            // the first is cleared so a recycled row drops stale text.
            if (tags != null && !tags.isEmpty()) {
                tag1View.setText(tags.get(0));
                if (tags.size() > 1) {
                    tag2View.setVisibility(View.VISIBLE);
                    tag2View.setText(tags.get(1));
                } else {
                    tag2View.setVisibility(View.GONE);
                }
            } else {
                tag1View.setText("");
                tag2View.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (author == null) {
                return;
            }
            // Item flag, view and selection list change together so they stay in agreement;
            // contains prevents adding the author twice.
            if (author.is_follow == 1) {
                author.is_follow = 0;
                selectView.setBackgroundResource(R.drawable.author_unselect_bg);
                selectedAuthors.remove(author);
            } else {
                author.is_follow = 1;
                selectView.setBackgroundResource(R.drawable.chat_report_select_bg);
                if (!selectedAuthors.contains(author)) {
                    selectedAuthors.add(author);
                }
            }
            if (listener != null) {
                listener.onSelectionChanged();
            }
        }
    }
}
