/*
 * Hosts a comment list, a tappable input hint and a bottom input bar with a text field and send
 * button, all driven by a CommentPresenter that supplies list holders, the title, hints, loading
 * and comment posting. Touches pass through dispatchTouchEvent: while isRecyclerBusy is true,
 * vertical finger moves go to a DragListener, which can consume them and later receives the
 * release direction. Tapping the hint, or a reply via showReplyHint, opens the input bar. Sending
 * builds a parameter from the stored CommentParam and posts through the presenter; on success the
 * new comment is inserted into the list and the bar closes. setPresenter must run before
 * setCmtParam for the input view to receive the presenter, and bindFeedItem starts the first page
 * load when the presenter accepts the item.
 */
package com.DraleRel.detail.comment;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.detail.bean.CmtPushData;
import com.DraleRel.detail.bean.CmtPushRemoteData;
import com.DraleRel.detail.bean.CommentBaseBean;
import com.DraleRel.detail.bean.CommentParam;
import com.DraleRel.detail.view.InputView;
import com.DraleRel.home.bean.News.NewsFeedItem;
import com.DraleRel.login.LoginHelper;
import com.DraleRel.login.model.LoginFrom;
import com.DraleRel.supplier.ListItem;
import com.DraleRel.utils.CommentGuideHelper;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.listener.DataCallback;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.RequestCallback;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.utils.AppContextProvider;
import com.peldavo.gids.baselibs.utils.DisplayUtils;
import com.peldavo.gids.baselibs.utils.ToastUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;
import com.dralerel.wegoo.funny.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评论 与 回复布局
 */
