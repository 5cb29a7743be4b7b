/*
 * Sends three POST requests to the question API and hands each reply to an HttpCallBack: an expert
 * list, a paged question list and the question categories. Each method builds a fresh ResponseBean
 * carrying the caller's flagId (plus isFooterAdd for the paged lists), signs the request with an
 * MD5 token and posts it through xUtils. On success it parses the JSON with the application's
 * shared Gson into a type chosen per endpoint. On error only the exception message goes back,
 * through the same bean, and cancellation and completion are ignored here.
 */
package net.peldavan.yiping.contentprovider;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import net.peldavan.yiping.bean.AskAndSecond;
import net.peldavan.yiping.bean.AskDetail;
import net.peldavan.yiping.bean.AskPro;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.control.HttpCallBack;
import net.peldavan.yiping.control.MyApplication;
import net.peldavan.yiping.util.DateUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AskContentProvider {

    private Context mContext;

    public AskContentProvider(Context mContext) {
        this.mContext = mContext;
    }

    public AskContentProvider() {
    }

    /**
     * func:请求答达人的数据
     * @param pageId 页码
     */
    public void getAskProList(final String flagId, int pageId, final HttpCallBack callBack, boolean isFooterAdd) {
        // A new bean per call means concurrent requests never share response state. The anonymous
        // callback below captures this bean and fills either data or msg before handing it on.
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId = flagId;
        responseBean.isFooterAdd = isFooterAdd;
        RequestParams params = new RequestParams("http://api.app.example/e/extend/api/index.php?m=question&c=index&act=expert");
        // 签名：模块名、控制器名、当天日期与盐值拼接后取MD5
        String temp = "question,index," + DateUtil.format() + "TOKEN_SALT_PLACEHOLDER";
        // The token is recomputed on every call because it depends on DateUtil.format(). All three
        // methods here use the same module and controller pair, so at the same moment they produce
        // identical tokens.
        String md5 = MD5.md5(temp);
        params.addBodyParameter("token", md5);
        // pageId is sent as its decimal text, so 3 becomes "3". No range check is made, so the
        // server decides what 0 or a negative value means.
        params.addBodyParameter("pageId", pageId +"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "getAskProList里面的result=" + result);
                Gson gson = MyApplication.getInstance().gson;
                // Gson yields null for an empty body. In that case callBack.onSuccess still runs,
                // with a bean whose data is null.
                responseBean.data = gson.fromJson(result, AskPro.class);
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the message is kept, and getMessage() can return null, so msg may be null
                // when onError is called.
                responseBean.msg = ex.getMessage();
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
     * func:请求服务答疑的数据
     * @param pageId 页码
     */
    public void getAskList(final String flagId, int pageId, final HttpCallBack callBack, boolean isFooterAdd){
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId = flagId;
        responseBean.isFooterAdd = isFooterAdd;
        RequestParams params = new RequestParams("http://api.app.example/e/extend/api/index.php?m=question&c=index&act=questionAll");
        String temp = "question,index," + DateUtil.format() + "TOKEN_SALT_PLACEHOLDER";
        String md5 = MD5.md5(temp);
        params.addBodyParameter("token", md5);
        params.addBodyParameter("pageId", pageId +"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "getAskList里面的result=" + result);
                Gson gson = MyApplication.getInstance().gson;
                responseBean.data = gson.fromJson(result, AskDetail.class);
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                responseBean.msg = ex.getMessage();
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
     * func:请求分类的数据
     */
    public void getAllData(final String flagId, final HttpCallBack callBack) {

        // Categories are not paged, so this bean gets neither isFooterAdd nor a page number, and
        // no pageId is posted.
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId = flagId;

        RequestParams params = new RequestParams("http://api.app.example/e/extend/api/index.php?m=question&c=index&act=questionClass");
        String temp = "question,index," + DateUtil.format() + "TOKEN_SALT_PLACEHOLDER";
        String md5 = MD5.md5(temp);
        params.addBodyParameter("token", md5);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "AskContentProvider里面的getAllData,result="+result);
                Gson gson = MyApplication.getInstance().gson;
                // Parsed as AskAndSecond; an empty reply still reaches onSuccess, with null data.
                responseBean.data = gson.fromJson(result, AskAndSecond.class);
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                responseBean.msg = ex.getMessage();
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
}
