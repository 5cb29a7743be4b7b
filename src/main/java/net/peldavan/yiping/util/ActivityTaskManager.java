/*
 * Keeps a static, ordered record of live activities, which callers add and remove, and uses it to
 * close duplicate screens. finishOtherActity finishes an earlier instance of the same class when
 * that class name is in singelList. For classes in twicelList it closes every instance except the
 * newest. The setters replace each name list wholesale.
 */
package net.peldavan.yiping.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 任务(activity return) 管理器
 */
public class ActivityTaskManager {

	/** 单例 */
	private static ArrayList<String> singelList = new ArrayList<>();
	/** 不止在同一个栈里面唯一 不同栈才有可能满足唯一，同一个栈中应该多次存在 */
	private static ArrayList<String> twicelList = new ArrayList<>();
	/**
	 * Insertion order matters here: isActivityForeground treats the last element as the top of the
	 * stack, and finishOtherActity keeps the newest duplicate.
	 */
	private static List<Activity> mList = new LinkedList<>();

	/**
	 * A null or empty argument leaves the current list unchanged rather than clearing it;
	 * setTwicelList follows the same rule.
	 */
	public static void setSingelList(ArrayList<String> mSingelList) {
		if (mSingelList != null && mSingelList.size() > 0) {
			singelList.clear();
			singelList.addAll(mSingelList);
		}
	}

	public static void setTwicelList(ArrayList<String> mTwicelList) {
		if (mTwicelList != null && mTwicelList.size() > 0) {
			twicelList.clear();
			twicelList.addAll(mTwicelList);
		}
	}

	public static final void addActivity2Task(Activity mActivity) {
		mList.add(mActivity);
		Log.e("addActivity2Task", mActivity.getClass().getName());
	}

	public static final void destoryActivity4Task(Activity mActivity) {
		/** 当前activity在列表中的任何位置都移除 */
		if (mList.remove(mActivity)) {
			Log.e("destoryActivity4Task", mActivity.getClass().getName());
		}
	}

	public static final void finishOtherActity(Activity mActivity) {
		// 单例
		for (Activity a : mList) {
			if (a != null) {
				if (TextUtils.equals(mActivity.getClass().getName(), a
						.getClass().getName())) {
					if (singelList.contains(mActivity.getClass().getName())) {
						Log.e(mActivity.getClass().getName(), "finish");
						a.finish();
						mList.remove(a);
						break;
					}
				}
			}
		}

		// /////描述页应该一直只有一个 是一个特殊情况而已 配置的标识不止所有的栈是唯一 而且也不会跳来跳去
		ArrayList<Activity> descriptionList = new ArrayList<>();
		// Matches are collected into a separate list first and finished afterwards, so mList is
		// not changed while it is being iterated. Example: entries A1, A2, A3 of one class, in
		// that order, leave A3 running and finish A1 and A2.
		if (twicelList.contains(mActivity.getClass().getName())) {
			for (Activity a : mList) {
				if (a != null) {
					if (twicelList.contains(a
							.getClass().getName())) {
						if (TextUtils.equals(mActivity.getClass()
								.getName(), a.getClass().getName())) {
							descriptionList.add(a);
						}
					}
				}
			}
			if (descriptionList.size() > 1) {
				// 删除最后一个 其他的都关掉
				descriptionList.remove(descriptionList.size() - 1);
				for (Activity good : descriptionList) {
					Log.e("GooddescriptionActivity", "finish");
					good.finish();
					mList.remove(good);
				}
			}
		}
		descriptionList.clear();
	}

	/**
	 * 判断是在前台 即当前Activity出于栈顶
	 */
	public static boolean isActivityForeground(Activity mActivity) {
		// Compares class names, not instances, so any activity of the same class as the last entry
		// counts as foreground.
		return mList != null
				&& mList.size() > 0
				&& mActivity != null
				&& mList.get(mList.size() - 1).getClass().getName()
						.equals(mActivity.getClass().getName());
	}

	/**
	 * 关闭所有Activity
	 */
	public static final void removeAllActivity4Task() {
		for (Activity mActivity : mList) {
			if (mActivity != null) {
				mActivity.finish();
			}
		}
		// Entries are dropped in one step after all finish() calls, instead of during iteration.
		mList.clear();
	}
}
