/*
 * Shows a list of news items in a RecyclerView, each row inflated from news_item with a title, a
 * class name, a relative time and an optional picture loaded through Fresco. The caller's list is
 * kept by reference, and update either replaces or extends it before the whole list is redrawn.
 * onCreateViewHolder inflates a row and caches its views in RecyclerViewHolder. onBindViewHolder
 * fills those views for one position and sets a click that opens WebActivity with the item's link,
 * title, picture and summary.
 */
package net.peldavan.yiping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import net.peldavan.yiping.bean.NewsListOthers;
import net.peldavan.yiping.util.DateUtil;
import net.peldavan.yiping.util.FrescoManager;

/**
 * 推荐其他模块的新闻列表的适配器。
 *
 */
public class NewsOthersAdapter extends RecyclerView.Adapter<NewsOthersAdapter.RecyclerViewHolder>{
    //数据源:新闻集合
    private List<NewsListOthers.NewsContent> data;
    /**
     * Used to inflate rows and to start WebActivity on click, for the adapter's whole life.
     */
    private Context context;

    //构造方法传入数据源data
    public NewsOthersAdapter(Context context, List<NewsListOthers.NewsContent> data) {
        this.context = context;
        this.data = data;
    }

    //更新视图。tag为1时去掉旧的，再加入新的数据。
    public void update(List<NewsListOthers.NewsContent> data, int tag) {
        // Null or empty input is ignored entirely, so a tag of 1 with no new items leaves the old
        // rows in place; any tag other than 1 appends, as when loading the next page.
        if (data != null && data.size() > 0) {
            if (tag == 1) {
                // Clearing changes the very list handed to the constructor, so the caller sees the
                // same change.
                this.data.clear();
            }
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        NewsListOthers.NewsContent content = data.get(position);
        holder.tuijian1title.setText(content.title);
        holder.firstplace.setText(content.classname);
        // truetime must hold a whole number; otherwise Long.parseLong throws
        // NumberFormatException, which escapes the bind.
        holder.timebefore.setText(DateUtil.getTimeBefor(Long.parseLong(content.truetime)));
        //如果有图片，就设置图片为VISIBLE,需要捕捉OutOfMemoryError异常
        if (!TextUtils.isEmpty(content.titlepic)) {
            // Set on every bind because rows are recycled: a row last used for an item without a
            // picture would otherwise still be GONE.
            holder.newsImage.setVisibility(View.VISIBLE);
            //titlepic不含http时是相对路径，需要拼接上图片服务器地址
            try {
                holder.newsImage.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context, R.mipmap.ic_launcher));

                Log.d("tag", "NewsOthersAdapter里面的newsImageURL="+"http://android.newsfeed.example/"+content.titlepic);
                // A picture string containing http is used as it is, for example a full link;
                // anything else, such as a bare file path, gets the server prefix in front.
                if (content.titlepic.contains("http")) {
                    FrescoManager.setImageUri(holder.newsImage,content.titlepic);
                }else {
                    FrescoManager.setImageUri(holder.newsImage,"http://android.newsfeed.example/"+content.titlepic);
                }
            } catch (OutOfMemoryError e) {
                //内存不足时清理缓存后重新加载一次
                Fresco.getImagePipeline().clearMemoryCaches();
                // After Fresco's memory caches are cleared and a collection is requested, the same
                // load is tried once more; a second OutOfMemoryError is not caught and leaves
                // onBindViewHolder.
                System.gc();
                if (content.titlepic.contains("http")) {
                    FrescoManager.setImageUri(holder.newsImage,content.titlepic);
                }else {
                    FrescoManager.setImageUri(holder.newsImage,"http://android.newsfeed.example/"+content.titlepic);
                }

            }
        } else {
            // Hides the image slot, so rows without a picture take no space for it.
            holder.newsImage.setVisibility(View.GONE);
        }
        //设置新闻点击监听，转到WebActivity
        holder.newsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on each bind and captures this position's item, so a
                // recycled row opens the item it currently shows.
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", content.titleurl);
                intent.putExtra("title", content.title);
                intent.putExtra("titlePic",content.titlepic);
                intent.putExtra("smalltext",content.smalltext);
                context.startActivity(intent);
            }
        });
    }


    @Override
    public int getItemCount() {
        // Reads the shared list directly, so any change made to it from outside must be followed
        // by a notify call for the rows to match.
        return data.size();
    }

    //创建ViewHolder视图，继承自RecyclerView.ViewHolder。
    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per inflated row, so binding needs no repeated findViewById; the casts
         * assume news_item's views have these types.
         */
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
}
