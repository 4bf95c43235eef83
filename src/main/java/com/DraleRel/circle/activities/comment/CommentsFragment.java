/*
 * Shows the comment list, a count label and an input bar for one activity. onCreateView finds the
 * views, then builds a CommentsPresenterImpl that reads the fragment arguments and sets the
 * initial count; onViewCreated binds the presenter's model to the recycler. The input stays
 * keyboard-less until a tap passes the login check. The send bar is lifted by the keyboard height
 * reported by SoftKeyboardMonitor, which is registered in initViews and released in onDestroyView.
 */
package com.DraleRel.circle.activities.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.circle.activities.comment.adapter.CommentAdapter;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.utils.SoftKeyboardMonitor;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;

public class CommentsFragment extends Fragment implements View.OnClickListener, CommentsContract.CommentsView, SoftKeyboardMonitor.OnKeyboardHeightListener {

    private BunRecycleView recycler;
    private TextView countText;
    private View backButton;
    private EditText inputEdit;
    private View sendButton;
    private CommentsContract.CommentsPresenter presenter;
    private View contentLayout;
    private View sendLayout;
    private LinearLayoutManager layoutManager;

    public static CommentsFragment newInstance(Bundle args) {
        CommentsFragment fragment = new CommentsFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_activity, container, false);
        // Views come first because initFromArguments calls setCommentCount, which writes to
        // countText.
        initViews(view);
        initPresenter();
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration with true in initViews, for the same content layout.
        SoftKeyboardMonitor.getInstance().updateListener(this, this.contentLayout, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter exists by now because onCreateView built it; the model doubles as data
        // source, and the adapter gets the presenter, which is a CommentViewHolder.LikeListener.
        BunRecycleView.DataSource adapter = presenter.getAdapter();
        recycler.bind(adapter, new CommentAdapter(presenter));
    }


    private void initPresenter() {
        presenter = new CommentsPresenterImpl();
        presenter.attachView(this);
        presenter.initFromArguments(getArguments());
    }

    private void initViews(View root) {
        this.recycler = (BunRecycleView) root.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        this.countText = (TextView) root.findViewById(R.id.comment_count);
        this.backButton = root.findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.inputEdit = (EditText) root.findViewById(R.id.et_input);
        // The keyboard is only shown after the login check in onClick
        this.inputEdit.setInputType(InputType.TYPE_NULL);
        this.inputEdit.setOnClickListener(this);
        this.sendButton = root.findViewById(R.id.iv_send);
        this.sendButton.setOnClickListener(this);

        this.contentLayout = root.findViewById(R.id.content_layout);
        this.sendLayout = root.findViewById(R.id.send_layout);
        SoftKeyboardMonitor.getInstance().updateListener(this, this.contentLayout, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.et_input:
                boolean isLogin =LoginHelper.getInstance().requireLoginFrom(getContext(), new LoginFrom
                        ("game_comment"));
                 // When login is not confirmed the field keeps TYPE_NULL, so tapping it does not
                 // open the keyboard.
                 if(!isLogin){
                     this.inputEdit.setInputType(InputType.TYPE_NULL);
                 }else {
                     // The field is made focusable and focused before showSoftInput, since the
                     // input method opens only for a focused view.
                     InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                     if (imm != null) {
                         this.inputEdit.setFocusableInTouchMode(true);
                         this.inputEdit.setFocusable(true);
                         this.inputEdit.requestFocus();
                         imm.showSoftInput(this.inputEdit, 0);
                     }
                 }
                break;
            case R.id.iv_send:
                // Empty input sends nothing; otherwise the text goes to the presenter and the
                // field is cleared right away, before any server reply.
                if(TextUtils.isEmpty(inputEdit.getText())){
                    return;
                }
                String comment=inputEdit.getText().toString();
                presenter.sendComment(comment);
                inputEdit.setText("");
                break;
        }
    }


    @Override
    public void setCommentCount(int count) {
        StringBuilder builder = new StringBuilder();
        builder.append(getString(R.string.comment));
        // A count of 3 shows the comment label followed by (3); zero or less shows the label
        // alone.
        if (count > 0) {
            builder.append("(").append(count).append(")");
        }
        countText.setText(builder.toString());
    }

    @Override
    public BunRecycleView getRecycler() {
        return this.recycler;
    }

    @Override
    public void onKeyboardHeightChanged(int offset) {
        // layoutManager is assigned in initViews, so this skips calls that arrive before the views
        // are set up.
        if(layoutManager==null){
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) sendLayout.getLayoutParams();
        // The offset becomes the send bar's bottom margin, so 600 sets a 600 pixel margin; the
        // cast requires the bar to sit in a RelativeLayout.
        layoutParams.setMargins(0,0,0,offset);
        sendLayout.setLayoutParams(layoutParams);
    }



}
