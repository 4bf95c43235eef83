/*
 * Hosts a comment list with an optional bottom input bar, and turns vertical drags that start
 * while the list is at its top into callbacks for an outer container. onFinishInflate finds the
 * list and the close icon, and takes the controller from a CommentHost context. setProvider then
 * builds the list's holder factory and the input bar, and setCommentInfo passes the article to the
 * provider, the controller and the input bar. The list fetches pages through loadComments, which
 * goes to the provider. Hint changes and guide dismissal go to the host through dispatchHint.
 */
package com.DraleRel.comment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.comment.callback.CommentHost;
import com.DraleRel.comment.callback.CommentTextListener;
import com.DraleRel.comment.callback.CommentView;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.BaseCommentProvider;
import com.DraleRel.comment.view.input.CommentInputLayout;
import com.DraleRel.detail.bean.SubCommentHeader;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.ListItem;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.UI.recyclerview.model.LoadRequest;
import com.peldavo.gids.baselibs.listener.LoadListener;
import com.peldavo.gids.baselibs.listener.LoadListenerDelegate;
import com.peldavo.gids.baselibs.listener.PageResult;
import com.peldavo.gids.baselibs.network.HttpLoader;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;
import com.peldavo.gids.baselibs.utils.thread.ThreadUtils;

import java.util.List;

/**
 * 评论View
 */
public class CommentLayout extends RelativeLayout implements View.OnClickListener, CommentTextListener, BunRecycleView.Listener {
    protected BunRecycleView recyclerView;
    /**
     * Null until setupInputLayout inflates a CommentInputLayout from the provider's layout
     * attributes.
     */
    private CommentInputLayout inputLayout;
    /**
     * Set by setProvider; supplies the adapter type, hints, header title, input bar attributes and
     * comment loading.
     */
    private BaseCommentProvider provider;
    /**
     * Taken from the host Activity in onFinishInflate; it stays null when the context is not a
     * CommentHost, which turns off the send callback and hint dispatch.
     */
    private CommentView controller;
    private CommentInfo commentInfo;


