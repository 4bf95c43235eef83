/*
 * Base for the full-screen media pages: it inflates a shared frame layout, then inflates the
 * ViewStub whose id the subclass returns into contentView. Once the view exists it connects the
 * title, the close button and the control bar. Arguments are captured in onCreate and exposed
 * through getArgsBundle for subclasses to read in onViewCreated. A close-button click goes to
 * onCloseClick, which subclasses override; onResume and reportPlayShow send "play_show" reports.
 */
package com.DraleRel.media.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.DraleRel.media.view.SlideDownLayout;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatReporter;
import com.dralerel.wegoo.funny.R;

public abstract class MediaFragment extends Fragment
        implements View.OnClickListener, SlideDownLayout.Listener {
    protected TextView titleView;
    protected View controlBar;
    protected ImageView closeButton;
    protected View contentView;

    /**
     * source and statTag stay empty unless setSource and setStatTag are called; both feed the
     * reports sent here and in subclasses.
     */
    protected String source = "";
    protected String statTag = "";
    protected String pageName = "media_fullscreen";

    private Bundle argsBundle;
    private ViewStub contentStub;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        argsBundle = getArguments();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, not only the first showing.
        StatReporter.report("play_show", new StatEntity(source, pageName));
    }

    public Bundle getArgsBundle() {
        return argsBundle;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ez, container, false);
        // If the frame layout has no view with the subclass id, contentView stays null.
        contentStub = rootView.findViewById(getContentViewId());
        if (contentStub != null) {
            contentView = contentStub.inflate();
            contentStub.setVisibility(View.VISIBLE);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views belong to the frame layout, so they are found even when the content stub is
        // missing.
        titleView = view.findViewById(R.id.ml);
        closeButton = view.findViewById(R.id.hr);
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        controlBar = view.findViewById(R.id.di);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        if (v == closeButton) {
            onCloseClick();
        }
    }

    public void reportPlayShow(String action, String value) {
        String type = getStatValue();
        // The type field comes from getStatValue, which is empty unless a subclass overrides it.
        StatEntity statEntity = new StatEntity(action, pageName, value, type);
        StatReporter.report("play_show", statEntity);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    /**
     * 子类需要实现这个方法，来告知Fragment填充具体内容（PlayerView或ImaggeView）的View的id
     */
    abstract int getContentViewId();

    public String getStatValue() {
        return "";
    }

    public void onCloseClick() {

    }
}
