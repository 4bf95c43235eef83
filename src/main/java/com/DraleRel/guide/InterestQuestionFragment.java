/*
 * Base for the second guide page; subclasses supply the layout, the content binding and the chosen
 * value. On its first resume it reads INTEREST_INFO from the arguments. With no interest options
 * it asks the host to skip; otherwise it wires the done button, maps open to openCategory and
 * calls bindContent. Done needs a non-empty value when openCategory is above 0, then advances the
 * guide.
 */
package com.DraleRel.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.guide.data.InterestRemoteData;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;

public abstract class InterestQuestionFragment extends Fragment implements View.OnClickListener {

    protected TextView doneView;

    private View rootView;
    private GuideNavigator stepListener;
    /**
     * Keeps the show stat and the load to the first onResume only.
     */
    private boolean resumed;

    int openCategory;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (resumed) {
            return;
        }
        resumed = true;
        StatDispatcher.dispatch("welcome_new_interest2_show", new StatEntity());
        loadInterestInfo();
    }

    private void loadInterestInfo() {
        if (getActivity() instanceof GuideNavigator) {
            stepListener = (GuideNavigator) getActivity();
        }
        InterestRemoteData.InterestInfo info = null;
        if (getArguments() != null) {
            info = (InterestRemoteData.InterestInfo) getArguments().getSerializable("INTEREST_INFO");
        }

        // Without interest options this step is skipped
        if (info == null || info.interest == null || info.interest.isEmpty()) {
            if (stepListener != null) {
                // Skip on the host submits every answer and leaves the whole guide, not just this
                // page.
                stepListener.skip();
            }
            return;
        }
        doneView = rootView.findViewById(R.id.done);
        doneView.setOnClickListener(this);

        // Open 1 and 12 map to 1, 13 maps to 3, and anything else maps to 0, which makes an answer
        // optional.
        switch (info.open) {
            case 1:
            case 12:
                openCategory = 1;
                break;
            case 13:
                openCategory = 3;
                break;
            default:
                openCategory = 0;
                break;
        }

        bindContent(rootView, info);
    }

    protected abstract int getLayoutId();

    protected void bindContent(View rootView, InterestRemoteData.InterestInfo info) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.done:
                onDoneClicked();
                break;
        }
    }

    private void onDoneClicked() {
        String value = getSelectedValue();
        // With openCategory 0 an empty value still advances; with 1 or 3 the click does nothing
        // until something is picked.
        if (openCategory > 0 && TextUtils.isEmpty(value)) {
            return;
        }
        if (stepListener != null) {
            stepListener.finishStep();
        }
        StatDispatcher.dispatch("welcome_new_interest2_click", new StatEntity("", value));

    }

    protected abstract String getSelectedValue();

}
