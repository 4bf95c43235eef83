/*
 * Full-screen detail overlay for a news feed item that grows out of a tapped cell and can be
 * dragged away. show() fades the white background in, places contentLayout at the source's screen
 * top at full size, passes contentLayout to the change-parent listener, and animates it to the top
 * at collapsedHeight. Only after that are the author bar, comments and title header bound.
 * dispatchTouchEvent turns vertical drags into either resizing contentLayout or moving it; a
 * released move snaps back or closes. Closing hands content back via the listener, calls the
 * closed listener and hides the overlay.
 */
package com.DraleRel.detail.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.DraleRel.R;
import com.DraleRel.comment.model.CommentInfo;
import com.DraleRel.comment.policy.FeedCommentProvider;
import com.DraleRel.comment.view.CommentLayout;
import com.DraleRel.detail.callback.ChangeParentListener;
import com.DraleRel.detail.callback.ClosedListener;
import com.DraleRel.detail.cell.FeedInfoHolder;
import com.DraleRel.home.bean.feeditem.NewsFeedItem;
import com.DraleRel.supplier.impl.SimpleAnimatorListener;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.utils.ScreenUtils;

public class FeedDetailLayout extends RelativeLayout implements View.OnClickListener{
	/**
	 * Source container recorded by bindFeedItem. animateHide reads its screen position as the
	 * close target, and hide() passes it back to the change-parent listener.
	 */
	private ViewGroup contentParent;
	private FrameLayout contentLayout;
	private View tempContent;
	private ImageView returnButton;
	private DetailAuthorInfoLayout authorInfoLayout;
	private View dragMask;
	private CommentLayout commentLayout;
	
	/**
	 * Cell the detail opened from; it is passed again to the change-parent listener when the
	 * detail closes.
	 */
	private View sourceView;
	private ClosedListener closedListener;
	private ChangeParentListener changeParentListener;
	
	private boolean dragging;//正在滑动(手指按下到松开)
	private boolean dragStarted;//正在拖拽（只在移动大于一定距离才拖拽，称为开始拖拽）
	private float lastY;
	private float lastX;
	private float downY;
	/**
	 * Height contentLayout settles to after opening. It is the lower bound for resizing and the
	 * basis of both the drag-close threshold and the background alpha.
	 */
	private int collapsedHeight;
	/**
	 * Chosen on the first real drag move and kept until release, so RESIZE and MOVE never switch
	 * into each other mid-gesture.
	 */
	private int dragState = DRAG_NONE;
	
	private static final int DRAG_NONE = 0;//触摸滑动未处理
	private static final int DRAG_RESIZE = 1;//改变控件大小
	private static final int DRAG_MOVE = 2;//移动控件
	
	private NewsFeedItem feedItem;
	
	/**
	 * Full content size given to show(). It is the upper bound for resizing and the target height
	 * of the close animation.
	 */
	private Size contentSize;
	/**
	 * Title header added to the comment list once; later binds only refresh its title.
	 */
	private FeedInfoHolder detailHelper;

	
	public FeedDetailLayout(Context context) {
		super(context);
	}
	
	public FeedDetailLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FeedDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	protected void onFinishInflate() {
		returnButton = findViewById(R.id.returntoback);
		if(returnButton != null)
			returnButton.setOnClickListener(this);
		contentLayout = findViewById(R.id.content_layout);
		tempContent = findViewById(R.id.temp_content);
		authorInfoLayout = findViewById(R.id.author_info_layout);
		dragMask = findViewById(R.id.drag_mask);
		setOnClickListener(this);
		super.onFinishInflate();
	}
	
	public void setClosedListener(ClosedListener l) {
		closedListener = l;
	}
	
	public void setChangeParentListener(ChangeParentListener l) {
		changeParentListener = l;
	}
	
