/*
 * Shows one news article. onCreateView inflates the layout, bindViews stores the views and
 * configures the WebView, and loadDetail then fills in the author's avatar and name and renders
 * the article HTML from the "news_detail" argument. The back button finishes the host activity.
 */
package com.DraleRel.detail.news;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.detail.news.data.NewsDetailBean;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class NewsDetailFragment extends Fragment implements View.OnClickListener {
    private WebView webView;
    private SimpleDraweeView avatarView;
    private TextView followView;
    private TextView nameView;

    public static NewsDetailFragment newInstance(Bundle args) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_detail, container, false);
        bindViews(view);
        // loadDetail must run after bindViews because it writes into the view fields that
        // bindViews sets.
        loadDetail();
        return view;
    }

    private void bindViews(View view) {
        webView = view.findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Narrow columns together with a wide viewport keep text columns within the screen width,
        // and both scroll bars are hidden.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        avatarView = view.findViewById(R.id.avatar);
        followView = view.findViewById(R.id.follow);
        // The follow control starts hidden, and nothing in this fragment shows it again.
        followView.setVisibility(View.GONE);
        nameView = view.findViewById(R.id.name);

        view.findViewById(R.id.back).setOnClickListener(this);
    }

    private void loadDetail() {
        if (getArguments() != null) {
            NewsDetailBean newsDetailBean = getArguments().getParcelable("news_detail");
            if (newsDetailBean != null) {
                // The avatar is requested at 26dp square, converted to pixels for the current
                // display.
                ImageLoader.loadImageWithSize(avatarView, newsDetailBean.author_info.avatar,
                        DensityUtils.dpToPx(getContext(), 26.0F), DensityUtils.dpToPx(getContext(), 26.0F));
                nameView.setText(newsDetailBean.author_info.name);
                if (!TextUtils.isEmpty(newsDetailBean.html)) {
                    // The HTML is rendered as UTF-8 text with no base URL. An empty or missing
                    // html field leaves the WebView blank.
                    webView.loadDataWithBaseURL(null, newsDetailBean.html, "text/html", "utf-8", null);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            // Finishing the hosting activity closes the detail screen.
            getActivity().finish();
        }
    }
}
