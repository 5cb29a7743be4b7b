/*
 * One banner page for ConvenientBanner. createView builds a SimpleDraweeView with the default
 * placeholder, and updateUI loads the item's title picture into it. A tap then opens WebActivity
 * with the item's url, title, summary and picture as extras.
 */
package net.peldavan.yiping.views.convenientbanner;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.bean.Recommend;
import net.peldavan.yiping.util.Constants;
import net.peldavan.yiping.util.FrescoManager;

/**
 * 首页轮播图的一页：显示头条图片，点击打开文章。
 */
public class AdvertisingPagerHolder implements ConvenientBanner.Holder<Recommend.FirstTittle> {
    /**
     * Set by createView and used by updateUI, so each holder serves one page and createView must
     * run first, as ConvenientBanner's adapter does.
     */
    private SimpleDraweeView imageView;

    @Override
    public View createView(Context context) {
        imageView = new SimpleDraweeView(context);
        imageView.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context, R.mipmap.default_middle));
        return imageView;
    }

    @Override
    public void updateUI(final Context context, int position, final Recommend.FirstTittle data) {
        FrescoManager.setImageUri(imageView, data.titlepic, Constants.HOME_BANNER_SIZE);
        //点击转到WebActivity，和列表里的新闻一样
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", data.titleurl);
                intent.putExtra("title", data.title);
                intent.putExtra("smalltext", data.smalltext);
                intent.putExtra("titlePic", data.titlepic);
                context.startActivity(intent);
            }
        });
    }
}
