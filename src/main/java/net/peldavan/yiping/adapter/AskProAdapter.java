/*
 * Shows AskPro entries in a RecyclerView using the ask_item2 layout. Each row gets the intro text,
 * the class name and an image loaded from classimg. Tapping a row opens WebActivity on the entry's
 * titleurl. update changes the caller's list in place and then refreshes every row.
 */
package net.peldavan.yiping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import net.peldavan.yiping.bean.AskPro;
import net.peldavan.yiping.util.Constants;
import net.peldavan.yiping.util.FrescoManager;

public class AskProAdapter extends RecyclerView.Adapter<AskProAdapter.RecyclerViewHolder> {
    /**
     * This is the caller's own list; update mutates it directly.
     */
    private List<AskPro.AskProContent> data;
    private Context context;


    public AskProAdapter(Context context, List<AskPro.AskProContent> data) {
        this.context = context;
        this.data = data;
    }

    public void update(List<AskPro.AskProContent> source, int tag) {
        // A null or empty input changes nothing, even for tag 1. Example: 4 rows followed by
        // update(3 items, 0) gives 7 rows.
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
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.ask_item2, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int position) {
        final AskPro.AskProContent content = data.get(position);

        recyclerViewHolder.askDesc.setText(content.intro);

        // The ic_launcher placeholder hierarchy is reset on each bind; when classimg is empty, no
        // load is started.
        recyclerViewHolder.headImage.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context,R.mipmap.ic_launcher));

        if (!TextUtils.isEmpty(content.classimg)) {
            try {
                // A classimg containing "http" anywhere is used as is. Anything else is treated as
                // a path and joined to the fixed host prefix. Both cases load through the overload
                // that takes Constants.PRODUCT_SAMLL_SIZE.
                if (content.classimg.contains("http")) {
                    FrescoManager.setImageUri(recyclerViewHolder.headImage, content.classimg, Constants.PRODUCT_SAMLL_SIZE);
                } else {
                    FrescoManager.setImageUri(recyclerViewHolder.headImage, "http://media.example/" + content.classimg, Constants.PRODUCT_SAMLL_SIZE);
                }
            }catch (OutOfMemoryError o){
                // After an OutOfMemoryError, the memory caches are dropped, a GC is requested and
                // the same URL choice is made once more; a second error leaves the method.
                Fresco.getImagePipeline().clearMemoryCaches();
                System.gc();
                if (content.classimg.contains("http")) {
                    FrescoManager.setImageUri(recyclerViewHolder.headImage, content.classimg, Constants.PRODUCT_SAMLL_SIZE);
                } else {
                    FrescoManager.setImageUri(recyclerViewHolder.headImage, "http://media.example/" + content.classimg, Constants.PRODUCT_SAMLL_SIZE);
                }
            }
        }
        recyclerViewHolder.username.setText(content.classname);
        // The listener is rebuilt per bind around the current content, and only the link is passed
        // on.
        recyclerViewHolder.askContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", content.titleurl);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the four views of ask_item2 once per inflated row.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout askContainer;
        final TextView askDesc;
        final SimpleDraweeView headImage;
        final TextView username;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // 问答父布局
            askContainer = (LinearLayout) itemView.findViewById(R.id.askContainer);
            // 头像
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.headImage);
            // 用户昵称
            username = (TextView) itemView.findViewById(R.id.username);
            // 问答摘要
            askDesc = (TextView) itemView.findViewById(R.id.askDesc);
        }
    }
}
