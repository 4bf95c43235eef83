/*
 * First guide page: collects gender by tapping one of two layouts and age from a scrolling ruler.
 * Gender taps toggle selectedGender and restyle both options and the next button. The ruler
 * reports ages through onAgeChanged, which writes the age label. Next requires a gender, then
 * calls finishStep on the host activity, which later pulls the answers through getGender and
 * getAge.
 */
package com.DraleRel.guide;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.guide.view.OnAgeChangeListener;
import com.DraleRel.guide.view.RuleHorizontalScrollView;
import com.DraleRel.guide.view.RuleView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;

public class InterestInfoFragment extends Fragment implements View.OnClickListener, OnAgeChangeListener {

    /**
     * Gender codes handed to the activity and the stats; 0 means nothing chosen, which is also
     * selectedGender's starting value.
     */
    private final int genderNone = 0;
    private final int genderBoy = 1;
    private final int genderGirl = 2;

    private View boyLayout;
    private View girlLayout;
    private TextView nextStepView;
    private TextView ageView;

    private GuideNavigator stepListener;
    private int selectedGender;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_interest_info, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatDispatcher.dispatch("welcome_new_interest1_show", new StatEntity());
    }

    private void initViews(View rootView) {
        // A host that is not a GuideNavigator leaves stepListener null, so a valid next click only
        // logs a stat.
        if (getActivity() instanceof GuideNavigator) {
            stepListener = (GuideNavigator) getActivity();
        }
        boyLayout = rootView.findViewById(R.id.boy_layout);
        boyLayout.setOnClickListener(this);
        girlLayout = rootView.findViewById(R.id.gril_layout);
        girlLayout.setOnClickListener(this);
        nextStepView = rootView.findViewById(R.id.next_step);
        nextStepView.setOnClickListener(this);

        // Pull the age section up on shorter screens
        int screenHeight = ScreenUtils.getScreenHeight(getContext());
        // A screen up to 1920 pixels tall, 1920 included, shrinks the age title's top margin by 24
        // dp; taller screens keep the layout's margin.
        if (screenHeight <= 1920) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) rootView.findViewById(R.id.tv_age).getLayoutParams();
            params.topMargin -= DensityUtils.dip2px(getContext(), 24.0F);
        }

        RuleHorizontalScrollView horizontalScrollView = rootView.findViewById(R.id.hor_scrollview);
        RuleView ruleView = rootView.findViewById(R.id.rule_view);
        ruleView.setHorizontalScrollView(horizontalScrollView);
        // The ruler starts at 20, matching the label text set below; the label changes only when
        // the ruler reports a new age, so the two must agree.
        ruleView.setDefaultScaleValue(20.0F);
        ruleView.setOnAgeChangeListener(this);

        ageView = rootView.findViewById(R.id.tv_age_2);
        ageView.setText("20");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.boy_layout:
                // Tapping the chosen option clears it and tapping the other switches: boy then boy
                // gives none, boy then girl gives girl.
                selectedGender = selectedGender == genderBoy ? genderNone : genderBoy;
                updateGenderViews();
                break;
            case R.id.gril_layout:
                selectedGender = selectedGender == genderGirl ? genderNone : genderGirl;
                updateGenderViews();
                break;
            case R.id.next_step:
                onNextClicked();
                break;
        }
    }

    private void updateGenderViews() {
        // Both backgrounds are set on every change, so at most one option looks selected.
        switch (selectedGender) {
            case genderNone:
                boyLayout.setBackground(getResources().getDrawable(R.drawable.gender_unselect_bg));
                girlLayout.setBackground(getResources().getDrawable(R.drawable.gender_unselect_bg));
                break;
            case genderBoy:
                boyLayout.setBackground(getResources().getDrawable(R.drawable.gender_select_bg));
                girlLayout.setBackground(getResources().getDrawable(R.drawable.gender_unselect_bg));
                break;
            case genderGirl:
                boyLayout.setBackground(getResources().getDrawable(R.drawable.gender_unselect_bg));
                girlLayout.setBackground(getResources().getDrawable(R.drawable.gender_select_bg));
                break;
        }

        // Next looks active only with a gender chosen; it stays clickable either way, and
        // onNextClicked shows a toast instead of advancing.
        if (selectedGender != genderNone) {
            nextStepView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_2));
            nextStepView.setTextColor(Color.parseColor("#333333"));
        } else {
            nextStepView.setBackground(getResources().getDrawable(R.drawable.next_step_bg_1));
            nextStepView.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    private void onNextClicked() {
        if (selectedGender == genderNone) {
            ToastUtils.showToast(getContext(), getString(R.string.choose_gender));
            return;
        }
        if (stepListener != null) {
            stepListener.finishStep();
        }

        // The stat carries the displayed age text and the gender code, and is sent after the page
        // change is requested.
        StatDispatcher.dispatch("welcome_new_interest1_click", new StatEntity(ageView.getText().toString(), String.valueOf(selectedGender)));
    }

    @Override
    public void onAgeChanged(int age) {
        // Ages above 60 show "60+", so getAge can return that string rather than a number.
        if (age > 60) {
            ageView.setText("60+");
        } else {
            ageView.setText(String.valueOf(age));
        }
    }

    int getGender() {
        return selectedGender;
    }


    String getAge() {
        // Before the view exists the default "20" is returned, matching the ruler's start value.
        if (ageView == null) {
            return "20";
        }
        return ageView.getText().toString();
    }
}
