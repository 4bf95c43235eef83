/*
 * Hosts the topic creation layout and an optional post type handler from createPresenter.
 * onCreateView inflates the layout, inserts the handler's view after the location label in the
 * content column, and sets it up with this fragment as listener. When the handler reports a
 * selection, the fragment opens the system location settings. When that screen returns with
 * request code 100, the handler's setup runs again. Half a second after the view is created, focus
 * moves to the name field.
 */
package com.DraleRel.social.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.social.posttype.PostTypeHandler;
import com.DraleRel.social.view.CreateLocalTopicLayout;

public class CreateLocalTopicFragment extends Fragment implements PostTypeHandler.OnTypeSelectedListener{

    private CreateLocalTopicLayout topicLayout;

    /**
     * Null when createPresenter is not overridden; both places that use it check for null first.
     */
    private PostTypeHandler presenter = null;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Waits 500 ms on the layout's own handler before acting; startLocating only calls
        // focusNameInput.
        topicLayout.postDelayed(()->{startLocating();}, 500);
    }

    private void startLocating() {
        topicLayout.focusNameInput();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container.
        topicLayout = (CreateLocalTopicLayout) inflater.inflate(R.layout.layout_fragment_create_local_topic, null, false);

        presenter = createPresenter();
        if( presenter != null ) {
            LinearLayout layout = topicLayout.findViewById(R.id.content_layout);
            // The handler puts its view after the location label inside content_layout, which must
            // be a LinearLayout for this lookup.
            presenter.insertAfterView(layout, R.id.lable_location);
            presenter.setup(getContext(), this);

            topicLayout.setPresenter(presenter);
        }
        return topicLayout;
    }

    @Override
    public void onSelected(PostTypeHandler handler) {
        openLocationSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void openLocationSettings(){
        Intent intent= new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        try
        {
            // Request code 100 is matched in onActivityResult to rerun the handler's setup.
            startActivityForResult(intent, 100);
        }
        catch(Exception ex)
        {
            // no location settings screen available
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reruns setup with this fragment as listener whenever the settings screen returns,
        // whatever the result code. Other request codes are ignored.
        if( requestCode==100 ){
            if( presenter != null ) {
                presenter.setup(getContext(), this);
            }
        }
    }

    /**
     * The default returns null, which leaves the layout without a handler; subclasses return their
     * own.
     */
    protected PostTypeHandler createPresenter() {
        return null;
    }
}