	/**
	 * 显示全屏帖子详情
	 * @param size 全屏大小
	 * @param source 图片来源控件
	 * @param feed 详情信息
	 */
	public void show(Size size, ViewGroup source, View sourceFrom, NewsFeedItem feed){
		// Order matters: the content must be sized and placed at the source's screen top before
		// the listener moves content into it, and before animateShow derives collapsedHeight from
		// contentSize.
		animateAlpha(this, 0, 0xFF, null);
		applyContentSize(size, source);
		notifyChangeParent(feed, sourceFrom, contentLayout);
		animateShow(source, sourceFrom, feed);//显示动画
	}
	
	public void animateShow(final ViewGroup source, View sourceFrom, final NewsFeedItem feed){
		collapsedHeight = getCollapsedHeight(contentSize);
		sourceView = sourceFrom;
		// Moves contentLayout from the source's top margin to 0 and from full height down to
		// collapsedHeight over 300 ms; feed data is bound only when this ends.
		animateTopMargin(contentLayout, 0, 0, collapsedHeight, () -> {
			onShowAnimationEnd(source, feed);
		});
		//上报打开新闻详情页面
		StatEntity statEntity = new StatEntity("show", feed.feed_id, feed.getItemType().getName());
		StatDispatcher.dispatch("new_feeddetail",statEntity);
	}
	
	private void onShowAnimationEnd(ViewGroup source, NewsFeedItem feed) {
		bindFeedItem(source, feed);
	}
	
	/**
	 * 绑定帖子数据
	 */
	public void bindFeedItem(ViewGroup source, NewsFeedItem feed){
		// Set only once the opening animation has finished; closing paths read this value.
		contentParent = source;
		feedItem = feed;
		if (authorInfoLayout != null) {
			authorInfoLayout.bindData(feed);
		}
		bindComments(feed);
		setupRecycler(feed);
	}
	
	/**
	 * 设置内容控件的起始位置和大小，并显示评论区域
	 * @param size 内容大小
	 */
	public void applyContentSize(Size size, ViewGroup source) {
		contentSize = size;
		// 设置控件起始位置(margin)
		int[] location = new int[] { 0, 0 };
		// The source's on-screen y becomes contentLayout's top margin, so the content starts where
		// the cell appeared.
		source.getLocationOnScreen(location);
		LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
		lp.topMargin = location[1]; 
		lp.width = size.getWidth();
		lp.height = size.getHeight();
		contentLayout.setLayoutParams(lp);
		
		setCommentsVisible(true);
	}
	
	public ViewGroup getContentView() {
		return contentLayout;
	}
	
	/**
	 * @param alpha 动画起始alpha值
	 */
	private void animateHide(ViewGroup source, int alpha){
		// The author bar and comments vanish at once. The background fades from the given alpha to
		// 0 while the content returns to the source's current screen top at full content height,
		// with the left margin back at 0.
		setCommentsVisible(false);
		
		animateAlpha(this, alpha, 0, null);
		if (contentParent != null) {
			int[] location = new int[] { 0, 0 };
			contentParent.getLocationOnScreen(location);
			animateTopMargin(source, location[1], 0, contentSize.getHeight(), () -> {
				onHideAnimationEnd();
			});
		}
	}
	
	private void onHideAnimationEnd(){
		hide();
	}
	
	/**
	 * 瞬间隐藏
	 */
	public void hide(){
		// Content goes back to the source container through the listener before closed listeners
		// run. Margins are reset last, so any drag offsets are gone for the next show.
		dispatchParentChange(contentParent);
		if(closedListener != null)
			closedListener.OnClosed();
		setVisibility(View.GONE);
		
		resetContentMargins();
	}
	
	/**
	 * 动画隐藏详情
	 */
	public void showContent() {
		// Runs the same animated close as the return button, starting from a fully opaque
		// background.
		animateHide(contentLayout, 0xFF);
	}

