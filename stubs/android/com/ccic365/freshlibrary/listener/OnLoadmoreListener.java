// Stand-in for the pull-to-refresh layout library (com.ccic365.freshlibrary), written from the app's calls.
package com.ccic365.freshlibrary.listener;

import com.ccic365.freshlibrary.api.RefreshLayout;

/**
 * 上拉加载更多的监听
 */
public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
