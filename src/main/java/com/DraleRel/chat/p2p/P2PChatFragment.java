/*
 * Renders a one-to-one chat screen and hands user actions to a P2PChatPresenter built in
 * createPresenter. The presenter calls back through the P2PView methods, and most of them post
 * their work through DelayedExecutor, then check that the activity is still usable before touching
 * views. The follow bar and gift animation view are inflated on first use and reused, while the
 * greeting card is added and dismissed in turns. The message list and gift listener are set up
 * only once ChatLoginHelper reports a logged-in, synced state; until then a loading indicator is
 * shown.
 */
package com.DraleRel.chat.p2p;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DraleRel.Base.activity.BunBaseActivity;
import com.DraleRel.R;
import com.DraleRel.chat.ChatContract;
import com.DraleRel.chat.ChatFragment;
import com.DraleRel.chat.LemonChatActivity;
import com.DraleRel.chat.p2p.data.P2PUserData;
import com.DraleRel.chat.view.P2PChatGreetView;
import com.DraleRel.chat.view.P2PUserInfoView;
import com.DraleRel.circle.chat.holder.MessageAdapter;
import com.DraleRel.circle.chat.holder.MessageCallbacks;
import com.DraleRel.circle.chat.utils.ChatLoginHelper;
import com.DraleRel.login.user.User;
import com.DraleRel.utils.DraleRelDialog;
import com.airbnb.lottie.LottieAnimationView;
import com.peldavo.gids.baselibs.stat.StatEntity;
import com.peldavo.gids.baselibs.stat.StatDispatcher;
import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.DensityUtils;
import com.peldavo.gids.baselibs.utils.LogUtils;
import com.peldavo.gids.baselibs.utils.thread.DelayedExecutor;

import java.util.List;