	@Override
	public void onClick(View v) {
		if(v == null)
			return;
		if(v == returnButton)
			animateHide(contentLayout, 0xFF);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	// A gesture may become a drag only if it starts outside the comment area, or
	        	// inside it while the list is at the top and the touch is not on its controls.
	        	// Otherwise the comment list handles it alone.
	        	if(!ScreenUtils.isTouchInside(commentLayout, event) || (commentLayout.isAtTop() &&! commentLayout.isTouchOnControls(event))){
		        	dragging = true;
		        	dragStarted = false;
		        	lastX = event.getRawX();
		        	lastY = event.getRawY();
		    		// Kept for the release check of how far the content travelled in total.
		    		downY = lastY;
	        	}
	        	break;	
	        case MotionEvent.ACTION_UP:
	        case MotionEvent.ACTION_CANCEL:
	        	dragging = false;
	        	// A drag that never started falls through to the move case. That case stops at the
	        	// just-cleared dragging flag and hands the event to the superclass.
	        	if(dragStarted){
		        	dragStarted = false;
		        	dragMask.setVisibility(GONE);
		        	last:{
			        	// The state is cleared before acting on it. A resize simply ends where it
			        	// is; only a move needs settling.
			        	int state = dragState;
			        	dragState = DRAG_NONE;
			        	//正在处于移动状态
			        	if(state == DRAG_MOVE){
			        		//如果没有移出指定范围则恢复
			        		if(event.getRawY() - downY < collapsedHeight / 2F){
			        			resetLayout();
			        		}else{
			        			//超出范围时以当前背景透明度为起点动画隐藏
			        			Drawable d = getBackground();
			        			// The alpha byte of the current background is the fade's starting
			        			// point, e.g. 0x7F after a half drag, so the close does not jump
			        			// back to opaque.
			        			int color = 0xFF; 
			        			if(d instanceof ColorDrawable)
			        				color = ((ColorDrawable)d).getColor() >>> 24;
			        			animateHide(contentLayout, color);
			        		}
			        		hideTempContent();
			        		// Reattaches the author bar below the content, undoing the anchor
			        		// moveContent set on the placeholder.
			        		anchorBelow(contentLayout.getId());
			        	}
	        		}
		        	return true;
	        	}
	        //移动距离较大大时开始拖拽或者变化大小
        	case MotionEvent.ACTION_MOVE:
        		if(!dragging)//不是滑动则不管之
        			break;
        		float x = event.getRawX();
        		float y = event.getRawY();
        		int deltaX = (int) (x - lastX);
        		int deltaY = (int) (y - lastY);
        		lastX = x;
        		lastY = y;
        		//未开始拖拽时，高度没有超过collapsedHeight时往上移都不拖拽视图
        		boolean firstInterceptEvent = !dragStarted && (contentLayout.getHeight() <= collapsedHeight && deltaY < 0);
        		//未开始拖拽时，横向距离不小于纵向距离则不拦截
        		firstInterceptEvent |= !dragStarted && Math.abs(deltaX) >= Math.abs(deltaY);
        		if(firstInterceptEvent){
        			break;
        		}
        		// From here until release, every move is consumed by this view and never reaches
        		// the children.
        		dragStarted = true;
        		
        		//根据滑动方向和当前高度判断是改变大小还是移动
        		updateDragState(deltaY);

        		//拦截事件，自行处理改变大小或移动
        		if(dragState == DRAG_RESIZE){
        			resizeContent(deltaY);
        		}else{//dragState == DRAG_MOVE
        			// A drag that does not qualify for resizing is treated as a move. The move
        			// state then sticks for the rest of the gesture.
        			dragState = DRAG_MOVE;
        			moveContent(deltaX, deltaY);
        		}

        		return true;
	        default:
	        	break;
        }
        return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 是否被拖动
	 */
	public boolean isDragging() {
		// True only once a drag passed the start checks, not merely while a finger is down.
		return dragStarted;
	}
	
