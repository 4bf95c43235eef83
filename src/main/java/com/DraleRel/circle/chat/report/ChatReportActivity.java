/*
 * Screen for reporting a chat item. It hosts a ChatReportFragment as its first fragment, passes it
 * the intent extras, and wires the back and submit buttons. Submit hands off to the fragment,
 * which can turn the loading indicator on and off through setLoading from FragmentHost. When the
 * intent carries a ChatReportBean under report_bean, the title becomes the report string, then
 * "#", then the bean's name.
 */
package com.DraleRel.circle.chat.report;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;

public class ChatReportActivity extends BunBaseActivity implements View.OnClickListener , FragmentHost {
    private ChatReportFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startStateHelper();
        findViewById(R.id.feedback_back).setOnClickListener(this);
        findViewById(R.id.feedback_submit).setOnClickListener(this);
        TextView t = (TextView) findViewById(R.id.feedback_title);
        // The name is added only when the extra really is a ChatReportBean; otherwise the title
        // keeps its layout text.
        if(getIntent().getSerializableExtra("report_bean") instanceof ChatReportBean){
            t.setText(getString(R.string.group_report)+" #"+((ChatReportBean)getIntent().getSerializableExtra("report_bean")).name);
        }
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_report;
    }

    @Override
    public int getContainerId() {
        return R.id.container;
    }

    @Override
    public Fragment getInitialFragment() {
        // The fragment is kept so the submit button can call it; a submit click depends on this
        // having run first.
        fragment = new ChatReportFragment();
        fragment.setArguments(getIntent().getExtras());
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_back:
                finish();
                break;
            case R.id.feedback_submit:
                fragment.submit();
                break;
        }
    }

    @Override
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            showLoadingIndicator();
        } else {
            hideLoadingIndicator();
        }
    }

    @Override
    public void finish() {
        // Hides the loading indicator before the screen closes, so it does not stay showing after
        // the activity is gone.
        onPrepare();
        hideLoadingIndicator();
        super.finish();
    }
}
