package net.peldavan.yiping.fragment;

import android.support.v4.app.Fragment;

import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.control.HttpCallBack;

/**
 * Parent of the app's fragments; each is the HttpCallBack it hands to the content providers and
 * overrides the outcome it handles.
 */
public class BaseFragment extends Fragment implements HttpCallBack {

    /**
     * Both outcomes do nothing by default, so a fragment overrides only the one it handles.
     */
    @Override
    public void onSuccess(ResponseBean responseBeah) {

    }

    @Override
    public void onError(ResponseBean responseBeah) {

    }
}
