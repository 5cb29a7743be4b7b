// Stand-in for the pull-to-refresh layout library (com.ccic365.freshlibrary), written from the app's calls.
package com.ccic365.freshlibrary.listener;

import com.ccic365.freshlibrary.api.RefreshLayout;

/**
 * 下拉刷新的监听
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
