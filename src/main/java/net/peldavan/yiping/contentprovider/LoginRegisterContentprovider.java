/*
 * Wraps the account endpoints of one HTTP API: third-party login, password login, registration,
 * verification code, personal info and logout. Each public method builds a POST with xUtils and
 * adds a token, the MD5 of a module and controller prefix, DateUtil.format() and a fixed salt,
 * then sends it asynchronously. The xUtils callback parses the JSON body with the app-wide Gson
 * and reports a ResponseBean, tagged with the caller's flagId, to the HttpCallBack. After a login,
 * the session cookies held in xUtils' DbCookieStore replace everything in the WebView
 * CookieManager. Registration stores the new user locally and then logs in again without a
 * callback, so those cookies get set.
 */
package net.peldavan.yiping.contentprovider;

import android.content.Context;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.net.HttpCookie;
import java.util.List;

import net.peldavan.yiping.bean.MeList;
import net.peldavan.yiping.bean.MessageBean;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.SecurityCodeBean;
import net.peldavan.yiping.bean.User;
import net.peldavan.yiping.bean.UserError;
import net.peldavan.yiping.bean.VerifyCode;
import net.peldavan.yiping.control.HttpCallBack;
import net.peldavan.yiping.control.MyApplication;
import net.peldavan.yiping.db.MLLCityDBDAO;
import net.peldavan.yiping.util.DateUtil;
import net.peldavan.yiping.util.MLLCache;
import net.peldavan.yiping.util.Utility;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class LoginRegisterContentprovider {
    /**
     * Context passed in by the caller; null when the no-argument constructor is used.
     */
    private Context mContext;
    /**
     * Cache opened under the key YIPING_CACHE for the given context; the no-argument constructor
     * leaves it null.
     */
    private MLLCache mllCache;

    public LoginRegisterContentprovider(Context mContext) {
        this.mContext = mContext;
        mllCache=MLLCache.get(mContext,"YIPING_CACHE");
    }

    /**
     * Leaves both fields null; the request methods below take their context from
     * MyApplication.getInstance() rather than from a stored one.
     */
    public LoginRegisterContentprovider() {
    }
    /**
     * Logs in through a Weibo account by posting the user name, openId and avatar URL with appType
     * weiBo. Any HTTP response is parsed as a User and passed to onSuccess after the cookie copy,
     * without checking its content; transport errors go to onError with the exception message.
     */
    public void LoginThird_Sina(String userName, String openId, String headerImg,String flagId,final HttpCallBack callBack) {
        // Captured by the anonymous callback, so it must be final; flagId is copied on so the
        // caller gets back the value it passed.
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;
        RequestParams params=new RequestParams("https://api.videoapp.example/e/extend/api/index.php?m=user&c=login&act=weiBo");

        // Request token: MD5 of "module,controller,date" plus the shared salt
        String md5Str="user,login,"+ DateUtil.format()+"TOKEN_SALT";
        String MD5Token= MD5.md5(md5Str);

        params.addBodyParameter("userName",userName);
        params.addBodyParameter("appType","weiBo");
        params.addBodyParameter("openId",openId);
        params.addBodyParameter("headerImg",headerImg);
        params.addBodyParameter("token",MD5Token);
        // The post returns at once and the callback methods run later, so this method returns
        // before any result exists.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=MyApplication.getInstance().gson;

                // A non-JSON body makes fromJson throw here, before the cookies are copied or the
                // caller is notified.
                responseBean.data=gson.fromJson(result, User.class);

                // Copy the session cookies from xUtils into the WebView cookie store
                {
                    DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                    List<HttpCookie> cookies = cookieStore.getCookies();

                    CookieSyncManager.createInstance(MyApplication.getInstance());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // Clears every WebView cookie first, so afterwards the store holds only what
                    // xUtils currently has and nothing from an earlier session.
                    cookieManager.removeAllCookie();

                    for (HttpCookie cookie : cookies) {
                        String name = cookie.getName();
                        // Only name and value are taken from each HttpCookie; domain and path are
                        // forced to the API host and root, and no expiry is written, so the
                        // WebView keeps them as session cookies.
                        String cookieString = name + "=" + cookie.getValue() + "; Domain=api.videoapp.example; Path=/";
                        cookieManager.setCookie("http://api.videoapp.example/", cookieString);
                    }

                    // CookieSyncManager.getInstance() throws unless createInstance has run, which
                    // is why createInstance is called above before the loop.
                    CookieSyncManager.getInstance().sync();
                }

                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                responseBean.msg=ex.getMessage();
                callBack.onError(responseBean);
            }

            // Cancellation reaches the caller through neither onSuccess nor onError.
            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Same flow as the Weibo login, with act and appType set to weChat; the response is likewise
     * passed on unchecked after the cookies are copied.
     */
    public void LoginThird_Weixin(String userName, String openId, String headerImg,String flagId,final HttpCallBack callBack) {
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;
        RequestParams params=new RequestParams("https://api.videoapp.example/e/extend/api/index.php?m=user&c=login&act=weChat");

        String md5Str="user,login,"+ DateUtil.format()+"TOKEN_SALT";
        String MD5Token= MD5.md5(md5Str);

        params.addBodyParameter("userName",userName);
        params.addBodyParameter("appType","weChat");
        params.addBodyParameter("openId",openId);
        params.addBodyParameter("headerImg",headerImg);
        params.addBodyParameter("token",MD5Token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=MyApplication.getInstance().gson;

                responseBean.data=gson.fromJson(result, User.class);

                {
                    DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                    List<HttpCookie> cookies = cookieStore.getCookies();

                    CookieSyncManager.createInstance(MyApplication.getInstance());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    cookieManager.removeAllCookie();

                    for (HttpCookie cookie : cookies) {
                        String name = cookie.getName();
                        String cookieString = name + "=" + cookie.getValue() + "; Domain=api.videoapp.example; Path=/";
                        cookieManager.setCookie("http://api.videoapp.example/", cookieString);
                    }

                    CookieSyncManager.getInstance().sync();
                }

                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                responseBean.msg=ex.getMessage();
                callBack.onError(responseBean);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Password login that reports through the callback. A response with user info updates the
     * local user row, copies the session cookies to the WebView and reports success; a missing
     * body, missing fields or a parse failure ends in onError, with code 100 in all but the last
     * fallback.
     */
    public void Login(String account,String password,String flagId,final HttpCallBack callBack){
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;
        RequestParams params=new RequestParams("https://api.videoapp.example/e/extend/api/index.php?m=user&c=login&act=login");

        String md5Str="user,login,"+ DateUtil.format()+"TOKEN_SALT";
        String MD5Token= MD5.md5(md5Str);

        // Phone is tested before email, so an account that passes both checks is sent as phone; a
        // value such as alice123 that passes neither is sent as userName.
        if (Utility.isMobile(account)){
            params.addBodyParameter("phone",account);
        }else if (Utility.isEmail(account)){
            params.addBodyParameter("email",account);
        }else {
            params.addBodyParameter("userName",account);
        }

        params.addBodyParameter("passWord",password);
        params.addBodyParameter("token",MD5Token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson= MyApplication.getInstance().gson;
                try {
                    User user = gson.fromJson(result, User.class);
                    // A missing user, data or userInfo counts as a rejected login. The message is
                    // the raw body when Gson returned null, as it does for an empty body;
                    // otherwise it is the server's msg field.
                    if (user==null||user.data==null||user.data.userInfo==null){
                        responseBean.code=100;
                        responseBean.msg=user==null?result:user.msg;
                        callBack.onError(responseBean);
                        return;
                    }
                    List<User.UserInfo> userInfoList = user.data.userInfo;
                    if (userInfoList!=null){
                        SecurityCodeBean securityCodeBean=new SecurityCodeBean();
                        // Only the first entry is used; an empty list throws
                        // IndexOutOfBoundsException here, which lands in the catch below and is
                        // reported as an error.
                        User.UserInfo userInfo = userInfoList.get(0);
                        securityCodeBean.userpic=userInfo.userpic;
                        securityCodeBean.username=userInfo.username;
                        securityCodeBean.userid=userInfo.userid;
                        securityCodeBean.groupid=userInfo.groupid;
                        securityCodeBean.groupname=userInfo.groupname;
                        securityCodeBean.phone=userInfo.phone;

                        // Writes the logged-in user's profile fields through the local DAO before
                        // the caller is told of success, so the row is current when onSuccess
                        // runs.
                        MLLCityDBDAO.getInstanceDao().UpdateUser(securityCodeBean);

                        responseBean.data=user;
                        {
                            DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                            List<HttpCookie> cookies = cookieStore.getCookies();

                            CookieSyncManager.createInstance(MyApplication.getInstance());
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            cookieManager.removeAllCookie();
                            Log.d("tag","Login里面的DbCookieStore.size()="+cookies.size()+"  ,DbCookieStore="+cookieStore.toString());

                            for (HttpCookie cookie : cookies) {
                                String name = cookie.getName();
                                String cookieString = name + "=" + cookie.getValue() + "; Domain=api.videoapp.example; Path=/";
                                cookieManager.setCookie("http://api.videoapp.example/", cookieString);
                            }

                            CookieSyncManager.getInstance().sync();
                        }
                        callBack.onSuccess(responseBean);
                    }
                }catch (Exception e){
                    // A body that failed to map onto User is parsed again as a plain ResponseBean
                    // to get the server's msg; if that is not valid JSON either, the raw body
                    // becomes the message.
                    try {
                        ResponseBean errorBean = gson.fromJson(result, ResponseBean.class);
                        responseBean.code=100;
                        responseBean.msg=errorBean.msg;
                        callBack.onError(responseBean);
                    } catch (JsonSyntaxException e1) {
                        responseBean.msg=result;
                        callBack.onError(responseBean);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failure: code is not set here and msg carries the exception text.
                responseBean.msg=ex.getMessage();
                callBack.onError(responseBean);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Callback-free variant that registration uses: it always sends the account as userName and,
     * when the response has user info, copies the session cookies into the WebView. A response
     * without data, a parse exception or a network error is dropped without notice, so the caller
     * cannot tell whether it worked.
     */
    public void Login(String account,String password){
        RequestParams params=new RequestParams("https://api.videoapp.example/e/extend/api/index.php?m=user&c=login&act=login");

        String md5Str="user,login,"+ DateUtil.format()+"TOKEN_SALT";
        String MD5Token= MD5.md5(md5Str);

        // Unlike the callback version, this one does no phone or email detection.
        params.addBodyParameter("userName",account);
        params.addBodyParameter("passWord",password);
        params.addBodyParameter("token",MD5Token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson= MyApplication.getInstance().gson;
                try {
                    User user = gson.fromJson(result, User.class);
                    if (user==null||user.data==null){
                        return;
                    }
                    List<User.UserInfo> userInfoList = user.data.userInfo;
                    // Cookies are copied whenever userInfo is present, even when the list is
                    // empty, and no local user row is touched.
                    if (userInfoList!=null){

                        {
                            DbCookieStore cookieStore = DbCookieStore.INSTANCE;
                            List<HttpCookie> cookies = cookieStore.getCookies();

                            CookieSyncManager.createInstance(MyApplication.getInstance());
                            CookieManager cookieManager = CookieManager.getInstance();
                            cookieManager.setAcceptCookie(true);
                            cookieManager.removeAllCookie();

                            for (HttpCookie cookie : cookies) {
                                String name = cookie.getName();
                                String cookieString = name + "=" + cookie.getValue() + "; Domain=api.videoapp.example; Path=/";
                                cookieManager.setCookie("http://api.videoapp.example/", cookieString);
                            }

                            CookieSyncManager.getInstance().sync();
                        }
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Fetches the current user's personal info; the body holds only the token, so the request
     * names no user itself. The parsed result is passed on without validation.
     */
    public void getMeList(String flagId,final HttpCallBack callBack){
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;

        RequestParams params=new RequestParams("http://api.videoapp.example/e/extend/api/index.php?m=userInfo&c=userInfo&act=personal");
        // The token prefix here is this endpoint's module and controller, userInfo,userInfo,
        // instead of user,login.
        String temp="userInfo,userInfo,"+ DateUtil.format()+"TOKEN_SALT";
        String md5 = MD5.md5(temp);
        params.addBodyParameter("token",md5);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=MyApplication.getInstance().gson;
                responseBean.data=gson.fromJson(result, MeList.class);
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                responseBean.msg=ex.getMessage();
                callBack.onError(responseBean);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Asks the server to send a verification code to the given phone; the parsed VerifyCode
     * response is handed on unchecked.
     */
    public void getVerifyCode(String flagId,String phone,final HttpCallBack callBack){
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;
        RequestParams params=new RequestParams("http://api.videoapp.example/e/extend/api/index.php?m=user&c=register&act=getVrifyCode");

        // Register endpoints build their token with the user,register prefix.
        String MD5Str="user,register,"+ DateUtil.format()+"TOKEN_SALT";
        String MD5Token= MD5.md5(MD5Str);

        params.addBodyParameter("token",MD5Token);
        params.addBodyParameter("phone",phone);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=MyApplication.getInstance().gson;
                responseBean.data=gson.fromJson(result, VerifyCode.class);
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                responseBean.msg=ex.getMessage();
                callBack.onError(responseBean);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    /**
     * Registers a new account with the phone verification code, with isAgree fixed at 1. A
     * response with user info inserts the user locally, starts a second login without a callback
     * and reports success at once; rejected or malformed responses end in onError, with code 100
     * unless the error body is not JSON.
     */
    public void regist(String flagId, final String userName, final String passWord, final String phone, String verifyCode, final HttpCallBack callBack){
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;
        RequestParams params=new RequestParams("https://api.videoapp.example/e/extend/api/index.php?m=user&c=register&act=register");

        String MD5Str="user,register,"+ DateUtil.format()+"TOKEN_SALT";
        String MD5Token= MD5.md5(MD5Str);

        params.addBodyParameter("userName",userName);
        params.addBodyParameter("passWord",passWord);
        params.addBodyParameter("phone",phone);
        params.addBodyParameter("verifyCode",verifyCode);
        params.addBodyParameter("isAgree","1");
        params.addBodyParameter("token",MD5Token);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson=MyApplication.getInstance().gson;
               try {
                   User user = gson.fromJson(result, User.class);
                   // Same acceptance rule as Login: a null user, data or userInfo is reported as a
                   // failure, with the raw body as msg when Gson returned null.
                   if (user==null||user.data==null||user.data.userInfo==null){
                       responseBean.code=100;
                       responseBean.msg=user==null?result:user.msg;
                       callBack.onError(responseBean);
                       return;
                   }
                   List<User.UserInfo> userInfoList = user.data.userInfo;
                   if (userInfoList!=null){

                       SecurityCodeBean securityCodeBean=new SecurityCodeBean();
                       User.UserInfo userInfo = userInfoList.get(0);
                       securityCodeBean.userpic=userInfo.userpic;
                       securityCodeBean.username=userInfo.username;
                       securityCodeBean.userid=userInfo.userid;
                       securityCodeBean.groupid=userInfo.groupid;
                       securityCodeBean.groupname=userInfo.groupname;
                       securityCodeBean.phone=userInfo.phone;

                       // A new local row is inserted here, whereas Login calls UpdateUser on the
                       // same DAO.
                       MLLCityDBDAO.getInstanceDao().insertUser(securityCodeBean);
                       // Log in right away so the session cookies get stored
                       Login(userInfo.username,passWord);
                       // The second login is asynchronous, so this success is reported before that
                       // login's response arrives and its cookies are copied.
                       responseBean.data=user;
                       callBack.onSuccess(responseBean);
                   }
               }catch (Exception e){
                   try {
                       UserError errorBean = gson.fromJson(result, UserError.class);
                       responseBean.code=100;
                       // Parses the body as UserError for its msg; when Gson returns null, as for
                       // an empty body, the text of the original exception is used.
                       responseBean.msg=errorBean==null?e.getMessage():errorBean.msg;
                       callBack.onError(responseBean);
                   } catch (JsonSyntaxException e1) {
                       e1.printStackTrace();
                       responseBean.msg=result;
                       callBack.onError(responseBean);
                   }
               }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                responseBean.msg=ex.getMessage();
                callBack.onError(responseBean);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Posts a logout request with no token. Both outcomes go to onSuccess with a MessageBean whose
     * code is 200 and differ only in msg, so the caller has to read msg to tell them apart.
     */
    public void exit(String flagId, final HttpCallBack callBack){
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;

        RequestParams requestParams=new RequestParams("http://api.videoapp.example/e/extend/api/index.php?m=user&c=login&act=logout");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MessageBean messageBean=new MessageBean();
                messageBean.code=200;
                messageBean.msg="退出成功！";

                responseBean.data=messageBean;
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure is still delivered through onSuccess, with the failure text in
                // msg.
                MessageBean messageBean=new MessageBean();
                messageBean.code=200;
                messageBean.msg="退出失败！";

                responseBean.data=messageBean;
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
