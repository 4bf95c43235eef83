/*
 * Shows the comments for an item, with a text box for writing a new comment. onCreateView builds
 * the views and a presenter set up from the fragment arguments; onViewCreated then binds the
 * presenter's data source and a CommentsAdapter to the list. The text box starts with no input
 * type, so a tap opens the keyboard only after a login check passes; send hands the text to the
 * presenter and clears the box. The fragment registers with KeyboardHeightHelper in initViews and
 * unregisters in onDestroyView. Keyboard height changes raise the input container by the same
 * amount.
 */
package com.DraleRel.circle.activities.comment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.circle.activities.comment.adapter.CommentsAdapter;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.dralerel.wegoo.funny.R;

public class CommentsActivityFragment extends Fragment implements View.OnClickListener, CommentsContract.CommentsView ,
        KeyboardHeightHelper.KeyboardHeightListener{
    private BunRecycleView commentList;
    private CommentsContract.CommentsPresenter presenter;
    private LinearLayoutManager layoutManager;
    private TextView commentCountView;
    private View inputContainer, inputBar;
    private EditText inputBox;
    private View closeButton;
    private View sendButton;

    public static CommentsActivityFragment newInstance(Bundle args) {
        CommentsActivityFragment f = new CommentsActivityFragment();
        f.setArguments(args);
        return f;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.e5, container, false);
        initViews(root);
        initPresenter();
        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing false undoes the observe(..., true) registration made in initViews, so the
        // helper stops calling this fragment once its view is gone.
        KeyboardHeightHelper.getInstance().observe(this, inputBar, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so presenter already exists here; the adapter gets the
        // presenter so rows can reach it.
        CommentsAdapter adapter = new CommentsAdapter(presenter);
        commentList.bind(presenter.getAdapter(), adapter);
    }

    private void initPresenter() {
        presenter = new CommentsPresenterImpl();
        presenter.attachView(this);
        presenter.initFromArguments(getArguments());
    }

    private void initViews(View root) {
        commentList = (BunRecycleView) root.findViewById(R.id.t3);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        commentList.setLayoutManager(layoutManager);


        commentCountView = (TextView) root.findViewById(R.id.fo);
        closeButton = root.findViewById(R.id.cd);
        closeButton.setOnClickListener(this);
        inputBox = (EditText)root.findViewById(R.id.ih);
        // TYPE_NULL stops a plain tap from raising the soft keyboard; the click handler decides
        // after checking login.
        inputBox.setInputType(InputType.TYPE_NULL);
        inputBox.setOnClickListener(this);
        sendButton = root.findViewById(R.id.o0);
        sendButton.setOnClickListener(this);
        inputBar = root.findViewById(R.id.g9);
        inputContainer = root.findViewById(R.id.vd);
        KeyboardHeightHelper.getInstance().observe(this, inputBar,true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cd:
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.ih:
                // checkLogin gets LoginFrom("game_comment"); when it returns false the box keeps
                // TYPE_NULL and no keyboard is shown.
                if (LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("game_comment"))) {
                    InputMethodManager imm = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Focus is enabled and requested before showSoftInput, because the
                        // keyboard is shown for the view that holds focus.
                        inputBox.setFocusableInTouchMode(true);
                        inputBox.setFocusable(true);
                        inputBox.requestFocus();
                        imm.showSoftInput(inputBox, 0);
                    }
                } else {
                    inputBox.setInputType(InputType.TYPE_NULL);
                }
                break;
            case R.id.o0:
                // Blocks only null or zero-length text; text made of spaces is still sent.
                if(!TextUtils.isEmpty(inputBox.getText())) {
                    String commentText = inputBox.getText().toString();
                    presenter.sendComment(commentText);
                    // The box is cleared right after handing the text to the presenter, whatever
                    // the send's outcome.
                    inputBox.setText("");
                }
                break;
        }
    }

    @Override
    public void setCommentCount(int count) {
       StringBuilder builder = new StringBuilder();
       builder.append(getString(R.string.et));
       // Count 12 gives the et string followed by "(12)"; zero or a negative count shows the et
       // string alone.
       if (count > 0) {
           builder.append("(");
           builder.append(count);
           builder.append(")");
       }
       commentCountView.setText(builder.toString());
    }

    @Override
    public BunRecycleView getRecycler() {
        return commentList;
    }

    @Override
    public void onKeyboardHeightChanged(final int height) {
        // layoutManager is set in initViews, so a null value means the views, inputContainer among
        // them, are not ready yet.
        if (null == layoutManager) {
            return;
        }
        // The cast assumes the container's parent is a RelativeLayout. A height of 300 sets a 300
        // px bottom margin, lifting the input above the keyboard; 0 returns it to the bottom.
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)inputContainer.getLayoutParams();
        param.setMargins(0,0,0, height);
        inputContainer.setLayoutParams(param);
    }
}
