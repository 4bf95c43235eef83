package com.DraleRel.message.im;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.DraleRel.Base.immersive.ImmersiveFragment;
import com.DraleRel.MainActivity;
import com.DraleRel.R;
import com.DraleRel.home.callback.TabIdProvider;
import com.DraleRel.login.LoginListener;
import com.DraleRel.login.LoginManager;
import com.DraleRel.message.im.recent.RecentContactAdapter;
import com.DraleRel.message.system.SystemMessageLoader;
import com.DraleRel.message.system.view.MessageTopHolderView;
import com.peldavo.gids.baselibs.UI.recyclerview.BunRecycleView;
import com.peldavo.dralerel.callback.page.PageItem;
import com.peldavo.dralerel.callback.page.PageItemProvider;

public class MessageCenterFragment extends ImmersiveFragment implements TabIdProvider,PageItemProvider, LoginListener, IMessageCenterContract.IMessageCenterView {
    private BunRecycleView recyclerView;
    private IMessageCenterContract.IMessageCenterPresenter presenter;

    private MessageTopHolderView topView;

    public static MessageCenterFragment newInstance(Bundle bundle){
        MessageCenterFragment fragment = new MessageCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center,container,false);
        initPresenter();
        initRecyclerView(view);
        LoginManager.getInstance().addListener(this);
        setImmersiveBackground();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setDataSource(presenter.getRecyclerView(),new RecentContactAdapter());
        topView = (MessageTopHolderView) LayoutInflater.from(getContext()).inflate(R.layout.message_top_view,null);
        recyclerView.addHeaderView(topView);
        SystemMessageLoader.getInstance().registerListener(topView,true);
        SystemMessageLoader.getInstance().schedulePoll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getLifecycle().removeObserver(presenter);
        LoginManager.getInstance().removeListener(this);
    }

    @Override
    public String getTabId() {
        return "noti_tab";
    }

    @Override
    public PageItem getItem() {
        return null;
    }

    private void initRecyclerView(View view){
        recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager layout = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layout);
    }

    private void initPresenter(){
        presenter = new MessageCenterPresenter();
        presenter.attachView(this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public BunRecycleView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void reloadAdapter() {
        if (getActivity() == null || getActivity().isFinishing()){
            return;
        }

        recyclerView.clear();
        recyclerView.setDataSource(presenter.getRecyclerView(),new RecentContactAdapter());
    }

    @Override
    public void loginSuccess() {
        if (getActivity() instanceof MainActivity){
            MainActivity main = (MainActivity) getActivity();
            if (!main.isFinishing() && topView != null){
                SystemMessageLoader.getInstance().schedulePoll();
            }
        }
    }

    @Override
    public void guestLoginSuccess() {

    }

    @Override
    public void logOut() {
        presenter.reloadData();
        recyclerView.clear();
        topView.hideAll();
    }

    @Override
    public void onClickLogin(int from) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getActivity() instanceof MainActivity && !hidden && topView != null){
            SystemMessageLoader.getInstance().schedulePoll();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (topView != null){
            SystemMessageLoader.getInstance().registerListener(topView,false);
        }
    }
}
