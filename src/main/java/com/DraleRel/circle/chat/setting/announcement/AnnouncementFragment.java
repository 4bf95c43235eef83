/*
 * Shows the team's cover, name and announcement in an editor capped at 200 characters, and saves
 * edits through the presenter taken from the host activity. The stored announcement carries a
 * trailing "#$" marker and time, which is cut off for display and appended again on save. The
 * activity's title-bar save button is borrowed by id. It is greyed out while the text equals the
 * loaded announcement and enabled once the text differs. Saving then asks the activity to go back,
 * which hides this page and, through onHiddenChanged, closes the keyboard.
 */
package com.DraleRel.circle.chat.setting.announcement;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;
import com.DraleRel.circle.chat.setting.ChatSettingHost;
import com.DraleRel.circle.chat.setting.info.ChatSettingContract;
import com.peldavo.gids.baselibs.image.ImageLoader;
import com.facebook.drawee.view.SimpleDraweeView;

public class AnnouncementFragment extends Fragment implements TextWatcher, View.OnClickListener {

    /**
     * Limit enforced by afterTextChanged and shown in the counter as remaining/limit.
     */
    private final int maxLength = 200;

    private TextView nameText;
    private TextView saveButton;
    private TextView countText;
    private SimpleDraweeView coverView;
    private EditText contentInput;

    /**
     * Announcement as loaded, with the "#$" suffix removed. Edits are compared against it to
     * decide whether saving is allowed.
     */
    private String originalAnnouncement;
    private ChatSettingContract.ChatSettingPresenterApi presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_announcement, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAnnouncement();
    }

    private void bindViews(View view) {
        coverView = view.findViewById(R.id.topic_cover);
        nameText = view.findViewById(R.id.topic_name);
        contentInput = view.findViewById(R.id.content);
        countText = view.findViewById(R.id.count);
        contentInput.addTextChangedListener(this);

        // Looks up the save button in the activity's layout, not this fragment's, so the host must
        // already have added a view with id editor. This fragment becomes that button's click
        // handler.
        saveButton = getActivity().findViewById(R.id.editor);
        saveButton.setOnClickListener(this);
    }

    /**
     * Reads the presenter through the host. If the team has not loaded yet, the fields stay empty
     * and the save button keeps its previous state.
     */
    private void loadAnnouncement() {
        if (getActivity() instanceof ChatSettingHost) {
            presenter = ((ChatSettingHost) getActivity()).getPresenter();
        }

        if (presenter != null && presenter.getTeam() != null) {
            ImageLoader.load(coverView, presenter.getTeam().getIcon());
            nameText.setText(presenter.getTeam().getName());

            originalAnnouncement = presenter.getTeam().getAnnouncement();
            if (!TextUtils.isEmpty(originalAnnouncement)) {
                // 公告末尾带有 "#$" 加时间戳，显示时去掉
                if (originalAnnouncement.contains("#$")) {
                    // lastIndexOf cuts at the final marker, so a "#$" typed inside the text
                    // survives: "a#$b#$123" shows as "a#$b".
                    originalAnnouncement = originalAnnouncement.substring(0, originalAnnouncement.lastIndexOf("#$"));
                    contentInput.setText(originalAnnouncement);
                } else {
                    contentInput.setText(originalAnnouncement);
                }
            }

            // Users who are not an owner or manager see the announcement read-only.
            contentInput.setEnabled(presenter.isOwnerOrManager());

            // The setText above already triggered afterTextChanged. Recomputing here also covers
            // an empty announcement, where setText is skipped. For example, a 150-character text
            // shows 50/200 and an empty one shows 200/200.
            int remain = maxLength - contentInput.getText().length();
            countText.setText(remain + "/" + maxLength);

            // Nothing has been edited yet, so saving starts disabled and grey.
            saveButton.setEnabled(false);
            saveButton.setTextColor(Color.parseColor("#d8d8d8"));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Over-long input, such as a paste, is trimmed back to 200 characters. The delete fires
        // this callback again, and that second pass sees a valid length. Pasting up to 230
        // characters leaves 200 and shows 0/200.
        if (s.length() > maxLength) {
            s.delete(maxLength, s.length());
        }

        int remain = maxLength - s.length();
        countText.setText(remain + "/" + maxLength);

        // Matching the loaded text disables saving again, so undoing an edit greys the button.
        if (TextUtils.equals(originalAnnouncement, s.toString())) {
            saveButton.setEnabled(false);
            saveButton.setTextColor(Color.parseColor("#d8d8d8"));
        } else {
            saveButton.setEnabled(true);
            saveButton.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public void onClick(View view) {
        if (presenter != null) {
            String content = contentInput.getText().toString();
            // A non-empty announcement gets "#$" and the current time in milliseconds appended. An
            // empty one is sent as an empty string with no marker.
            if (!TextUtils.isEmpty(content)) {
                content += ("#$" + System.currentTimeMillis());
            }
            presenter.updateAnnouncement(content);
        }
        // Goes back whether or not a presenter was found, so the host's back handling hides this
        // page.
        getActivity().onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Once this page is hidden there is no field to type into, so the soft keyboard is
            // dismissed.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(contentInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The input keeps this fragment as a watcher. Removing it stops callbacks against a view
        // that is being torn down.
        contentInput.removeTextChangedListener(this);
    }
}