    public CommentLayout(Context context) {
        super(context);
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ImageView closeIcon;

    /**
     * Drag state in raw screen coordinates: lastX and lastY hold the previous MOVE position,
     * startY the DOWN position, and deltaY the last MOVE step, whose sign picks the release
     * direction.
     */
    private float lastX, lastY;
    private float startY;
    private float deltaY;
    private boolean touchTracking;  // 手指是否在touch
    private boolean swiping;// 如果有拉动情景

    private View guideView;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        touchTracking = false;
        swiping = false;
        lastX = 0;
        startY = 0;
        lastY = 0;
        deltaY = 0;
        closeIcon = CommentLayout.this.findViewById(R.id.comment_close_icon);
        Context context = getContext();
        if (context != null && context instanceof CommentHost) {
            controller = ((CommentHost) context).getCommentView();
        }

        if (controller != null) {
            // Comments returned after a send are shown through showList.
            controller.setSendListener((result, excludeCount) -> showList(result, excludeCount));
        }

        recyclerView = findViewById(R.id.detail_recycler);
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setListener(this);
        }
    }


    /**
     * Adds the items under the provider's adapter type, or 0 without a provider, updates the input
     * bar's count with excludeCount and scrolls back to position 0; a null or empty list changes
     * nothing.
     */
    private void showList(List result, int excludeCount) {
        if (result == null || result.isEmpty()) return;
        int adapterType = 0;
        if (provider != null) {
            adapterType = provider.getType();
        }

        if (recyclerView != null) {
            recyclerView.addItems(adapterType, result);
        }
        if (inputLayout != null) {
            inputLayout.setCommentCount(excludeCount);
        }
        recyclerView.moveToPosition(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drags are handled only while isAtTop is true or a swipe is already under way, so a
        // started swipe stays tracked even if the list scrolls. A consumed MOVE never reaches the
        // children.
        if (isAtTop() || swiping) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (touchTracking) {
                        float curX = ev.getRawX();
                        float curY = ev.getRawY();
                        float dx = curX - lastX;
                        float dy = curY - lastY;
                        // Mostly horizontal moves go to the children without updating the last
                        // position; for example dx=12 and dy=5 is passed down.
                        if (Math.abs(dx) > Math.abs(dy)) {
                            return super.dispatchTouchEvent(ev);
                        }
                        lastX = curX;
                        lastY = curY;
                        deltaY = dy;

                        // A listener that accepts the drag consumes this MOVE, and swiping stays
                        // set until UP or CANCEL.
                        if (touchListener != null && touchListener.onDrag(dy)) {
                            swiping = true;
                            return true;
                        }
                    } else {
                        // No DOWN was tracked, for example because it landed on the input bar or
                        // the close icon, so the MOVE goes to the children.
                        return super.dispatchTouchEvent(ev);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    touchTracking = false;
                    if (swiping) {
                        swiping = false;
                        // A release at exactly the DOWN height reports nothing. Otherwise the
                        // direction comes from the last MOVE step, not from the total distance:
                        // dragging down 200px and then back up 3px leaves deltaY=-3, so direction
                        // -1 is sent.
                        float dy = ev.getRawY() - startY;
                        if (Math.abs(dy) == 0) {
                            break;
                        }

                        // 用于通知外部拖动结束
                        if (touchListener != null) {
                            int result = deltaY < 0 ? -1 : 1;
                            // A listener that handles the release consumes the UP, so the children
                            // do not receive it.
                            if (touchListener.onRelease(result)) {
                                return true;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    // Touches that start on the input bar or the close icon are never tracked, so
                    // taps on them are not read as drags.
                    if (!isTouchOnControls(ev)) {
                        touchTracking = true;
                        lastX = ev.getRawX();
                        startY = lastY = ev.getRawY();
                    }
                    break;
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    /**
     * Decides whether drags are handled: false while the input is visible, true when there is no
     * list or the list is scrolled to its top.
     */
    public boolean isAtTop() {
        // 输入时不处理拖动
        if (controller != null && controller.isInputVisible()) {
            return false;
        }
        return recyclerView == null || recyclerView.isScrolledToTop();
    }


    /**
     * True when the event falls on the input bar or the close icon, checked in that order.
     */
    public boolean isTouchOnControls(MotionEvent ev) {
        if (ScreenUtils.isTouchInside(inputLayout, ev)) {
            return true;
        }

        if (ScreenUtils.isTouchInside(closeIcon, ev)) {
            return true;
        }

        return false;
    }


    // 接收列表顶部的纵向拖动
    public interface TouchListener {
        boolean onDrag(float deltaY);

        boolean onRelease(int direction);
    }

    /**
     * Receives drag and release callbacks from dispatchTouchEvent; without it no drag is consumed.
     */
    private TouchListener touchListener;

    public void setHeadVisible(boolean visible) {
        View head = findViewById(R.id.comment_head_layout);
        if (head != null) {
            head.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    /**
     * Adds the guide bubble above the input bar, or at the bottom when there is none, centred with
     * a bottom margin, and logs a show event. Returns true only when the guide is newly added; it
     * returns false while a comment is being sent or the guide is already shown.
     */
    public boolean showGuide() {
        if (controller != null && controller.isSending()) return false; // 发送评论不显示Guide

        if (guideView == null) {
            // Inflated without a parent; the RelativeLayout params built below are applied by
            // addView.
            guideView = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_guide, null, false);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (inputLayout != null) {
                layoutParams.addRule(ABOVE, inputLayout.getId());
            } else {
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            }

            int margin = getResources().getDimensionPixelOffset(R.dimen.dimen_7dp);
            layoutParams.bottomMargin = margin;
            layoutParams.addRule(CENTER_HORIZONTAL);
            addView(guideView, layoutParams);

            guideView.setOnClickListener(v -> onGuideClicked(v));

            reportEvent("popup_comment_guide", "show");
            return true;
        }
        return false;
    }

    private void onGuideClicked(View v) {
        // 点击关闭guide
        hideGuide();
    }

    /**
     * Logs with the article id, or with an empty id when no CommentInfo or no id is set.
     */
    private void reportEvent(String event, String label) {
        String articleID = commentInfo != null && commentInfo.id != null ? commentInfo.id : "";
        StatDispatcher.dispatch(event, new StatEntity(label, articleID));
    }

    @Override
    public View createHolder(BunRecycleView listView, LoadRequest loadRequest) {
        return null;
    }

    @Override
    public void loadComments(HttpLoader.HttpLoadPos httpLoadPos, boolean isLoadMore, LoadListener<ListItem> loadListener) {
        if (provider != null && commentInfo != null) {
            provider.loadComments(commentInfo, httpLoadPos, new LoadListenerDelegate(loadListener) {
                @Override
                public void onSuccess(PageResult data, HttpLoader.HttpLoadPos httpLoadPos) {
                    super.onSuccess(data, httpLoadPos);
                    if (inputLayout == null) {
                        return;
                    }

                    List items = data.items;
                    if (items != null && !items.isEmpty()) {
                        ListItem item = (ListItem) items.get(0);

                        if (item != null && item instanceof SubCommentHeader) {
                            // Posted to the UI thread because the input bar is updated from the
                            // load callback.
                            ThreadUtils.runOnUiThread(() -> applySubHeader(item));
                        }
                    }
                }

                private void applySubHeader(ListItem item) {
                    inputLayout.setSubCmtHeader((SubCommentHeader) item);
                }
            });
        }
    }

    public void setTouchListenner(TouchListener listener) {
        touchListener = listener;
    }

    /**
     * Ignored when the close icon is missing or the listener is null, so an earlier listener stays
     * in place.
     */
    public void setOnCloseListner(OnClickListener listener) {
        if (closeIcon != null && listener != null) {
            closeIcon.setOnClickListener(listener);
        }
    }

    public BunRecycleView getRecycelView() {
        return recyclerView;
    }

    /**
     * The input bar only receives a non-null item, while the provider receives the item even when
     * it is null.
     */
    public void bindFeedItem(NewsFeedItem item) {
        if (inputLayout != null && item != null) {
            inputLayout.setFeedItem(item);
        }

        if (provider != null) {
            provider.bindFeedItem(item);
        }
    }

    public void closeGuide() {
        hideGuide();
    }

    @Override
    public void onTextSubmit(String hint, String srcText) {
        // 显示Hint
        dispatchHint(hint, String.format(getContext().getString(R.string.Reply_lv2_Hint), srcText));
    }

    /**
     * Restores the provider's hint, or an empty hint without a provider, through the host.
     */
    public void showDefaultHint() {
        dispatchHint("", provider != null ? provider.getHint(getContext()) : "");
    }


    public void clearComments() {
        if (recyclerView != null) {
            recyclerView.clearItems();
        }
    }

    /**
     * Adds the items with adapter type 0, unlike showList, which uses the provider's type.
     */
    public void insertComments(List<ListItem> items) {
        if (recyclerView != null) {
            recyclerView.addItems(0, items);
        }
    }

    /**
     * Skipped when a provider exists and disallows replies; with no provider the list still loads.
     */
    public void loadMoreComments() {
        if (provider != null && !provider.canReply()) return;

        if (recyclerView != null) {
            recyclerView.loadMore();
        }
    }

    public void refreshComments() {
        if (provider != null && !provider.canReply()) return;

        if (recyclerView != null) {
            recyclerView.refresh(false);
        }
    }

    /**
     * Returns this for chaining. The input bar hint is set only if setProvider has already created
     * the input bar.
     */
    public CommentLayout setCommentInfo(CommentInfo info) {
        commentInfo = info;
        if (provider != null) {
            provider.setParams(commentInfo);
        }

        if (controller != null) {
            controller.setCommentInfo(commentInfo);
        }

        if (inputLayout != null) {
            inputLayout.setHint(provider);
        }

        return this;
    }

    /**
     * Builds the holder factory, the input bar and the header title from the provider, and shares
     * the provider with the controller; a null provider leaves the factory, input bar and title
     * unchanged.
     */
    public CommentLayout setProvider(BaseCommentProvider value) {
        provider = value;
        if (provider != null && recyclerView != null) {
            recyclerView.setHolderFactory(provider.createAdapter(CommentLayout.this));
        }

        setupInputLayout(value);

        if (controller != null) {
            controller.setProvider(value);
        }

        TextView headText = findViewById(R.id.comment_title);
        if (headText != null && provider != null) {
            headText.setText(provider.getHeaderNameRes());
        }
        return this;
    }

    /**
     * color is a color resource id that is resolved here, not an ARGB value.
     */
    public CommentLayout setListBackground(int color) {
        if (recyclerView != null) {
            recyclerView.setListBackground(getResources().getColor(color));
        }
        return this;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onLoadFinished() {
    }


    /**
     * Sends the hint pair to the host Activity; nothing happens without a controller or a
     * CommentHost context.
     */
    private void dispatchHint(String hint, String value) {
        if (controller == null) return;

        Context context = getContext();
        if (context != null && context instanceof CommentHost) {
            ((CommentHost) context).onCommentSubmitted(controller, hint, value);
        }
    }


    /**
     * Logs a click only when a guide was showing, but always resets the hint to the provider's
     * default.
     */
    private void hideGuide() {
        if (guideView != null) {
            removeView(guideView);
            guideView = null;
            reportEvent("popup_comment_guide", "click");
        }

        dispatchHint("", provider != null ? provider.getHint(getContext()) : "");
    }


    /**
     * Expects getInputLayoutAttrs to return exactly a layout resource and a height, both positive.
     * For example, a height of 120 gives a full-width 120px bar pinned to the bottom, with the
     * list placed above it.
     */
    private void setupInputLayout(BaseCommentProvider provider) {
        if (provider == null) return;

        int[] layoutAttrs = provider.getInputLayoutAttrs();
        if (layoutAttrs == null || layoutAttrs.length != 2 || layoutAttrs[0] <= 0 || layoutAttrs[1] <= 0) {
            return;
        }

        int inputSrc = layoutAttrs[0];
        int inputHeight = layoutAttrs[1];
        View inputView = LayoutInflater.from(getContext()).inflate(inputSrc, null, false);
        if (!(inputView instanceof CommentInputLayout)) return;

        int width = LayoutParams.MATCH_PARENT;
        int height = inputHeight;
        LayoutParams layoutParams = new LayoutParams(width, height);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(inputView, layoutParams);

        LayoutParams listParams = (LayoutParams) recyclerView.getLayoutParams();
        // The ABOVE rule needs an id, so a view without one gets R.id.comment_bottom.
        if (inputView.getId() == View.NO_ID) {
            inputView.setId(R.id.comment_bottom);
        }
        listParams.addRule(ABOVE, inputView.getId());
        recyclerView.setLayoutParams(listParams);

        inputLayout = (CommentInputLayout) inputView;

        // Tapping the input bar also dismisses the guide.
        inputLayout.setOnClickListener(v -> onInputClicked(v));

        inputLayout.setPolicy(provider);
    }


    private void onInputClicked(View v) {
        // 点击关闭guide
        hideGuide();
    }
}