	private void bindComments(NewsFeedItem feed) {
		// Found and configured once; later calls reuse the same comment layout and provider.
		if (commentLayout == null) {
			commentLayout = findViewById(R.id.vd_comment_layout);
			if(commentLayout != null){
				//评论不需要title
				commentLayout.setHeadVisible(false);
				//由于是新闻 数据加载用FeedCommentProvider
				FeedCommentProvider feedCommentProvider = new FeedCommentProvider();
				commentLayout.setProvider(feedCommentProvider);
			}
		}
		//因为在新闻详情页使用同一个评论控件，切换到同一个新闻时跳过下面操作
		Object tag = commentLayout.getTag(R.id.cmt_feedid);
		// A missing tag means reload. A non-String tag counts as no change, and so does a String
		// tag equal to the feed id ignoring case.
		boolean changed = true;
		if(tag != null){
			if(tag instanceof String){
				 String lastFeedId = (String) tag;
				 if(!TextUtils.isEmpty(lastFeedId) && lastFeedId.equalsIgnoreCase(feed.feed_id)){
					 changed = false;
				 }
			}else{
				changed = false;
			}
		}
		if (changed) {
			//切换清空之前的评论
			commentLayout.clearComments();
			commentLayout.bindFeedItem(feed);
			CommentInfo commentInfo = new CommentInfo(feed.feed_id);
			commentLayout.setCommentInfo(commentInfo);
			// Tagging with the feed id lets the next bind of the same feed skip clearing and
			// reloading.
			commentLayout.setTag(R.id.cmt_feedid, feed.feed_id);
			commentLayout.loadMoreComments();
		}
	}

