/*
 * Loads one page of the video list: getAllData posts a page number and a token built from the
 * video,index prefix, parses the reply as VideoAll and hands it to the HttpCallBack inside a
 * ResponseBean tagged with flagId.
 */
package net.peldavan.yiping.contentprovider;

import android.util.Log;

import com.google.gson.Gson;

import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.VideoAll;
import net.peldavan.yiping.control.HttpCallBack;
import net.peldavan.yiping.control.MyApplication;
import net.peldavan.yiping.util.DateUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class VideoContentProvider {
    public void getAllData(String flagId, int pageId, final HttpCallBack callBack, final boolean isFooterAdd){
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId=flagId;
        // isFooterAdd is not sent to the server; it is only copied onto the response for the
        // caller to read back.
        responseBean.isFooterAdd=isFooterAdd;

        RequestParams params=new RequestParams("http://api.videoapp.example/e/extend/api/index.php?m=video&c=index&act=index");
        String temp="video,index,"+ DateUtil.format()+"TOKEN_SALT";
        String md5 = MD5.md5(temp);
        params.addBodyParameter("token",md5);
        // The page number goes out as its decimal string, so 3 is sent as "3".
        params.addBodyParameter("pageId",""+pageId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag","VideoContentProvider里面的result="+result);
                Gson gson=MyApplication.getInstance().gson;
                // The parse result goes to onSuccess without any check of its content; transport
                // errors go to onError with the exception message.
                responseBean.data=gson.fromJson(result, VideoAll.class);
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
}
