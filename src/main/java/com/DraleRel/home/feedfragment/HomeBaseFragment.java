package com.DraleRel.home.feedfragment;

import android.support.v4.app.Fragment;

import com.DraleRel.config.deeplink.DeepLinkHandler;

// 首页fragment基类
public abstract class HomeBaseFragment extends Fragment implements DeepLinkHandler {

}