	/**
	 * 给评论头部添加标题头部
	 */
	private void setupRecycler(NewsFeedItem feed) {
		//已经绑定只是更新标题
		if(detailHelper != null){
			detailHelper.bindTitle(feed);
			return;
		}
		// With no comment layout or list, no header is created, so a later call tries again.
		BunRecycleView recyclerView = null;
		if(commentLayout != null)
			recyclerView = commentLayout.getRecycelView();
		if(recyclerView == null)
			return;

		detailHelper = new FeedInfoHolder(getContext(),  feed, recyclerView);
		if(recyclerView != null)
			recyclerView.addHeaderView(detailHelper.getView());
		//根据位置更改DetailAuthorInfoLayout详情线的可见性
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				super.onScrolled(rv, dx, dy);
				RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
				if(layoutManager instanceof LinearLayoutManager){
					int firstVisibleItemPosition = ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition();
					// Position 0 is the title header; the detail line appears once that header is
					// no longer fully visible.
					if(firstVisibleItemPosition == 0){
						authorInfoLayout.setDetailLineVisible(false);
					}else {
						authorInfoLayout.setDetailLineVisible(true);
					}
				}
			}
		});
	}

	/**
	 * 通过动话改变myView上下左右大小
	 * @param endTop 动画结束时top margin值
	 * @param endLeft 动画结束时left margin值
	 * @param endHeight 动画结束时控件的高
	 */
	public void animateTopMargin(View myView, int endTop, int endLeft, int endHeight, Runnable runnable) {
		// 初始值
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) myView.getLayoutParams();
		// Start values come from the current layout params, so the animation continues from
		// wherever a drag left the view.
		int top = lp.topMargin;
		int beginHeight = lp.height;
		int heightDelta = endHeight - beginHeight;
		int left = lp.leftMargin;
		int leftDelta = endLeft - left;
		
		ValueAnimator animator = ValueAnimator.ofInt(top, endTop);
		animator.addUpdateListener((ValueAnimator anim) -> {
			// 改变margin属性
			int amount = (int) anim.getAnimatedValue();
			ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) myView.getLayoutParams();
			layoutParams.topMargin = amount;
			// 根据top margin的变化计算动画进度
			amount -= top;
			// Progress follows the top margin. Going from top 400 to 0 and height 1920 to 600,
			// margin 200 gives fraction 0.5 and height 1920 - 660 = 1260.
			float fraction = (float) amount / (endTop - top);
			layoutParams.height = beginHeight + (int) (heightDelta * fraction);
			layoutParams.leftMargin = left + (int) (leftDelta * fraction);
			// The right margin mirrors the left, so the view shifts sideways without changing
			// width.
			layoutParams.rightMargin = -layoutParams.leftMargin;
			myView.setLayoutParams(layoutParams);
		});
		animator.addListener(new SimpleAnimatorListener() {

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (null != runnable) {
					runnable.run();
				}
			};
		});
		
		animator.setDuration(300L);
		animator.start();
	}
	
	/**
	 * 设置背景透明度
	 * @param alpha 0-0xff
	 */
	public void setBackgroundAlpha(View viewToApply, int alpha) {
		// Combines the alpha byte with white, e.g. 0x80 gives 0x80FFFFFF. The value is not clamped
		// here.
		alpha = (alpha << 24) + Color.parseColor("#00FFFFFF");
		viewToApply.setBackgroundColor(alpha);
	}

	/**
	 * 动画改变背景透明度
	 */
	public void animateAlpha(View viewToApply, int from, int to, Runnable runnable) {
		// Animates only the view's background color over 300 ms; its children keep their own
		// drawing.
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.addUpdateListener((ValueAnimator anim) -> {
			applyAlpha(viewToApply, anim);
		});
		animator.addListener(new SimpleAnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				if (null != runnable) {
					runnable.run();
				}
			};
		});
		animator.setDuration(300L);
		animator.start();
	}
	
	private void applyAlpha(View viewToApply, ValueAnimator animation) {
		int amount = ((Integer) animation.getAnimatedValue()).intValue();
		setBackgroundAlpha(viewToApply, amount);
	}

	private int getCollapsedHeight(Size size) {
		// Example: a 1080x608 size is wider than tall, so 608 is used. A portrait size uses its
		// height only when it is below the default, otherwise the default.
		int defaultSize = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_270dp);
		int collapsedHeight = 0;
		//如果宽大于等于高使用高，否则优先使用默认值，除非高小于默认值
		if(size.getWidth() >= size.getHeight()){
			collapsedHeight = size.getHeight();
		}else{
			if(size.getHeight() < defaultSize)
				collapsedHeight = size.getHeight();
		}
		
		// Zero here means no height was picked above, e.g. a portrait size at least as tall as the
		// default, so the default applies.
		collapsedHeight = collapsedHeight != 0?collapsedHeight:defaultSize;
		return collapsedHeight;
	}

	/**
	 * Shows or hides the author bar and comment list together; either may still be absent.
	 */
	private void setCommentsVisible(boolean visible){
		int value = visible?VISIBLE:GONE;
		if (authorInfoLayout != null){
			authorInfoLayout.setVisibility(value);
		}
		if (commentLayout != null) {
			commentLayout.setVisibility(value);
		}
	}

	private void anchorBelow(int anchorId){
		if (authorInfoLayout == null) {
			return;
		}
		// 设置作者信息栏在指定控件的下面
		LayoutParams lp = (LayoutParams) authorInfoLayout.getLayoutParams();
		// Replaces only the BELOW rule, so switching between the content and placeholder anchors
		// keeps the other rules.
		lp.addRule(RelativeLayout.BELOW, anchorId);
		authorInfoLayout.setLayoutParams(lp);
	}

	private void hideTempContent(){
		tempContent.setVisibility(GONE);
	}


	private void resetContentMargins(){
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
		lp.leftMargin = 0;
		lp.topMargin = 0;
		lp.rightMargin = 0;
		lp.bottomMargin = 0;
		contentLayout.setLayoutParams(lp);
	}

	/**
	 * While content is dragged, the source container shows with a white background. On reset it
	 * goes transparent and gone. Nothing happens before a feed is bound.
	 */
	private void setTempContentVisible(boolean beginDrag){
		if(contentParent == null)
			return;

		int visible = beginDrag?VISIBLE:GONE;

		//临时背景颜色设置
		int color = beginDrag?getContext().getResources()
				.getColor(R.color.white): getContext().getResources()
				.getColor(R.color.transparent);

		contentParent.setBackgroundColor(color);
		contentParent.setVisibility(visible);
	}

	/**
	 * Used for a released move that did not go far enough; the caller hides the placeholder view
	 * itself.
	 */
	private void resetLayout(){
		resetContentMargins();  // 恢复位置舍回原位
		setCommentsVisible(true);
		setTempContentVisible(false);
	}

	private void updateDragState(int deltaY){
		if (dragState == DRAG_MOVE){
			return;
		}

		int height = contentLayout.getHeight();
		//向下滑动且未达到最大高度时改变大小
		if(deltaY > 0 && height < contentSize.getHeight() && dragState != DRAG_RESIZE){
			dragState = DRAG_RESIZE;
		}else if(deltaY < 0 && height > collapsedHeight && dragState != DRAG_RESIZE){
			//向上滑动且高于收起高度时改变大小
			dragState = DRAG_RESIZE;
		}
	}
	private void resizeContent(int deltaY){
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)contentLayout.getLayoutParams();
		// Height is clamped to collapsedHeight..full size: with 600 and 1920, a 1900 px height
		// plus a 50 px move becomes 1920.
		int height = lp.height + deltaY;
		//修改大小超出了布局整体
		if (height > contentSize.getHeight()) {
			height = contentSize.getHeight();
		}else if(height < collapsedHeight){
			//不小于收起高度
			height = collapsedHeight;
		}
		lp.height = height;
		contentLayout.setLayoutParams(lp);
	}
	 /**
	  * 移动内容控件
	  */
	private void moveContent(int deltaX, int deltaY) {
		//显示临时背景，用于移动时的背景显示内容
		if(tempContent.getVisibility() == View.GONE){
			//设置临时背景高度值
			tempContent.setVisibility(VISIBLE);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)tempContent.getLayoutParams();
			// The placeholder takes the content's current height, so the area left behind keeps
			// its shape.
			lp.height = contentLayout.getHeight();
			tempContent.setLayoutParams(lp);
			
			setTempContentVisible(true);
			// Pins the author bar under the placeholder so it stays put while the content moves.
			anchorBelow(tempContent.getId());
		}

		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
		// Opposite margins change by the opposite amount, so the view moves without changing size.
		lp.topMargin += deltaY;
		lp.leftMargin += deltaX;
		lp.rightMargin -= deltaX;
		lp.bottomMargin -= deltaY;
		if (lp.topMargin > 0) {
			//向下移动情况
			setCommentsVisible(false); // 隐藏评论区
			//透明度随着lp.topMargin增大而减小，最低为80
			int height = getCollapsedHeight(contentSize);
			// With a collapsed height of 600, top margin 300 gives (600-300)*255/600 = 127; a
			// margin of 450 gives 63, which is raised to the floor of 80.
			int alpha = (height - lp.topMargin) * 255 / height;
			alpha = alpha >= 80?alpha:80;
			dragMask.setVisibility(GONE);
			setBackgroundAlpha(this, alpha); // 部分透明
		} else {
			//向上移动情况
			setCommentsVisible(true); // 恢复评论区
			dragMask.setVisibility(VISIBLE);
			//遮罩随移动逐渐变化
			int height = getCollapsedHeight(contentSize);
			// Upward, the mask fades in as the content rises: top margin -150 gives
			// (600-150)*255/600 = 191, while the overlay stays opaque.
			int alpha = (height + lp.topMargin) * 0xFF / height;
			setBackgroundAlpha(dragMask, alpha);
			setBackgroundAlpha(this, 0xFF); // 恢复不透明
		}

		contentLayout.setLayoutParams(lp);
	}
	
	private void dispatchParentChange(ViewGroup newParent){
		notifyChangeParent(feedItem, sourceView, newParent);
	}
	
	private void notifyChangeParent(NewsFeedItem item, View sourceFrom, ViewGroup newParent){
		if(changeParentListener != null)
			changeParentListener.ChangeParent(item, sourceFrom, newParent);
	}
}
