/*
 * Lists special topics in a RecyclerView, each row from zhuanti_item holding a wide banner image,
 * a topic name and an introduction. onBindViewHolder fills these views and gives the banner full
 * width, a fixed aspect ratio and centre cropping before loading it at the small size through
 * Fresco. The caller's list is kept by reference, and update replaces or extends it before a full
 * redraw. Clicking a row opens WebActivity for the topic's page.
 */
package net.peldavan.yiping.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.bean.Recommend;
import net.peldavan.yiping.util.Constants;
import net.peldavan.yiping.util.FrescoManager;

/**
 * 专题模块的新闻列表的适配器，数据来自Recommend。
 *
 */
public class ZhuantiAdapter extends RecyclerView.Adapter<ZhuantiAdapter.RecyclerViewHolder> {
    /**
     * An Activity rather than a plain Context, used both to inflate rows and to start WebActivity.
     */
    private Activity activity;
    private List<Recommend.Zhuanti> data;

    //必须传入数据源的构造方法
    public ZhuantiAdapter(Activity activity, ArrayList<Recommend.Zhuanti> data) {
        this.activity = activity;
        this.data = data;
    }

    //更新视图。tag为1时去掉旧的，再加入新的数据。
    public void update(List<Recommend.Zhuanti> data, int tag) {
        // Null or empty input is ignored, even with tag 1; other tags append.
        if (data != null && data.size() > 0) {
            if (tag == 1) {
                this.data.clear();
            }
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.zhuanti_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final Recommend.Zhuanti content = data.get(position);
        holder.zhuantiTitle.setText(content.ztname);
        holder.zhuantiContent.setText(content.intro);
        holder.zhuantiImage.setHierarchy(FrescoManager.getGenericDraweeHierarchy(activity,
                R.mipmap.default_middle));
        //图片宽度填满父布局，高度自适应
        holder.zhuantiImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        // With the width filling the row, the ratio decides the height, so a wider row gets a
        // proportionally taller banner; CENTER_CROP then fills that box and trims whatever sticks
        // out.
        holder.zhuantiImage.setAspectRatio(2.5263157F);//更改宽高比
        holder.zhuantiImage.setScaleType(ImageView.ScaleType.CENTER_CROP);//居中剪切
        // On OutOfMemoryError, Fresco's memory caches are cleared, a collection is requested and
        // the load is retried once; a second failure is not caught.
        try {
            FrescoManager.setImageUri(holder.zhuantiImage, content.ztimg, Constants.PRODUCT_SAMLL_SIZE);//小尺寸
        } catch (OutOfMemoryError e) {
            Fresco.getImagePipeline().clearMemoryCaches();
            System.gc();
            FrescoManager.setImageUri(holder.zhuantiImage, content.ztimg, Constants.PRODUCT_SAMLL_SIZE);//小尺寸
        }
        //转到WebActivity
        holder.zhuantiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the topic page at ztpath, sending the intro text rather than ztname as the
                // title extra, together with the banner address.
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("url", content.ztpath);
                intent.putExtra("title", content.intro);
                intent.putExtra("titlePic", content.ztimg);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so outside changes to it need a notify call before the
        // rows match.
        return data.size();
    }

    //当前容器是线性布局，而且内容部分是文字部分和图片部分
    //所以创建了这两个TextView和一个SimpleDraweeView
    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per inflated row; the casts assume zhuanti_item's views have these types.
         */
        final SimpleDraweeView zhuantiImage;
        final TextView zhuantiTitle;
        final TextView zhuantiContent;
        final LinearLayout zhuantiContainer;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            zhuantiImage = (SimpleDraweeView) itemView.findViewById(R.id.zhuantiImage);
            zhuantiTitle = (TextView) itemView.findViewById(R.id.zhuantiTitle);
            zhuantiContent = (TextView) itemView.findViewById(R.id.zhuantiContent);
            zhuantiContainer = (LinearLayout) itemView.findViewById(R.id.zhuantiContainer);
        }
    }
}
