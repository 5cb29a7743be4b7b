package net.peldavan.yiping.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Parent of the app's activities; adds what they share on top of SDKBaseActivity.
 */
public class BaseActivity extends SDKBaseActivity {

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        // No focused view means no window token to hide the keyboard from, so the call is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
