/*
 * Keeps at most one loading dialog in a static field. Showing a new one first dismisses and clears
 * the old one, and hiding dismisses the dialog if it is still visible and drops the reference
 * either way.
 */
package net.peldavan.yiping.util;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.peldavan.yiping.R;

/**
 * 加载对话框：同一时间只有一个
 */
public class UIHelper {
    private static Dialog mLoadingDialog;

    /**
     * 显示加载对话框，msg 为空时只显示进度圈
     */
    public static void showDialogForLoading(Activity context, String msg, boolean cancelable) {
        // 先关掉上一个
        hideDialogForLoading();
        // A null parent is passed because the dialog's content view has no parent to inflate into
        // yet.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
        if (TextUtils.isEmpty(msg)) {
            loadingText.setVisibility(View.GONE);
        } else {
            loadingText.setText(msg);
        }
        mLoadingDialog = new Dialog(context, R.style.loading_dialog_style);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public static void hideDialogForLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // Clearing the field even when the dialog was not showing lets the next show start fresh
        // and makes a second hide do nothing.
        mLoadingDialog = null;
    }
}
