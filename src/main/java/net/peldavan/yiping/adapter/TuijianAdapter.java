/*
 * Lists recommended news in a RecyclerView, using the same news_item row as the other news lists
 * but marking each title with a blue recommend label. Rows are built in onCreateViewHolder and
 * filled in onBindViewHolder. That method shortens and styles the title through addRecommendLabel,
 * shows the class name and relative time, and loads a small picture with a fixed aspect ratio. The
 * caller's list is kept by reference; update replaces or extends it and clear empties it, each
 * followed by a full redraw. Clicking a row opens WebActivity with the item's link, title, summary
 * and picture.
 */
package net.peldavan.yiping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.bean.Recommend;
import net.peldavan.yiping.util.Constants;
import net.peldavan.yiping.util.DateUtil;
import net.peldavan.yiping.util.FrescoManager;
import net.peldavan.yiping.util.ToolUtil;

/**
 * 推荐模块的新闻列表的适配器
 *
 */
public class TuijianAdapter extends RecyclerView.Adapter<TuijianAdapter.RecyclerViewHolder> {
    private Context context;
    private List<Recommend.FirstTittle> data;

    public TuijianAdapter(Context context, List<Recommend.FirstTittle> data) {
        this.context = context;
        this.data = data;
    }


    //更新视图。tag为1时去掉旧的，再加入新的数据。
    public void update(List<Recommend.FirstTittle> data, int tag) {
        // Nothing happens for null or empty input, even with tag 1; other tags append to the end.
        if (data != null && data.size() > 0) {
            if (tag == 1) {
                this.data.clear();
            }
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the shared list without needing new data, unlike update, which never clears on empty
     * input.
     */
    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.news_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final Recommend.FirstTittle content = data.get(position);
        addRecommendLabel(holder.tuijian1title, content.title);//设置带推荐标签的标题
        holder.firstplace.setText(content.classname);//设置分类
        // truetime must parse as a long, or NumberFormatException ends the bind.
        holder.timebefore.setText(DateUtil.getTimeBefor(Long.parseLong(content.truetime)));//设置距离现在的时间
        //设置图片
        holder.newsImage.setAspectRatio(1.4678899F);
        holder.newsImage.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context, R.mipmap.ic_launcher));
        // Unlike the other news adapter, the picture is loaded even when titlepic is empty and is
        // always requested at the small size. On OutOfMemoryError the caches are cleared and one
        // retry is made, with a second failure left uncaught.
        try {
            FrescoManager.setImageUri(holder.newsImage, content.titlepic, Constants.PRODUCT_SAMLL_SIZE);
        } catch (OutOfMemoryError e) {
            Fresco.getImagePipeline().clearMemoryCaches();
            System.gc();
            FrescoManager.setImageUri(holder.newsImage, content.titlepic, Constants.PRODUCT_SAMLL_SIZE);
        }
        //容器绑定一下点击监听，转到WebActivity
        holder.newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this position's item, so a recycled row opens the item it currently
                // shows.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url",content.titleurl);
                intent.putExtra("title",content.title);
                intent.putExtra("smalltext",content.smalltext);
                intent.putExtra("titlePic",content.titlepic);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the row's views once per inflation; the casts assume news_item's views have these
     * types.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        final LinearLayout newsContainer;
        final TextView tuijian1title;
        final TextView firstplace;
        final TextView timebefore;
        final SimpleDraweeView newsImage;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
            newsContainer = (LinearLayout) itemView.findViewById(R.id.newsContainer);
            tuijian1title = (TextView) itemView.findViewById(R.id.tuijian1title);
            firstplace = (TextView) itemView.findViewById(R.id.firstplace);
            timebefore = (TextView) itemView.findViewById(R.id.timebefore);
            newsImage = (SimpleDraweeView) itemView.findViewById(R.id.newsImage);

        }
    }

    //截短标题，并在末尾追加“推荐”标签。
    private void addRecommendLabel(TextView name,String content){
        // Titles longer than 20 characters are cut to their first 19 plus three dots, so a
        // 25-character title becomes 22 characters; a title of exactly 20 stays whole. The title
        // must not be null.
        if (content.length()>20){
            content = content.substring(0,19)+"...";
        }

        // The appended text is three spaces, the two-character label and a space, six characters
        // in all, so the 22-character example grows to 28.
        content += "   推荐 ";//推荐图标
        SpannableString textSpanned = new SpannableString(content);
        BackgroundColorSpan backColorSpan = new BackgroundColorSpan(Color.parseColor("#129aee"));//蓝色
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ffffff"));//白色
        // sp2px turns 13 sp into pixels, since this AbsoluteSizeSpan constructor takes a pixel
        // size.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan((int) ToolUtil.sp2px(context, 13));//设置字体大小
        // The last four characters, a space, the label and the trailing space, run from 24 to 28
        // in that example and get the size, white text and blue background.
        // SPAN_EXCLUSIVE_INCLUSIVE means text later added at the end would take the same style.
        textSpanned.setSpan(sizeSpan,content.length()-4,content.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textSpanned.setSpan(colorSpan,content.length()-4,content.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textSpanned.setSpan(backColorSpan,content.length()-4,content.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        name.setText(textSpanned);
    }
}
