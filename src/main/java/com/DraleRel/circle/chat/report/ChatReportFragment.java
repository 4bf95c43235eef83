/*
 * Report form: submit() sends the trimmed description and email together with the target data of
 * the ChatReportBean. The bean comes from the fragment arguments, or is empty when none is passed.
 * A submitting flag blocks a second request until the first one answers. For the same span, the
 * host activity shows its loading indicator when it implements FragmentHost.
 */
package com.DraleRel.circle.chat.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.api.ChatApiHolder;
import com.DraleRel.bean.remotebean.LemonRemoteData;
import com.peldavo.dralerel.network.NetworkRequester;
import com.peldavo.gids.baselibs.listener.LoadListenerAdapter;
import com.peldavo.gids.baselibs.listener.RequestTracker;
import com.peldavo.gids.baselibs.utils.ToastUtils;

/**
 * Report form for a chat user or message: a description and an optional email. submit() posts it
 * with the report_bean of the arguments to app/message/chatReport and closes the screen on
 * success.
 */
public class ChatReportFragment extends Fragment {
    private EditText contentInput;
    private EditText emailInput;
    private ChatReportBean bean;
    private boolean submitting;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_chat_report, container, false);
        contentInput = root.findViewById(R.id.chat_report_content);
        emailInput = root.findViewById(R.id.chat_report_email);
        // A missing or mistyped report_bean argument falls back to an empty bean, so submit never
        // meets a null bean once the view exists.
        if (getArguments() != null && getArguments().getSerializable("report_bean") instanceof ChatReportBean) {
            bean = (ChatReportBean) getArguments().getSerializable("report_bean");
        } else {
            bean = new ChatReportBean();
        }
        return root;
    }

    public void submit() {
        // Does nothing while a request is out, or before onCreateView has run.
        if (submitting || contentInput == null) {
            return;
        }
        String content = contentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(getContext(), getString(R.string.chat_report_empty));
            return;
        }
        bean.content = content;
        bean.mail = emailInput.getText().toString().trim();
        ChatApiHolder.ChatApi service = ChatApiHolder.getInstance().getChatService();
        // Without a service the call stops quietly and leaves submitting false, so a later tap can
        // try again.
        if (service == null) {
            return;
        }
        // Set before the request starts and cleared in both callbacks, so every outcome unlocks
        // the form again.
        submitting = true;
        setHostLoading(true);
        new NetworkRequester() {
        }.request(service.reportChatMessage(bean.content, bean.mail, bean.imgUrl, bean.getUid(), bean.imId, bean.msgId),
                new LoadListenerAdapter<LemonRemoteData>() {
                    @Override
                    public void onSuccess(LemonRemoteData data, RequestTracker tracker) {
                        submitting = false;
                        setHostLoading(false);
                        // The fragment may have left its activity while the request ran; in that
                        // case nothing is shown.
                        if (getActivity() == null) {
                            return;
                        }
                        if (data != null && data.dataIsValid()) {
                            ToastUtils.show(getContext(), getString(R.string.chat_report_sent));
                            getActivity().finish();
                        } else if (data != null && !TextUtils.isEmpty(data.getErrMsg())) {
                            ToastUtils.show(getContext(), data.getErrMsg());
                        }
                    }

                    @Override
                    public void onError(RequestTracker tracker, int errCode, String errorMsg) {
                        submitting = false;
                        setHostLoading(false);
                        if (getContext() != null) {
                            ToastUtils.show(getContext(), getString(R.string.chat_report_failed));
                        }
                    }
                });
    }

    private void setHostLoading(boolean loading) {
        // Hosts that do not implement FragmentHost simply show no loading state.
        if (getActivity() instanceof FragmentHost) {
            ((FragmentHost) getActivity()).setLoading(loading);
        }
    }
}
