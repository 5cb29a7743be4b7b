// Stand-in for the pull-to-refresh layout library (com.ccic365.freshlibrary), written from the app's calls.
package com.ccic365.freshlibrary.api;

/**
 * 刷新布局交给监听器的接口
 */
public interface RefreshLayout {
    RefreshLayout setLoadmoreFinished(boolean finished);

    RefreshLayout finishLoadmore();

    RefreshLayout finishRefresh();
}
