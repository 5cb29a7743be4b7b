/*
 * Hosts the app's four bottom tabs by swapping fragments in one container, and adds reactions to
 * connectivity changes and a double-back exit. Each tab click passes a fragment and its slot in
 * typeImages and typeTexts to gotoFragment. gotoFragment highlights that slot, then hides the
 * shown fragment before adding or showing the new one. currentFragment holds the visible fragment
 * between calls. A receiver registered in onCreate and unregistered in onDestroy toasts on network
 * changes, storage permission is checked at start through MainActivityPermissionsDispatcher, and
 * StatService is started and given resume and pause events.
 */
package net.peldavan.yiping.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import net.peldavan.yiping.R;
import net.peldavan.yiping.fragment.AskFragment;
import net.peldavan.yiping.fragment.FirstFragment;
import net.peldavan.yiping.fragment.MeFragment;
import net.peldavan.yiping.fragment.VideoFragment;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 类功能简介：主页
 */
@RuntimePermissions
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Indexed by tab slot: 0 first, 1 subscription, 2 ask, 3 me. The order values passed in
     * onClick must use these slots.
     */
    private final ImageView[] typeImages = new ImageView[4];
    private final TextView[] typeTexts = new TextView[4];
    private FragmentManager mFragmentManager;
    /**
     * The fragment now shown in fl_main_group; gotoFragment hides it and compares the target
     * against it.
     */
    private Fragment currentFragment;
    // 是否已按过一次返回键，两秒后由mHandler复位
    boolean isExit = false;
    /**
     * Any message resets isExit, and the only message sent here is the delayed one from onKeyDown.
     * For example, back at 0 s and again at 1.5 s exits; a second press at 2.5 s only shows the
     * toast again.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private NetStateReceiver netStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_main);
        // initParams must run before initViews, which uses mFragmentManager to add the first
        // fragment.
        initParams();
        initViews();

        //检测网络变化
        netStateReceiver = new NetStateReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(netStateReceiver, mFilter);
        //权限
        MainActivityPermissionsDispatcher.showStorageWithPermissionCheck(this);

    }

    /**
     * The dispatcher calls this only once WRITE_EXTERNAL_STORAGE is held.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showStorage() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what lets a grant reach showStorage; the dispatcher ignores other
        // request codes.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void initParams() {
        mFragmentManager = getSupportFragmentManager();

        // Paired with the StatService.onResume and onPause calls below.
        StatService.start(this);

    }

    @Override
    protected void initViews() {
        findViewById(R.id.type_first_layout).setOnClickListener(this);
        findViewById(R.id.type_ask_layout).setOnClickListener(this);
        findViewById(R.id.type_subscription).setOnClickListener(this);
        findViewById(R.id.type_me_layout).setOnClickListener(this);

        typeImages[0] = (ImageView) findViewById(R.id.first_imageView);
        typeImages[1] = (ImageView) findViewById(R.id.subscription_imageView);
        typeImages[2] = (ImageView) findViewById(R.id.ask_imageView);
        typeImages[3] = (ImageView) findViewById(R.id.me_imageView);

        typeTexts[0] = (TextView) findViewById(R.id.first_textView);
        typeTexts[1] = (TextView) findViewById(R.id.subscription_textView);
        typeTexts[2] = (TextView) findViewById(R.id.ask_textView);
        typeTexts[3] = (TextView) findViewById(R.id.me_textView);

        // Slot 0 is highlighted and FirstFragment is added directly, so the first tab is set up
        // without going through gotoFragment.
        changeEffect(0);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        currentFragment = FirstFragment.getInstance();
        // Commits without the state-loss check, as gotoFragment also does.
        fragmentTransaction.add(R.id.fl_main_group, currentFragment, "FirstFragment").commitAllowingStateLoss();
    }


    private void changeEffect(int index) {

        // Loops over every slot so that exactly one is marked; an index outside 0 to 3 leaves all
        // four unselected.
        for (int i = 0; i < typeImages.length; i++) {
            if (i == index) {
                typeImages[i].setSelected(true);
                typeTexts[i].setTextColor(getResources().getColor(R.color.bottom_text_in));
            } else {
                typeImages[i].setSelected(false);
                typeTexts[i].setTextColor(getResources().getColor(R.color.bottom_text_out));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_first_layout:
                // The order argument is the slot in typeImages, which is why ask passes 2 and the
                // subscription tab passes 1.
                gotoFragment(currentFragment, FirstFragment.getInstance(), 0, "FirstFragment");
                break;
            case R.id.type_ask_layout:
                gotoFragment(currentFragment, AskFragment.getInstance(), 2, "AskFragment");
                break;
            case R.id.type_subscription:
                gotoFragment(currentFragment, VideoFragment.getInstance(), 1, "VideoFragment");
                break;
            case R.id.type_me_layout:
                gotoFragment(currentFragment, MeFragment.getInstance(), 3, "MeFragment");
                break;
            default:
                break;
        }
    }

    // 不保存实例状态
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Fragment分页
     */
    private void gotoFragment(Fragment from, Fragment to, int order, String tag) {
        // The highlight is refreshed even when the same tab is tapped again.
        changeEffect(order);
        // This is a reference check: if to is the fragment already shown, nothing else happens.
        if (to != currentFragment) {
            currentFragment = to;
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // A fragment is added with its tag on its first visit and only shown after that, so
            // hidden tabs keep their fragment instances and views.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fl_main_group, to, tag).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled. Every key returns false, and super.onKeyDown is never
        // called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                // A second back press within two seconds ends the whole process, not just the
                // activity.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

        }

        return false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(netStateReceiver);
        super.onDestroy();
    }

    /**
     * 网络监听
     */
    public class NetStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no manager nothing happens. No active network, or an unavailable one, shows the
            // disconnected toast. An available network of a type other than mobile or wifi shows
            // nothing.
            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info != null && info.isAvailable()) {
                    int type = info.getType();
                    switch (type) {
                        case ConnectivityManager.TYPE_MOBILE:
                            Toast.makeText(context, "您已连接移动网络", Toast.LENGTH_LONG).show();
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            Toast.makeText(context, "您已连接wifi", Toast.LENGTH_LONG).show();
                            break;
                    }
                } else {
                    Toast.makeText(context, "网络断开了连接", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