public class CommentLayout extends RelativeLayout
        implements View.OnClickListener, CommentView, BunRecycleView.LoadListener {

    // 滑动回调，即 触摸点的移动距离与方向
    public interface DragListener {
        /** 当拖动移动时调用 */
        boolean onDragMove(float moveY);

        /**
         * 当拖动结束时调用
         *
         * @param direction 拖动方向 1 为向下 ， -1 为向上
         */
        boolean onDragRelease(int direction);
    }

    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 内容列表
    protected BunRecycleView recyclerView;
    /**
     * 输入视图
     * 触发打开输入键盘 或 标识当前回复别人
     */
    private InputView inputView;
    /** 输入布局 */
    private View inputContainer;
    /**
     * 输入框
     */
    private EditText commentEdit;
    /**
     * 发送
     */
    private ImageView sendButton;
    /** 关闭按钮 */
    private ImageView closeButton;
    // 当前正在回复的对象 【一级评论是空】

    private String replyTo;
    /**
     * Base parameters for loading and posting; each send builds a new CommentParam from it and
     * sets the reply id on that new object, leaving this field unchanged.
     */
    private CommentParam cmtParam;
    /**
     * Optional; loading, posting, refresh gating and hints are skipped or use defaults while it is
     * null.
     */
    private CommentPresenter presenter;

    /**
     * 是否处于手指按下状态
     */
    private boolean tracking;
    /**
     * 手指按下的X坐标 、Y坐标
     */
    private float downX;
    private float downY;
    /**
     * 拖动状态、最后一次拖动的Y坐标、拖动的距离（Y方向）
     */
    private boolean dragging;
    /**
     * Updated on every accepted vertical move, so deltaY is measured per event rather than from
     * the press; downY, by contrast, stays at the press position.
     */
    private float lastRawY;
    private float dragDeltaY;
    /**
     * Without a listener no drag ever starts, and every event reaches the children normally.
     */
    private DragListener touchListener;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tracking = false;
        dragging = false;
        downX = 0;
        downY = 0;
        lastRawY = 0;
        dragDeltaY = 0;
        /**
         * 顶部关闭view
         */
        closeButton = (ImageView) findViewById(R.id.fm);
        /**
         * 提示输入
         */
        inputView = (InputView) findViewById(R.id.h7);
        // Both click targets route to onClick, which tells them apart by identity.
        if (inputView != null) {
            inputView.setOnClickListener(this);
        }
        /** 底部 包含 评论框 和 发送按钮 的输入布局 */
        inputContainer = findViewById(R.id.hw);
        /**
         * 用户填写的评论，回复
         */
        commentEdit = (EditText) findViewById(R.id.fp);
        sendButton = (ImageView) findViewById(R.id.vb);
        if (sendButton != null) {
            sendButton.setOnClickListener(this);
        }
        recyclerView = (BunRecycleView) findViewById(R.id.hb);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                    LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setBottomAddOffset(0);
            // Registers this view as the load listener, so page requests from the list arrive in
            // loadComments.
            recyclerView.setListener(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Outside a drag, the custom handling runs only while isRecyclerBusy is true, which is
        // when the list is at its top or absent; a list scrolled down gets plain dispatch so it
        // can scroll.
        if (!isRecyclerBusy() && !dragging) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Presses on the input hint or close button do not start tracking, so they act as
                // normal clicks; every DOWN is also passed on to the children through the final
                // dispatch.
                if (DisplayUtils.isTouchInView(inputView, event)) {
                    break;
                }
                if (DisplayUtils.isTouchInView(closeButton, event)) {
                    // 不能拖动view
                    break;
                }
                tracking = true;
                downX = event.getRawX();
                downY = event.getRawY();
                lastRawY = downY;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!tracking) {
                    return super.dispatchTouchEvent(event);
                }
                // 获取 移动过程中( 相对屏幕左上角) 坐标
                float locationX = event.getRawX();
                float locationY = event.getRawY();
                float deltaX = locationX - downX;       //获取手指在水平方向上移动的距离
                float deltaY = locationY - lastRawY;    //获取手指在垂直方向上移动的距离
                // A mostly horizontal move passes through without updating the stored positions,
                // so the next move is measured against the same point.
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    // 主要是水平方向移动
                    return super.dispatchTouchEvent(event);
                }
                downX = locationX;
                lastRawY = locationY;
                // Only the latest step's delta is kept, and it alone decides the release
                // direction.
                dragDeltaY = deltaY;
                // The listener decides whether the move is a drag; once it returns true, the event
                // is consumed and the children do not receive it.
                if (touchListener == null || !touchListener.onDragMove(deltaY)) {
                    return super.dispatchTouchEvent(event);
                }
                dragging = true;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                tracking = false;

                if (!dragging) {
                    return super.dispatchTouchEvent(event);
                }

                dragging = false;
                float rawY = event.getRawY();
                // 本来Y坐标应该有移动一点距离
                if (Math.abs(rawY - downY) == 0) {
                    return super.dispatchTouchEvent(event);
                }

                if (touchListener != null) {
                    // Direction follows the last move step, not the net travel: pressed at y=500
                    // and moved to 520 then 515, the last delta is -5, so direction is -1 although
                    // the finger ended 15px lower; a zero last delta counts as 1.
                    int direction = dragDeltaY < 0 ? -1 : 1;
                    // If the listener declines, the UP still reaches the children.
                    if (touchListener.onDragRelease(direction)) {
                        return true;
                    }
                }

                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public boolean isRecyclerBusy() {
        // Returns true when the list is at its top, and also when there is no list at all.
        return recyclerView != null ? recyclerView.isAtTop() : true;
    }

    @Override
    public void loadComments(HttpLoader.HttpLoadPos pos, boolean recover, DataCallback<ListItem> callback) {
        // Without both a presenter and a parameter, the request is dropped and the callback is
        // never called.
        if (presenter != null && cmtParam != null) {
            presenter.loadComments(cmtParam, pos, callback);
        }
    }

    // drag 或者 拖动 监听
    public void setTouchListenner(DragListener listenner) {
        this.touchListener = listenner;
    }

    /**
     * 设置关闭点击事件
     */
    public void setOnCloseListner(OnClickListener onClickListener) {
        // A null listener is ignored, so an existing close listener cannot be cleared through this
        // method.
        if (closeButton != null && onClickListener != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    public BunRecycleView getRecycelView() {
        return recyclerView;
    }

    /**
     * 根据文章信息 刷新输入视图
     */
    public void bindFeedItem(NewsFeedItem item) {
        if (inputView != null && item != null) {
            inputView.setFeedItem(item);
        }
        /**
         * 请求评论并处理
         */
        if (presenter != null && presenter.updateFeedItem(item) && recyclerView != null) {
            recyclerView.loadFirstPage();
        }
    }

    public void refreshRecycler() {
        if (presenter != null) {
            // Without a presenter the list refreshes unconditionally; with one, canRefresh can
            // veto the refresh.
            if (!presenter.canRefresh()) {
                return;
            }
        }
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    /**
     * 调用者必须为这个布局 设置 文章信息
     */
    public CommentLayout withFeedItem(NewsFeedItem feedId) {
        // Items with an empty feed_id are ignored, leaving the input view and the list unchanged.
        if (feedId != null && !TextUtils.isEmpty(feedId.feed_id)) {
            bindFeedItem(feedId);
        }
        return this;
    }


    public CommentLayout setCmtParam(CommentParam cmtParam) {
        this.cmtParam = cmtParam;
        /** 控制 */
        if (presenter != null) {
            presenter.setCmtParam(cmtParam);
        }
        /** 显示 */
        if (inputView != null) {
            // Binds the presenter currently held, which is null if setPresenter has not yet been
            // called.
            inputView.bindPresenter(presenter);
            inputView.setCmtParamter(cmtParam);
        }
        return this;
    }

    /**
     * 设置评论控制器，并更新列表、输入视图和标题
     */
    public CommentLayout setPresenter(CommentPresenter presenter) {
        this.presenter = presenter;
        // Without a presenter, the list keeps its existing holder factory.
        if (this.presenter != null && recyclerView != null) {
            recyclerView.setHolderFactory(this.presenter.createHolderFactory(this));
        }
        if (inputView != null) {
            inputView.setPresenter(presenter);
        }
        // The title view is looked up on each call and set only when both it and a presenter
        // exist.
        TextView textView = (TextView) findViewById(R.id.fu);
        if (textView != null && presenter != null) {
            textView.setText(presenter.getTitle());
        }
        return this;
    }

    public CommentLayout setRecyclerColor(int colorId) {
        if (recyclerView != null) {
            // colorId is a color resource id, resolved here to the color value.
            int color = getResources().getColor(colorId);
            recyclerView.setContentBackgroundColor(color);
        }
        return this;
    }

    public void triggerInputClick() {
        // Acts as a tap on the input hint: it clears any reply target and opens the input bar.
        onClick(inputView);
    }

    /**
     * 按下时若输入框有焦点且需要收起键盘，则收起软键盘；输入为空时隐藏输入布局
     */
    public boolean handleOutsideTouch(MotionEvent ev) {
        // Always returns false, so the caller's event handling continues; the method acts only
        // through side effects.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // commentEdit and inputContainer are used without null checks, so this requires a layout
        // that contains them.
        if (!commentEdit.hasFocus()) {
            return false;
        }
        if (!DisplayUtils.shouldHideKeyboard(commentEdit, ev)) {
            return false;
        }
        // 此时关闭软键盘
        DisplayUtils.hideKeyboard(commentEdit.getWindowToken());
        // The bar stays open while text remains, so a draft is not hidden along with the keyboard.
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            inputContainer.setVisibility(View.GONE);
        }
        return false;
    }

    public void adjustInputMargin(int bottomOffset, int height) {
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = (LayoutParams) inputContainer.getLayoutParams();
        // The offset is added to the current margin rather than replacing it, so calls accumulate:
        // starting from 0, two calls with 10 leave a bottom margin of 20.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin,
                layoutParams.bottomMargin + bottomOffset);
        inputContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        /** 展示输入布局、hint这里设置 ，具体去要点赞回复人，在内容列表viewholder回调中设置 */
        if (v == inputView) {
            // An empty target makes the next send a top-level comment.
            this.replyTo = "";
            String nickname = "";
            if (presenter != null) {
                nickname = presenter.getInputHint(v.getContext());
            }
            showHint(nickname);
        } else if (v == sendButton) {
            /** 登录后去评论 */
            if (!LoginHelper.getInstance().checkLogin(getContext(), new LoginFrom("feed_comment"))) {
                // When checkLogin returns false, nothing is sent.
                return;
            }
            String content = commentEdit.getText().toString().trim();
            /** 判断评论不为空或者 大于指定字符数 */
            if (TextUtils.isEmpty(content)) {
                // Clearing removes whitespace-only text that trimmed to empty.
                commentEdit.setText("");
                ToastUtils.showShort(getContext(), R.string.ez);
                return;
            }
            // Length is counted after trimming, in UTF-16 chars; 156 is the longest accepted
            // comment.
            if (content.length() > 156) {
                ToastUtils.showShort(getContext(), R.string.f0);
                return;
            }
            if (this.presenter == null) {
                return;
            }
            /** 1.评论参数 */
            CommentParam param = new CommentParam(cmtParam);
            // replyId is set only while replying; otherwise it keeps the value taken from
            // cmtParam.
            if (!TextUtils.isEmpty(replyTo)) {
                param.replyId = replyTo;
            }
            /** 2.评论参数 + 推送信息 */
            CmtPushParam pushParam = new CmtPushParam(param, content, this.inputView.hashCode());
            /** 3.评论上传，禁止发送、并更新数据、键盘，以及滑动其到指定位置，清空 */
            this.presenter.pushComment(
                    v.getContext(),
                    pushParam,
                    new RequestCallback<CmtPushRemoteData>() {
                        @Override
                        public void onStart(LoadRequest pusher) {
                            super.onStart(pusher);
                            ThreadUtils.runOnUiThread(() -> {
                                // Disabling the button during the request blocks a second send
                                // until onSuccess or onFailure enables it again.
                                disableSend();
                            });
                        }

                        /** 评论发送返回 */
                        @Override
                        public void onSuccess(CmtPushRemoteData response, LoadRequest request) {
                            ThreadUtils.runOnUiThread(() -> {
                                // The button is re-enabled before the response is checked, so an
                                // invalid or empty response still allows another attempt.
                                enableSend();
                            });
                            if (response == null || !response.dataIsValid()) {
                                return;
                            }
                            CmtPushData pushData = response.getPushData();
                            String commentId = "";
                            CommentBaseBean bean = null;
                            if (pushData != null) {
                                commentId = pushData.comment_id;
                                bean = pushData.getCommentItem();
                            }
                            // Without a comment id or a comment item, nothing is inserted.
                            if (TextUtils.isEmpty(commentId) || bean == null) {
                                return;
                            }
                            final List<CommentBaseBean> cmts = new ArrayList<CommentBaseBean>();
                            cmts.add(bean);
                            ThreadUtils.runOnUiThread(() -> {
                                addComments(cmts, response);
                            });
                            CommentGuideHelper.getInstance().recordAction(CommentGuideHelper.UPDATE_TYPE.TYPE_COMMENT);
                        }

                        private void addComments(List<CommentBaseBean> comments, CmtPushRemoteData response) {
                            int postion = 0;
                            if (CommentLayout.this.presenter != null) {
                                // The insert position defaults to 0, the top of the list, when
                                // there is no presenter.
                                postion = presenter.getInsertPosition();
                            }
                            if (recyclerView != null) {
                                recyclerView.insertItems(postion, comments);
                            }
                            inputView.setCommentCount(response.TotalCount);
                            DisplayUtils.hideSoftInput(commentEdit);
                            inputContainer.setVisibility(View.GONE);

                            // After inserting, the list scrolls to the first item and the text is
                            // cleared; replyTo keeps its value until the hint is tapped or another
                            // reply starts.
                            recyclerView.scrollToItem(0);
                            commentEdit.setText("");
                        }

                        @Override
                        public void onFailure(LoadRequest pusher, int errorType, String errorMsg) {
                            super.onFailure(pusher, errorType, errorMsg);
                            // The toast uses the application context rather than this view's
                            // context.
                            ToastUtils.showLong(AppContextProvider.getAppContext(), R.string.oq);
                            ThreadUtils.runOnUiThread(() -> {
                                restoreSend();
                            });
                        }
                    }
            );
        }
    }

    private void enableSend() {
        sendButton.setEnabled(true);
    }

    private void disableSend() {
        sendButton.setEnabled(false);
    }

    private void restoreSend() {
        sendButton.setEnabled(true);
    }

    @Override
    public void showReplyHint(String uid, String nick) {
        // The uid becomes the reply target, used as replyId on the next send; the R.string.a0
        // format receives the nickname.
        this.replyTo = uid;
        String hint = getContext().getString(R.string.a0);
        hint = String.format(hint, nick);
        showHint(hint);
    }

    private void showHint(String nickname) {
        if (inputContainer != null) {
            inputContainer.setVisibility(View.VISIBLE);
        }
        if (commentEdit != null) {
            // An empty hint leaves the previous hint in place.
            if (!TextUtils.isEmpty(nickname)) {
                commentEdit.setHint(nickname);
            }
            commentEdit.requestFocus();
        }
        DisplayUtils.toggleSoftInput();
    }

    @Override
    public void onCommentsShown() {

    }

}
