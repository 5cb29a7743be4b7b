/*
 * Listens for system connectivity changes for as long as the service exists, sorts the active
 * network into Wi-Fi, mobile or none, and re-broadcasts that result under the app's own action
 * with an int network_state extra. onCreate registers the receiver and onDestroy unregisters it,
 * so the receiver's lifetime matches the service's. onBind returns a binder whose getService hands
 * local callers this same instance.
 */
package net.peldavan.yiping.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import net.peldavan.yiping.R;
import net.peldavan.yiping.util.LogUtil;

/**
 * 网路变化监听服务
 * 
 * @Title: NetWrokListenerService.java
 */
public class NetWrokListenerService extends Service {
	private MyBinder myBinder = new MyBinder();
	private String TAG = getClass().getName();

	// 网络类型
	private static final int WIFI_CONNECT = 1;// wifi网络
	private static final int MOBILE_CONNECT = 2;// 移动网络
	private static final int UNNET_WORK = -1;// 断网

	/**
	 * Acts only on CONNECTIVITY_ACTION, and each change leads to at most one re-broadcast carrying
	 * one of the three state constants above.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				// With no ConnectivityManager, or no active network, the state is reported as
				// disconnected (-1).
				if (manager == null) {
					networkBroadCast(context, intent, UNNET_WORK);
				} else {
					NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
					if (activeNetwork == null) {
						networkBroadCast(context, intent, UNNET_WORK);
					} else {
						int type = activeNetwork.getType();
						// Only the Wi-Fi and mobile types are handled; any other active type
						// produces neither a toast nor a broadcast.
						switch (type) {
						case ConnectivityManager.TYPE_WIFI:
							networkBroadCast(context, intent, WIFI_CONNECT);
							Toast.makeText(context, "您已连接wifi", Toast.LENGTH_SHORT)
									.show();
							break;
						case ConnectivityManager.TYPE_MOBILE:
							Toast.makeText(context, "您已连接移动网络",
									Toast.LENGTH_SHORT).show();
							networkBroadCast(context, intent, MOBILE_CONNECT);
							break;
						}
					}
				}
			}
		}
	};

	private void networkBroadCast(Context ctx, Intent intent, int netState) {
		Log.i(TAG, getString(R.string.broad_sys_net_brodcast));
		// The received intent is reused, so it keeps the system's extras and gains network_state.
		// Because its action is overwritten, sending it out again does not re-trigger this
		// receiver, which matches only CONNECTIVITY_ACTION.
		intent.setAction("com.network.state.action");
		intent.putExtra("network_state", netState);
		ctx.sendBroadcast(intent);
	}

	public class MyBinder extends Binder {
		public NetWrokListenerService getService() {
			return NetWrokListenerService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);
		LogUtil.i(this, TAG, getString(R.string.regist_sys_net_brodcast), true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
