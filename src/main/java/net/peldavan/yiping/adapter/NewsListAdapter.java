/*
 * Renders recommended news in a RecyclerView with two row kinds. Entries with a non-empty
 * three_title_picture use news_item2 with up to three images; all others use news_item with one
 * optional titlepic. getItemViewType picks the kind, onCreateViewHolder maps it to the matching
 * holder subclass, and onBindViewHolder recomputes the kind to cast and fill the holder, so all
 * three must agree on the values 0 and 1. Tapping either kind opens WebActivity with the entry's
 * link, title, picture and summary. update edits the caller's list in place and then rebinds
 * everything.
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
import net.peldavan.yiping.bean.TuijianBlowNews;
import net.peldavan.yiping.util.Constants;
import net.peldavan.yiping.util.DateUtil;
import net.peldavan.yiping.util.FrescoManager;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.RecyclerViewHolder> {
    /**
     * This is the caller's list, mutated directly by update.
     */
    private List<TuijianBlowNews.DefaultRecommend> data;
    private Context context;

    public NewsListAdapter(Context context, List<TuijianBlowNews.DefaultRecommend> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getItemViewType(int position) {
        // A null list and an empty list both give type 0. Example: [a, b] gives 1, and null gives
        // 0.
        if (data.get(position).three_title_picture != null && data.get(position).three_title_picture.size() > 0) {
            // 3张
            return 1;
        } else {
            // 1张
            return 0;
        }
    }

    public void update(List<TuijianBlowNews.DefaultRecommend> source, int tag) {
        // A null or empty source is ignored, even with tag 1. Example: with 8 rows, update(2
        // items, 1) leaves 2 rows.
        if (source != null && source.size() > 0) {
            // tag 1 replaces the current list, anything else appends
            if (tag == 1) {
                data.clear();
            }
            data.addAll(source);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 and 1 are handled, matching the values getItemViewType returns.
        RecyclerViewHolder recyclerViewHolder = null;
        switch (viewType) {
            case 0:
                recyclerViewHolder = new RecyclerViewHolder1(LayoutInflater.from(context).inflate(R.layout.news_item, parent, false));
                break;
            case 1:
                recyclerViewHolder = new RecyclerViewHolder2(LayoutInflater.from(context).inflate(R.layout.news_item2, parent, false));
                break;
        }
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final TuijianBlowNews.DefaultRecommend content = data.get(position);
        // The kind is recomputed from the entry, and the casts below depend on it matching the
        // kind this holder was created for.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            RecyclerViewHolder1 recyclerViewHolder = (RecyclerViewHolder1) holder;
            recyclerViewHolder.tuijian1title.setText(content.title);
            recyclerViewHolder.firstplace.setText(content.classname);
            // truetime must parse as a long; a null or non-numeric value makes Long.parseLong
            // throw during binding.
            recyclerViewHolder.timebefore.setText(DateUtil.getTimeBefor(Long.parseLong(content.truetime)));
            recyclerViewHolder.newsImage.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context, R.mipmap.ic_launcher));
            // Visibility is set in both branches because a recycled holder keeps whatever
            // visibility its previous entry left.
            if (!TextUtils.isEmpty(content.titlepic)) {
                recyclerViewHolder.newsImage.setVisibility(View.VISIBLE);
                // Logs every single-image URL at debug level under the tag "TAG".
                Log.d("TAG", "NewsListAdapter里面的url=" + content.titlepic);
                try {
                    // A titlepic containing "http" is loaded as is. Otherwise the fixed host
                    // prefix is prepended, and the two-argument overload is used with no size.
                    if (content.titlepic.contains("http")) {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage, content.titlepic);
                    } else {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage, "http://media.example/" + content.titlepic);
                    }
                } catch (OutOfMemoryError o) {
                    // On OutOfMemoryError the caches are cleared, a GC is requested and the same
                    // load is tried once; a second error is not caught.
                    Fresco.getImagePipeline().clearMemoryCaches();
                    System.gc();
                    if (content.titlepic.contains("http")) {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage, content.titlepic);
                    } else {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage, "http://media.example/" + content.titlepic);
                    }
                }
            }else {
                recyclerViewHolder.newsImage.setVisibility(View.GONE);
            }

            recyclerViewHolder.newsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", content.titleurl);
                    intent.putExtra("title", content.title);
                    // titlePic carries the raw titlepic, without the host prefix that is added for
                    // loading.
                    intent.putExtra("titlePic", content.titlepic);
                    intent.putExtra("smalltext", content.smalltext);
                    context.startActivity(intent);
                }
            });
        } else if (itemViewType == 1) {
            RecyclerViewHolder2 recyclerViewHolder = (RecyclerViewHolder2) holder;
            recyclerViewHolder.tuijian1title2.setText(content.title);
            recyclerViewHolder.firstplace2.setText(content.classname);
            recyclerViewHolder.timebefore2.setText(DateUtil.getTimeBefor(Long.parseLong(content.truetime)));

            // All three slots get a fresh ic_launcher placeholder before any load; slots past the
            // list size get no load request.
            recyclerViewHolder.newsImage1.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context, R.mipmap.ic_launcher));
            recyclerViewHolder.newsImage2.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context, R.mipmap.ic_launcher));
            recyclerViewHolder.newsImage3.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context, R.mipmap.ic_launcher));
            try {
                // Only the first entry is tested for "http", and that one result decides whether
                // every used entry gets the host prefix. Example: 2 entries load into newsImage1
                // and newsImage2 while newsImage3 keeps its placeholder; 5 entries use only the
                // first three.
                if (content.three_title_picture.size() == 1) {
                    if (content.three_title_picture.get(0).contains("http")) {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage1, content.three_title_picture.get(0), Constants.PRODUCT_SAMLL_SIZE);
                    } else {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage1, "http://media.example/" + content.three_title_picture.get(0), Constants.PRODUCT_SAMLL_SIZE);
                    }
                } else if (content.three_title_picture.size() == 2) {
                    if (content.three_title_picture.get(0).contains("http")) {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage1, content.three_title_picture.get(0), Constants.PRODUCT_SAMLL_SIZE);
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage2, content.three_title_picture.get(1), Constants.PRODUCT_SAMLL_SIZE);
                    } else {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage1, "http://media.example/" + content.three_title_picture.get(0), Constants.PRODUCT_SAMLL_SIZE);
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage2, "http://media.example/" + content.three_title_picture.get(1), Constants.PRODUCT_SAMLL_SIZE);
                    }
                } else if (content.three_title_picture.size() >= 3) {
                    if (content.three_title_picture.get(0).contains("http")) {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage1, content.three_title_picture.get(0), Constants.PRODUCT_SAMLL_SIZE);
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage2, content.three_title_picture.get(1), Constants.PRODUCT_SAMLL_SIZE);
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage3, content.three_title_picture.get(2), Constants.PRODUCT_SAMLL_SIZE);
                    } else {
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage1, "http://media.example/" + content.three_title_picture.get(0), Constants.PRODUCT_SAMLL_SIZE);
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage2, "http://media.example/" + content.three_title_picture.get(1), Constants.PRODUCT_SAMLL_SIZE);
                        FrescoManager.setImageUri(recyclerViewHolder.newsImage3, "http://media.example/" + content.three_title_picture.get(2), Constants.PRODUCT_SAMLL_SIZE);
                    }
                }
            } catch (OutOfMemoryError o) {
                // No retry follows the cache clear here, so slots that were not yet loaded keep
                // their placeholders.
                Fresco.getImagePipeline().clearMemoryCaches();
                System.gc();
            }
            recyclerViewHolder.newsContainer2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", content.titleurl);
                    intent.putExtra("title", content.title);
                    // This sends titlepic, not an entry from three_title_picture, as titlePic.
                    intent.putExtra("titlePic", content.titlepic);
                    intent.putExtra("smalltext", content.smalltext);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * An empty base type that lets the adapter be typed on one holder class while rows use either
     * subclass.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        public RecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the news_item views; newsImage is shown or hidden per entry during binding.
     */
    class RecyclerViewHolder1 extends RecyclerViewHolder {
        final LinearLayout newsContainer;
        final TextView tuijian1title;
        final TextView firstplace;
        final TextView timebefore;
        final SimpleDraweeView newsImage;
        public RecyclerViewHolder1(View itemView) {
            super(itemView);
            // 新闻父布局
            newsContainer = (LinearLayout) itemView.findViewById(R.id.newsContainer);
            // 新闻title
            tuijian1title = (TextView) itemView.findViewById(R.id.tuijian1title);
            // 新闻类型
            firstplace = (TextView) itemView.findViewById(R.id.firstplace);
            // 发布时间
            timebefore = (TextView) itemView.findViewById(R.id.timebefore);
            // 新闻image
            newsImage = (SimpleDraweeView) itemView.findViewById(R.id.newsImage);
        }
    }

    /**
     * Holds the news_item2 views; the three image slots are filled in order from
     * three_title_picture.
     */
    class RecyclerViewHolder2 extends RecyclerViewHolder {
        final LinearLayout newsContainer2;
        final TextView tuijian1title2;
        final TextView firstplace2;
        final TextView timebefore2;
        final SimpleDraweeView newsImage1;
        final SimpleDraweeView newsImage2;
        final SimpleDraweeView newsImage3;

        public RecyclerViewHolder2(View itemView) {
            super(itemView);
            // 新闻父布局
            newsContainer2 = (LinearLayout) itemView.findViewById(R.id.newsContainer2);
            // 新闻title
            tuijian1title2 = (TextView) itemView.findViewById(R.id.tuijian1title2);
            // 新闻类型
            firstplace2 = (TextView) itemView.findViewById(R.id.firstplace2);
            // 发布时间
            timebefore2 = (TextView) itemView.findViewById(R.id.timebefore2);
            // 新闻image
            newsImage1 = (SimpleDraweeView) itemView.findViewById(R.id.newsImage1);
            newsImage2 = (SimpleDraweeView) itemView.findViewById(R.id.newsImage2);
            newsImage3 = (SimpleDraweeView) itemView.findViewById(R.id.newsImage3);
        }
    }
}
