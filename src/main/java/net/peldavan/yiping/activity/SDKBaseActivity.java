/*
 * Base activity that adds each instance to ActivityTaskManager and attaches a MemeryCallBack to
 * the application context for as long as the activity lives. Subclasses get empty HttpCallBack and
 * init hooks to override. onCreate and onDestroy are paired: the task entry and the component
 * callbacks added on create are removed on destroy, before super.onDestroy runs.
 */
package net.peldavan.yiping.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.control.HttpCallBack;
import net.peldavan.yiping.control.MemeryCallBack;
import net.peldavan.yiping.util.ActivityTaskManager;
import net.peldavan.yiping.util.LogUtil;

public class SDKBaseActivity extends FragmentActivity implements HttpCallBack {
    protected String TAG = getClass().getName();
    protected Context mContext;
    private MemeryCallBack memeryCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清除窗口默认背景
        getWindow().setBackgroundDrawable(null);
        mContext = getApplicationContext();
        // finishOtherActity is called before addActivity2Task, so this instance is added to the
        // task list only after that call has run.
        ActivityTaskManager.finishOtherActity(this);
        ActivityTaskManager.addActivity2Task(this);

        if (memeryCallBack == null) {
            memeryCallBack = new MemeryCallBack();
        }
        // The callbacks are registered on the application context, which outlives the activity, so
        // the matching unregister in onDestroy is required to let go of them.
        mContext.registerComponentCallbacks(memeryCallBack);
    }

    @Override
    protected void onDestroy() {
        ActivityTaskManager.destoryActivity4Task(this);
        mContext.unregisterComponentCallbacks(memeryCallBack);
        // The cache size is checked after the callbacks are detached, just before the activity
        // itself is torn down.
        memeryCallBack.checkCacheSize();
        //主动通知GC来回收内存
        System.gc();
        super.onDestroy();
    }

    protected void initParams() {
        mContext = getApplicationContext();
        LogUtil.d(getApplicationContext(), TAG, "====baseactivity initparmas",
                true);

    }

    protected void initViews() {

    }

    protected void initListeners() {

    }

    public boolean isForeground() {
        return ActivityTaskManager.isActivityForeground(this);
    }



    @Override
    public void onSuccess(ResponseBean responseBeah) {

    }

    @Override
    public void onError(ResponseBean responseBeah) {

    }

}
