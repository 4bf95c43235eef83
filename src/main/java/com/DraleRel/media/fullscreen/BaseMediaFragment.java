/*
 * Base fragment for fullscreen media pages. onCreateView inflates a shared layout and then the
 * ViewStub whose id the subclass supplies, keeping the result in stubView. onViewCreated then
 * finds the index label, download button and bottom bar, and download clicks go to saveMedia.
 * Stats use the page, source and event fields, and callers fill source and event through the
 * setters.
 */
package com.DraleRel.media.fullscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.media.view.SlideDownLayout;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public abstract class BaseMediaFragment extends Fragment
        implements View.OnClickListener, SlideDownLayout.SlideDownCallback
{
    /**
     * statPage defaults to "media_fullscreen". statSource and statEvent stay empty until their
     * setters run.
     */
    protected String statPage = "media_fullscreen";
    protected String statSource = "";
    protected String statEvent = "";
    protected View stubView;
    protected TextView indexView;
    protected ImageView downloadButton;
    private ViewStub stub;
    private Bundle arguments;
    protected View bottomBar;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Cached once here. getArgs returns this Bundle, or null when the fragment was created
        // without arguments.
        arguments = getArguments();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each resume reports "play_show" with the current source, so setStatSource must run
        // before resume for the source to be recorded.
        StatDispatcher.dispatch("play_show", new StatEntity(statSource, statPage));
    }

    public Bundle getArgs()
    {
        return arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fullscreen_play_fragment, container, false);
        // If the layout has no view with this id, stubView stays null.
        stub = (ViewStub) view.findViewById(getStubId());
        if(stub != null)
        {
            // stubView is set before a subclass's onCreateView continues after its super call.
            stubView = stub.inflate();
            stub.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        indexView = view.findViewById(R.id.indexview);
        downloadButton = view.findViewById(R.id.downloadview);
        // Without a download button, clicks never reach saveMedia.
        if(downloadButton != null)
        {
            downloadButton.setOnClickListener(this);
        }
        bottomBar = view.findViewById(R.id.buttom_opview);
    }

    @Override
    public void onClick(View v)
    {
        if(v == null)
        {
            return;
        }
        // Only the download button is handled; any other view is ignored.
        if(v == downloadButton)
        {
            saveMedia();
        }
    }

    /**
     * Does nothing by default; subclasses that offer downloads override it.
     */
    public void saveMedia()
    {}

    public String getStatExtra()
    {
        return "";
    }

    /**
     * Uses element as the stat source, unlike onResume, which uses statSource; getStatExtra
     * supplies the last field.
     */
    public void reportPlay(String element, String event)
    {
        StatDispatcher.dispatch("play_show",
                new StatEntity(element,  statPage, event, getStatExtra()));
    }

    public void setStatSource(String statSource)
    {
        this.statSource = statSource;
    }

    public void setStatEvent(String statEvent)
    {
        this.statEvent = statEvent;
    }

    /**
     * Returns the id of the ViewStub to inflate inside fullscreen_play_fragment.
     */
    abstract int getStubId();
}
