/*
 * Shows the account tab: a logged-in header with avatar, name, group and a logout button when a
 * user record is stored in the local database, otherwise a login/register prompt, plus a menu list
 * loaded from the server. Which layout shows is decided by re-reading that stored record at
 * creation, on being unhidden and on return from the login or register screen. Server replies for
 * both the menu list and logout arrive in onSuccess/onError and are told apart by flagId. A
 * successful logout clears both cookie stores and deletes the stored user, so every later re-read
 * gives the logged-out layout.
 */
package net.peldavan.yiping.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.LoginActivity;
import net.peldavan.yiping.activity.RegistActivity;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.adapter.MeListAdapter;
import net.peldavan.yiping.bean.MeList;
import net.peldavan.yiping.bean.MessageBean;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.contentprovider.LoginRegisterContentprovider;
import net.peldavan.yiping.control.MyApplication;
import net.peldavan.yiping.db.MLLCityDBDAO;
import net.peldavan.yiping.util.FrescoManager;
import net.peldavan.yiping.util.UIHelper;
import net.peldavan.yiping.views.FullyLinearLayoutManager;

import org.xutils.http.cookie.DbCookieStore;

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private Activity mActivity;
    private LinearLayout collectContainer, messageContainer;
    private RelativeLayout loginContainer, unLoginContainer;
    private TextView username, vipLevel;
    private RecyclerView mList;
    private MeListAdapter meListAdapter;
    private Button exit, loginbtn, registbtn;
    private SimpleDraweeView headImage, unLoginImage;
    private ImageView setting;
    /**
     * Holds the one object handed out by getInstance, kept across calls.
     */
    private static MeFragment instance;
    private Dialog mExitDialog;
    //用于存取用户数据
    private SecurityCodeBean securityCodeBean;

    /**
     * Creates the fragment on the first call and returns that same object on every later call.
     */
    public static Fragment getInstance() {

        if (instance == null){
            instance = new MeFragment();
        }
        return instance;
    }


    private LoginRegisterContentprovider loginRegisterContentprovider;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached before onCreateView runs, because initView and initParams pass it to the layout
        // manager, the adapter and the content provider.
        mActivity = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        //读取已保存的用户信息
        securityCodeBean = MLLCityDBDAO.getInstanceDao().QueryUser();
        initView(view);
        // Runs after initView so that meListAdapter, which onSuccess fills for the GETMELIST
        // reply, already exists.
        initParams();
        initListener();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd under the same page name so the statistics library can match the
        // start and end of each visit.
        StatService.onPageStart(getActivity(), "MeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "MeFragment");
    }

    private void initListener() {
        setting.setOnClickListener(this);
        registbtn.setOnClickListener(this);
        loginbtn.setOnClickListener(this);
        collectContainer.setOnClickListener(this);
        messageContainer.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    private void initView(View view) {
        loginContainer = (RelativeLayout) view.findViewById(R.id.loginContainer);
        unLoginContainer = (RelativeLayout) view.findViewById(R.id.unLoginContainer);
        headImage = (SimpleDraweeView) view.findViewById(R.id.headImage);
        username = (TextView) view.findViewById(R.id.username);
        vipLevel = (TextView) view.findViewById(R.id.vipLevel);
        setting = (ImageView) view.findViewById(R.id.setting);
        unLoginImage = (SimpleDraweeView) view.findViewById(R.id.unLoginImage);
        registbtn = (Button) view.findViewById(R.id.registbtn);
        loginbtn = (Button) view.findViewById(R.id.loginbtn);
        collectContainer = (LinearLayout) view.findViewById(R.id.collectContainer);
        messageContainer = (LinearLayout) view.findViewById(R.id.messageContainer);
        mList = (RecyclerView) view.findViewById(R.id.mList);
        //设置RecyclerView类的Item
        mList.setItemAnimator(new DefaultItemAnimator());
        mList.setHasFixedSize(true);
        mList.setLayoutManager(new FullyLinearLayoutManager(mActivity));
        // Starts with an empty list; onSuccess fills it once the GETMELIST reply arrives.
        meListAdapter = new MeListAdapter(mActivity, new
                ArrayList<>());
        mList.setAdapter(meListAdapter);
        exit = (Button) view.findViewById(R.id.exit);

        if (securityCodeBean != null) {
            //获取到用户信息,说明已经成功登陆了
            inintLoginView(true);
        } else {
            //没获取到用户信息,显示未登录界面
            inintLoginView(false);
        }
    }

    /**
     * 根据登录状态切换显示的界面
     *
     * @param isLogin 是否已登录
     */
    private void inintLoginView(boolean isLogin) {
        // The logged-in branch reads userpic, username and groupname from securityCodeBean, so
        // every caller passing true has first checked that the field is non-null.
        if (isLogin) {
            loginContainer.setVisibility(View.VISIBLE);
            unLoginContainer.setVisibility(View.GONE);
            exit.setVisibility(View.VISIBLE);
            headImage.setHierarchy(FrescoManager.getGenericDraweeHierarchy(mActivity, R.mipmap.default_small));
            // Applied after setHierarchy, because setRoundingParams acts on whatever hierarchy the
            // view holds at that moment.
            headImage.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            FrescoManager.setImageUri(headImage, securityCodeBean.userpic);
            username.setText(securityCodeBean.username);
            // A null or empty group name shows a blank line instead of the text "null".
            vipLevel.setText(TextUtils.isEmpty(securityCodeBean.groupname) ? "" : securityCodeBean.groupname);
        } else {
            unLoginContainer.setVisibility(View.VISIBLE);
            loginContainer.setVisibility(View.GONE);
            exit.setVisibility(View.GONE);
        }

    }

    private void initParams() {
        loginRegisterContentprovider = new LoginRegisterContentprovider(mActivity);
        loginRegisterContentprovider.getMeList("GETMELIST", this);
    }

    /**
     * Same text as the literal passed in initParams, so onSuccess can match the list reply against
     * it.
     */
    private final String GETMELIST = "GETMELIST";

    /**
     * Fires when a fragment transaction shows or hides this fragment, which onResume does not
     * cover, so a login or logout made elsewhere is picked up when the tab is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        /**
         * 重新显示时刷新登录状态
         */
        if (!hidden) {
            updateView();
        }
        super.onHiddenChanged(hidden);

    }

    private void updateView() {
        // Re-read from the database each time rather than trusting the cached field, which may be
        // out of date.
        securityCodeBean = MLLCityDBDAO.getInstanceDao().QueryUser();
        if (securityCodeBean != null) {
            inintLoginView(true);
        } else {
            inintLoginView(false);
        }
    }

    @Override
    public void onSuccess(ResponseBean responseBeah) {
        //加载列表成功时
        if (TextUtils.equals(responseBeah.flagId, GETMELIST)) {
            MeList meList = (MeList) responseBeah.data;
            if (null != meList && null != meList.data) {
                meListAdapter.update(meList.data, 1);
            }
        } else if (TextUtils.equals(responseBeah.flagId, "exit")) {
            //成功退出登录时候的状态
            MessageBean messageBean = (MessageBean) responseBeah.data;
            // Only code 200 logs the user out; any other code hides the loading dialog and shows a
            // toast, and the stored user is kept.
            if (messageBean.code == 200) {
                //隐藏加载对话框
                UIHelper.hideDialogForLoading();
                unLoginContainer.setVisibility(View.VISIBLE);
                loginContainer.setVisibility(View.GONE);
                exit.setVisibility(View.GONE);
                //清除cookie信息
                CookieSyncManager.createInstance(MyApplication.getInstance());
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                // Clears the xUtils cookie store as well as the WebView one, since the two keep
                // separate cookies.
                cookieStore.removeAll();
                CookieSyncManager.getInstance().sync();
                // With the row gone, later QueryUser calls in updateView and onActivityResult
                // return null and keep the logged-out layout.
                MLLCityDBDAO.getInstanceDao().deleteUser();
                securityCodeBean = null;
                Toast.makeText(mActivity, "\u6ce8\u9500\u6210\u529f", Toast.LENGTH_SHORT).show();
            } else {
                UIHelper.hideDialogForLoading();
                Toast.makeText(mActivity, "\u6ce8\u9500\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onError(ResponseBean responseBeah) {
        // Serves both the list and the logout request, so the loading dialog is hidden even when
        // only the list request failed.
        UIHelper.hideDialogForLoading();
        Toast.makeText(mActivity, responseBeah.msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        // The three member pages open WebActivity with a relative path under the "url" extra;
        // register and login both use request code 0, which onActivityResult checks.
        switch (v.getId()) {
            case R.id.setting:
                intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("url", "e/member/EditInfo/");
                startActivity(intent);
                break;
            case R.id.registbtn:
                startActivityForResult(new Intent(mActivity, RegistActivity.class), 0);
                break;
            case R.id.loginbtn:
                startActivityForResult(new Intent(mActivity, LoginActivity.class), 0);
                break;
            case R.id.collectContainer:
                intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("url", "e/member/fava/");
                startActivity(intent);
                break;
            case R.id.messageContainer:
                intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("url", "e/member/msg/");
                startActivity(intent);
                break;
            case R.id.exit:
                // A new dialog is built on each click and replaces mExitDialog, so the button
                // listeners always dismiss the dialog currently shown.
                View view = LayoutInflater.from(mActivity).inflate(R.layout.view_alertdialog, null);
                view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExitDialog.dismiss();
                    }
                });
                view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExitDialog.dismiss();
                        // The loading dialog shown here is hidden in onSuccess or onError when the
                        // "exit" reply arrives.
                        UIHelper.showDialogForLoading(mActivity, null, true);
                        loginRegisterContentprovider.exit("exit", MeFragment.this);
                    }
                });
                mExitDialog = new Dialog(mActivity, R.style.loading_dialog_style);
                mExitDialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                        .FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                mExitDialog.show();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored and the state is read back from the database, so cancelling login
        // or registration also leaves the right layout.
        UIHelper.hideDialogForLoading();
        if (requestCode == 0) {
            securityCodeBean = MLLCityDBDAO.getInstanceDao().QueryUser();
            if (securityCodeBean != null) {
                inintLoginView(true);
            } else {
                inintLoginView(false);
            }
        }
    }


}
