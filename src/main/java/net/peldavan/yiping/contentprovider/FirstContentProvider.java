/*
 * Fetches the home screen's data from the home API: recommendations, the paged briefing list, all
 * news categories, and paged news lists for a single category. Each method signs its request with
 * an MD5 token built from module, controller, DateUtil.format() and a salt, then posts it with
 * xUtils. The JSON reply is parsed with Gson into an endpoint-specific type and returned inside a
 * fresh ResponseBean through an HttpCallBack. The bean echoes the caller's flagId and, where
 * given, index and isFooterAdd, so the callback learns which request and which list a result
 * belongs to. getAll also numbers every second-level category by its position before returning.
 */
package net.peldavan.yiping.contentprovider;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.peldavan.yiping.bean.FirstAndSecond;
import net.peldavan.yiping.bean.NewsListOthers;
import net.peldavan.yiping.bean.Recommend;
import net.peldavan.yiping.bean.ResponseBean;
import net.peldavan.yiping.bean.TuijianBlowNews;
import net.peldavan.yiping.control.HttpCallBack;
import net.peldavan.yiping.control.MyApplication;
import net.peldavan.yiping.util.DateUtil;

import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * func:请求第一个页面的数据
 */
public class FirstContentProvider {

    private final Context mContext;
    /**
     * Taken from MyApplication once, at construction, so the application instance must already
     * exist when this class is built.
     */
    private final Gson gson;

    public FirstContentProvider(Context ctx){
        mContext = ctx;
        gson = MyApplication.getInstance().gson;
    }

	/**
	 * func：请求推荐里面的bean
	 */
	public void getRecommend(final String flagId,String UserId, boolean isRefresh,final HttpCallBack callBack){
		final ResponseBean responseBean = new ResponseBean();
		responseBean.flagId = flagId;
		RequestParams params = new RequestParams("http://api.app.example/e/extend/api/index.php?m=home&c=home&act=index");

		// 签名：模块名、控制器名、当天日期与盐值拼接后取MD5
		String temp = "home,home," + DateUtil.format() + "TOKEN_SALT_PLACEHOLDER";
		String md5 = MD5.md5(temp);
		params.addBodyParameter("token", md5);
		// userId is posted only when it is non-empty, so a null or "" id sends the request without
		// that parameter at all.
		if (!TextUtils.isEmpty(UserId)){
			params.addBodyParameter("userId", UserId);
		}
		Log.d("tag", "getRecommend里面的UserId=" + UserId);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.d("tag","getRecommend里面的result="+result);
				// Parsed as Recommend. An empty reply body gives null data, which is still
				// delivered through onSuccess.
				responseBean.data = gson.fromJson(result,Recommend.class);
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
     * func:第一个页面（一平简报的数据）
     */
    public void getNewsFirst(final String flagId, int pageId, final HttpCallBack callBack, boolean isFooterAdd) {
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId = flagId;
        // isFooterAdd is never sent to the server; it only travels in the bean back to the
        // callback.
        responseBean.isFooterAdd = isFooterAdd;
        RequestParams params = new RequestParams("http://api.app.example/e/extend/api/index.php?m=home&c=home&act=recommend");
        String temp = "home,home," + DateUtil.format() + "TOKEN_SALT_PLACEHOLDER";
        String md5 = MD5.md5(temp);
        params.addBodyParameter("token", md5);
        // The page number goes out as decimal text, for example 2 becomes "2".
        params.addBodyParameter("pageId", pageId +"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "getNewsList里面的result=" + result);
                Gson gson = MyApplication.getInstance().gson;
                responseBean.data = gson.fromJson(result, TuijianBlowNews.class);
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

    /** func:请求获取全部的新闻分类数据，并给每个二级分类写入其下标
     */
    public void getAll(final String flagId, final HttpCallBack callBack) {
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId = flagId;
        RequestParams params = new RequestParams("http://api.app.example/e/extend/api/index.php?m=home&c=home&act=newsclass");
        String temp = "home,home," + DateUtil.format() + "TOKEN_SALT_PLACEHOLDER";
        String md5 = MD5.md5(temp);
        params.addBodyParameter("token", md5);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = MyApplication.getInstance().gson;
                Log.d("tag", "getNewsList里面的result=" + result);
                FirstAndSecond firstBean = gson.fromJson(result, FirstAndSecond.class);
                // These null checks let a missing data list, or a category without second_class,
                // pass through unchanged instead of throwing.
                if (firstBean != null && firstBean.data != null){
                    for (int i = 0; i < firstBean.data.size(); i++) {
                        if (firstBean.data.get(i) != null && firstBean.data.get(i).second_class != null) {
                            for (int j = 0; j < firstBean.data.get(i).second_class.size(); j++) {
                                // index holds each second-level category's position within its own
                                // parent and restarts at 0 for every parent. For two parents with
                                // 3 and 2 children, the indexes become 0, 1, 2 and then 0, 1.
                                firstBean.data.get(i).second_class.get(j).index = j;
                            }
                        }
                    }
                }
                // The bean is delivered even when firstBean is null, so callers must check data
                // themselves.
                responseBean.data = firstBean;
                callBack.onSuccess(responseBean);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the exception message is returned; no partial category data is kept.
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
     * func:请求新闻列表后面(除第一个页面的部分数据)
     * 有意义的字段：index，classid，pageId
     * @param index 对应  responseBean.index 的字段
     * @param classid 每个新闻列表对应的classid字段
     * @param pageId 页码
     * @param callBack 成功和失败的回调
     */
    public void getNewsListOthers(final String flagId, final int index, final String classid, final int pageId, final HttpCallBack callBack,boolean isFooterAdd) {
        final ResponseBean responseBean = new ResponseBean();
        responseBean.flagId = flagId;
        // index is not sent to the server. It is echoed so the callback knows which of several
        // lists this page belongs to, while classid selects the category on the server side.
        responseBean.index = index;
        responseBean.isFooterAdd = isFooterAdd;
        RequestParams params = new RequestParams("http://api.app.example/e/extend/api/index.php?m=home&c=home&act=news_content");
        String temp = "home,home," + DateUtil.format() + "TOKEN_SALT_PLACEHOLDER";
        String md5 = MD5.md5(temp);
        Log.d("tag", "getNewsListOthers里面的classid=" + classid + ",pageId=" + pageId);
        params.addBodyParameter("token", md5);
        // classid is posted as given, without any check here. Together with pageId it picks one
        // page of one category's news.
        params.addBodyParameter("classid",classid);
        params.addBodyParameter("pageId", pageId +"");
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.d("tag", "getNewsListOthers里面的result=" + result);
                Gson gson = MyApplication.getInstance().gson;
                // Parsed as NewsListOthers; an empty body yields null data, passed on through
                // onSuccess like any other reply.
                responseBean.data = gson.fromJson(result, NewsListOthers.class);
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