public class P2PChatFragment extends ChatFragment implements View.OnClickListener,
        P2PChatContract.P2PView, ChatLoginHelper.LoginStatusListener
{
    /**
     * Set in createPresenter; the same object serves as the chat option listener, the target of
     * follow and title clicks and the greeting card's message listener.
     */
    private P2PChatContract.P2PPresenter presenter;

    /**
     * Read from the arguments in onViewCreated and attached to the stat events this fragment
     * sends.
     */
    private String sessionId;
    /**
     * Null until the follow bar is first shown; after inflation it is only toggled, since ViewStub
     * forwards setVisibility to the view it inflated.
     */
    private ViewStub followViewStub;
    /**
     * Inflated from stub_lottie by the first gift played, then reused; onDestroyView cancels any
     * running animation.
     */
    private LottieAnimationView animView;
    /**
     * Non-null while a greeting card is on screen; getBottomPadding and showGreetCard both key off
     * it.
     */
    private P2PChatGreetView greetView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // session_type picks the mode: 1 shows the input bar, registers the presenter for chat
        // options and logs chat_show as user or guest; 2 hides the input bar. Any other value
        // leaves input visibility untouched.
        int type = getArguments().getInt("session_type");
        sessionId = getArguments().getString("session_id");
        switch (type) {
            case 1:
                inputView.setVisibility(View.VISIBLE);
                if(getActivity() instanceof LemonChatActivity) {
                    ((LemonChatActivity)getActivity()).setOptionListener(presenter);
                }
                StatDispatcher.dispatch("chat_show", new StatEntity("", "chat1v1",
                        User.getInstance().isLogin()?"user":"guest", sessionId));
                break;

            case 2:
                inputView.setVisibility(View.GONE);
                break;
        }
        // onLoginStatusChanged, reached through this registration, drives the loading indicator
        // and builds the message list and gift listener.
        ChatLoginHelper.getInstance().registerLoginSyncListener(this, true, true);
    }

    @Override
    public void onDestroyView() {
        // The same call with both flags false pairs with the registration in onViewCreated and
        // runs before super.onDestroyView.
        ChatLoginHelper.getInstance().registerLoginSyncListener(this, false, false);
        if(animView != null) {
            animView.cancelAnimation();
        }
        super.onDestroyView();
    }

    @Override
    public ChatContract.ChatPresenter createPresenter() {
        // The presenter gets this fragment as its view before it is handed to the superclass, so
        // later P2PView calls have a target.
        presenter = new P2PChatPresenter();
        presenter.setView(this);
        return presenter;
    }

    @Override
    public MessageAdapter createAdapter() {
        return new MessageAdapter();
    }

    @Override
    public void setFollowVisible(boolean visible) {
        // The change is deferred through DelayedExecutor; showFollowBar does the work and
        // re-checks the activity when it runs.
        DelayedExecutor.getInstance().post(()->showFollowBar(visible));
    }

    /**
     * On the first call it looks up the follow_view stub in the activity, inflates it once, wires
     * its follow and block buttons to onClick, and moves the container below chat_follow_layout.
     * If the activity is invalid or the stub is missing, nothing is shown and the next call tries
     * again.
     */
    private void showFollowBar(boolean visible) {
        do {
            if(AndroidUtilsCompat.isInvalidContext((Context)this.getActivity())) {
                break;
            }
            if(followViewStub == null) {
                followViewStub = getActivity().findViewById(R.id.follow_view);
                if(followViewStub == null) {
                    break;
                }
                View view = followViewStub.inflate();
                view.findViewById(R.id.tv_follow).setOnClickListener(this);
                view.findViewById(R.id.tv_block).setOnClickListener(this);
                // The container is optional: without it the bar still shows but the list is not
                // moved below it.
                View container = getActivity().findViewById(R.id.container);
                if(container != null) {
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) container.getLayoutParams();
                    params.addRule(RelativeLayout.BELOW, R.id.chat_follow_layout);
                    container.setLayoutParams(params);
                    // The list got shorter: its spacer is sized again once it is laid out, so the
                    // card on top stays in view.
                    setKeyboardState(false, 100L);
                }
            }
            // Later calls skip inflation and only toggle, e.g. true then false leaves the bar
            // inflated but GONE.
            followViewStub.setVisibility(visible?View.VISIBLE:View.GONE);
        } while (false);
    }

    @Override
    public void showUserInfo(P2PUserData.P2PUserInfo info) {
        DelayedExecutor.getInstance().post(()->{addUserInfoView(info);});
    }

    /**
     * Each call adds a new P2PUserInfoView as a list footer, binds the profile to it and then
     * calls setKeyboardState with no delay.
     */
    private void addUserInfoView(P2PUserData.P2PUserInfo info) {
        do {
            if(AndroidUtilsCompat.isInvalidContext(this.getActivity())) {
                break;
            }
            P2PUserInfoView view = new P2PUserInfoView(this.getContext());
            view.setId(R.id.p2p_chat_footer);
            messageList.addFooterView(view);
            view.bindData(info);
            setKeyboardState(false, 0L);
        } while (false);
    }

    @Override
    public void showGreetings(List<String> list) {
        DelayedExecutor.getInstance().post(()->{showGreetCard(list);});
    }

    /**
     * Works as a toggle: with a card on screen it dismisses it and ignores the list, otherwise it
     * tries to add one. The presenter relies on this by calling showGreetings(null) after a
     * message is sent, to remove the card.
     */
    private void showGreetCard(List avatarList) {
        do {
            if(AndroidUtilsCompat.isInvalidContext((Context)this.getActivity())) {
                break;
            }
            if(this.greetView != null) {
                this.greetView.dismiss();
                this.greetView = null;
            } else {
                // The raw List is cast back to List<String>; a null or empty list adds nothing.
                addGreetView((List<String>)avatarList);
            }
        } while (false);
    }

    /**
     * Acts only when the activity is live and a BunBaseActivity, showing or hiding its loading
     * indicator. Unlike most other view callbacks it runs at once instead of being posted.
     */
    @Override
    public void setLoading(boolean loading) {
        do {
            if(AndroidUtilsCompat.isInvalidContext((Context)this.getActivity())) {
                break;
            }
            if(!(getActivity() instanceof BunBaseActivity)) {
                break;
            }
            if(loading) {
                ((BunBaseActivity)getActivity()).showLoadingIndicator();
            } else {
                ((BunBaseActivity)getActivity()).hideLoadingIndicator();
            }
        } while (false);
    }

    /**
     * Puts the live icon with 6dp padding on the activity's title view and makes the title
     * clickable, which routes to presenter.onTitleClick; nothing happens if there is no title
     * view.
     */
    @Override
    public void showLiveTitle() {
        do {
            if (AndroidUtilsCompat.isInvalidContext((Context)this.getActivity())) {
                break;
            }
            TextView title = getActivity().findViewById(R.id.title_view);
            do {
                if(title == null) {
                    break;
                }
                title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_live_on, 0);
                title.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 6.0F));
                title.setOnClickListener(this);
            }while(false);
        } while (false);
    }

    @Override
    public void onClick(View v) {
        // tv_block and tv_follow belong to the inflated follow bar, and title_view becomes a
        // target only after showLiveTitle.
        switch (v.getId()) {
            case R.id.tv_block:
                // Blocking asks for confirmation first: session_name from the arguments is
                // formatted into chat_block_title, and only the positive button reaches the
                // presenter.
                new DraleRelDialog.Builder()
                        .setTitle(String.format(getContext().getString(R.string.chat_block_title),
                                getArguments().getString("session_name")))
                        .setMessage(getContext().getString(R.string.chat_block_content))
                        .setStyle(DraleRelDialog.DialogStyle.CONFIRM)
                        .setPositiveButton(getContext().getString(R.string.Confirm), v1 -> onBlockConfirm(v1))
                        .setNegativeButton(getContext().getString(R.string.Cancel), null)
                        .build(getContext())
                        .show();
                break;

            case R.id.tv_follow:
                presenter.onFollowClick();
                break;

            case R.id.title_view:
                presenter.onTitleClick();
                break;
        }
    }

    /**
     * toggleBlock flips the presenter's block state, so this also unblocks a peer who is already
     * blocked.
     */
    private void onBlockConfirm(View v) {
        presenter.toggleBlock();
    }

    /**
     * Routes gift animation requests from the session adapter to playGiftAnim and is skipped while
     * sessionAdapter is null. It runs on every logged-in, synced callback, so the listener is set
     * again each time.
     */
    private void initPresenter() {
        MessageCallbacks.AnimationListener listener = (url, giftId)->playGiftAnim(url, giftId);
        if(sessionAdapter != null) {
            sessionAdapter.setGiftListener(listener);
        }
    }

    /**
     * On first use it inflates the Lottie view and attaches an end listener and a failure listener
     * that both hide it. Then, for a non-empty url, it loads and plays the animation, shows the
     * view and logs gift_play with the gift id and session.
     */
    private void playGiftAnim(String url, int giftId) {
        do {
            if(rootView == null) {
                // no root view yet
                break;
            }
            if(animView == null) {
                animView = (LottieAnimationView) ((ViewStub)rootView.findViewById(R.id.stub_lottie)).inflate();
                animView.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        do {
                            if(animView == null) {
                                break;
                            }
                            animView.setVisibility(View.GONE);
                        } while(false);
                    }
                });
                animView.setFailureListener((throwable)->onAnimFailed((Throwable)throwable));
            }
            do {
                if(animView == null) {
                    break;
                }
                // An empty url plays nothing, though the first call has still inflated the view.
                if(TextUtils.isEmpty(url)) {
                    break;
                }
                animView.setAnimationFromUrl(url);
                animView.playAnimation();
                animView.setVisibility(View.VISIBLE);
                StatDispatcher.dispatch("gift_play",
                        new StatEntity("", "", String.valueOf(giftId), sessionId));
            } while (false);
        } while (false);
    }

    private void onAnimFailed(Throwable throwable) {
        LogUtils.d("vip", "chat anim failed!!!");
        if(animView != null) {
            animView.setVisibility(View.GONE);
        }
    }

    /**
     * While a greeting card exists its height replaces the superclass padding.
     */
    @Override
    protected int getBottomPadding() {
        P2PChatGreetView view = this.greetView;
        return view!=null?view.getViewHeight():super.getBottomPadding();
    }

    /**
     * Builds a new card centred horizontally, 18dp above input_layout in root_layout, and
     * registers the presenter for its message events. A null or empty list leaves greetView null,
     * so the next toggle call tries to add again.
     */
    private void addGreetView(List<String> avatarList) {
        do {
            if(avatarList == null) {
                break;
            }
            if(avatarList.isEmpty()) {
                break;
            }
            greetView = new P2PChatGreetView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.ABOVE, R.id.input_layout);
            params.bottomMargin = DensityUtils.dp2px(getContext(), 18.0F);
            ((RelativeLayout)rootView.findViewById(R.id.root_layout)).addView(greetView, params);
            greetView.setAvatars(avatarList);
            greetView.setOnMsgEventListener(presenter);
        } while (false);
    }

    /**
     * Any state other than logged in and synced shows loading. Once both hold, the message list is
     * built, the gift listener attached and loading hidden.
     */
    @Override
    public void onLoginStatusChanged(boolean loggedIn, boolean loginSyncd) {
        do {
            if(!loggedIn || !loginSyncd) {
                setLoading(true);
                break;
            }
            initMessageList();
            initPresenter();
            setLoading(false);
        } while (false);
    }
}
