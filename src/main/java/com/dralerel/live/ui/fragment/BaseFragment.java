/*
 * Base fragment for the live screens that fetches a LiveMessageViewModel in onCreate and provides
 * toast helpers that do nothing when the host activity is invalid. The message model comes from a
 * provider that LiveController's UI callback builds for the host activity. Subclasses can override
 * getViewModelProvider to change where that model comes from. They can also override onBackPressed
 * to report that they handled the back key.
 */
package com.dralerel.live.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.peldavo.gids.baselibs.utils.AndroidUtilsCompat;
import com.peldavo.gids.baselibs.utils.AppContext;
import com.dralerel.live.room.LiveController;
import com.dralerel.live.viewmodel.LiveMessageViewModel;

public class BaseFragment extends Fragment {
    protected LiveMessageViewModel messageViewModel;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after attach, so getActivity() already returns the host that the provider
        // is built for.
        messageViewModel = getViewModelProvider().get(LiveMessageViewModel.class);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void showLongToast(String msg) {
        if (AndroidUtilsCompat.isContextInvalid(getActivity())){
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(String msg) {
        if (AndroidUtilsCompat.isContextInvalid(getActivity())){
            return;
        }
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(@StringRes int resId) {
        if (AndroidUtilsCompat.isContextInvalid(getActivity())){
            return;
        }
        // The text is resolved through the application context rather than the activity. The
        // validity check runs again inside the String overload.
        showLongToast(AppContext.get().getString(resId));
    }

    public void showShortToast(@StringRes int resId) {
        if (AndroidUtilsCompat.isContextInvalid(getActivity())){
            return;
        }
        showShortToast(AppContext.get().getString(resId));
    }


    /**
     * Every call asks LiveController's UI callback for a provider for the current host activity.
     * The result depends on that callback, not on this fragment.
     */
    protected ViewModelProvider getViewModelProvider() {
        return LiveController.getInstance().getUiCallback().obtainViewModel(getActivity());
    }

    public LiveMessageViewModel getMessageViewModel() {
        return messageViewModel;
    }

    /**
     * 返回按键处理
     */
    public boolean onBackPressed(){
        // The default false reports the back press as not handled. Subclasses return true when
        // they consume it.
        return false;
    }
}
