/*
 * Shows hot search words in two equal-width columns separated by a thin vertical divider. setWords
 * inflates one row per KeyWord and alternates rows between the left and right columns. Each row
 * gets an icon chosen from topic_type and a title capped at half the screen width minus a margin.
 * Clicks go through onWordClick to the OnKeyWordClickListener, and talk-type words also send show
 * and click stat events.
 */
package com.DraleRel.search.recommend.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DraleRel.R;
import com.DraleRel.search.recommend.adapter.OnKeyWordClickListener;
import com.DraleRel.search.recommend.data.KeyWord;
import com.DraleRel.search.recommend.data.SearchWord;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

import java.util.List;

public class HotSearchView extends LinearLayout {

    // For talk title max-width
    private static final float PADDING_WIDTH = 54;

    private LinearLayout leftColumn;
    private LinearLayout rightColumn;

    private OnKeyWordClickListener clickListener;


    public HotSearchView(Context context) {
        this(context, null);
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    /**
     * Child order is left column, divider, right column. Both columns have width 0 and weight 1,
     * so they split the remaining width equally.
     */
    private void initLayout() {
        setOrientation(HORIZONTAL);

        leftColumn = new LinearLayout(getContext());
		leftColumn.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams leftLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		leftLp.weight = 1.0f;

		rightColumn = new LinearLayout(getContext());
		rightColumn.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rightLp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
		rightLp.weight = 1.0f;

		View mDivider = new View(getContext());
		mDivider.setBackgroundColor(Color.parseColor("#c1c1c1"));
		// The divider is 0.5 dp wide and full height, with 10 dp side margins and 12 dp top and
		// bottom margins.
		LinearLayout.LayoutParams DividerLp = new LinearLayout.LayoutParams(
				DensityUtils.dpToPx(getContext(), (float) 0.5), LayoutParams.MATCH_PARENT);
		DividerLp.setMargins(DensityUtils.dpToPx(getContext(), 10), DensityUtils.dpToPx(getContext(), 12),
				DensityUtils.dpToPx(getContext(), 10), DensityUtils.dpToPx(getContext(), 12));

		
		addView(leftColumn, leftLp);
		addView(mDivider, DividerLp);
		addView(rightColumn, rightLp);

    }


    public void setWords(SearchWord searchWord) {
		// This is the SearchWord's own list, so later replaceWords calls change what click lookups
		// search.
		final List<KeyWord> mData = searchWord.wordList;

		int mDataSize = mData.size();

		// Example: on a 1080-px screen where dpToPx(54) returns 162, this gives 540 minus 162 =
		// 378 px.
		final int maxWidth = ScreenUtils.getScreenWidth(getContext()) / 2 - DensityUtils.dpToPx(getContext(), PADDING_WIDTH);

		// Rows are appended to whatever the columns already hold; nothing is removed first.
		for (int mDataIndex = 0; mDataIndex < mDataSize; mDataIndex++) {
			final KeyWord keyWord = mData.get(mDataIndex);
			
			@SuppressLint("InflateParams")
			View mView = LayoutInflater.from(getContext()).inflate(R.layout.talk_item_view, null);
			TextView mTitle = (TextView) mView.findViewById(R.id.talk_title);
			mTitle.setText(keyWord.title);
			View mIvJuicy = mView.findViewById(R.id.iv_juicy);
			View mIvIcon = mView.findViewById(R.id.iv_icon);
			
			mTitle.setMaxWidth(maxWidth);
			mView.setOnClickListener(v -> onWordClick(keyWord, mData, v));
			
			// topic_type 4 shows iv_juicy. Values 1, 2 and 3 set a drawable on iv_icon and show
			// it. Other values leave both views as inflated.
			switch (keyWord.topic_type) {
			case 4:// 显示橙色汁
				mIvJuicy.setVisibility(View.VISIBLE);
				break;
			case 1:// 热
				mIvIcon.setBackgroundResource(R.drawable.talk_hot);
				mIvIcon.setVisibility(View.VISIBLE);
				break;
			case 2:// 欢迎
				mIvIcon.setBackgroundResource(R.drawable.talk_recommend);
				mIvIcon.setVisibility(View.VISIBLE);
				break;
			case 3:// 新
				mIvIcon.setBackgroundResource(R.drawable.talk_new);
				mIvIcon.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Even indices go left and odd ones right, so words 0, 2, 4 fill the left column and
			// 1, 3, 5 the right.
			if (mDataIndex % 2 == 0) {
				leftColumn.addView(mView, lp);
			} else {
				rightColumn.addView(mView, lp);

			}
			if (keyWord.type == KeyWord.TYPE_TALK) {
				StatDispatcher.dispatch("huati_show", new StatEntity(keyWord.title, "search", "", keyWord.id));
			}
		}
            


    }


    private void onWordClick(KeyWord keyWord, List<KeyWord> words, View view) {
		if (keyWord.type == KeyWord.TYPE_TALK) {
			StatDispatcher.dispatch("huati_click", new StatEntity(keyWord.title, "search", "", keyWord.id));
		}
		if (clickListener != null) {
			// indexOf uses KeyWord.equals, so the reported position is the first word with the
			// same title and type, or -1 if the list no longer holds one.
			clickListener.onKeyWordClick(keyWord, words.indexOf(keyWord),  SearchWord.TYPE_HOT);
		}
	}
	

    public void setClickListener(OnKeyWordClickListener clickListener) {
        this.clickListener = clickListener;
    }

}
