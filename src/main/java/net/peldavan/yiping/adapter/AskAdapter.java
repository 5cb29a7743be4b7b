/*
 * Shows question entries in a RecyclerView. Each row is inflated from ask_item and gets a title, a
 * summary, a relative time built from truetime, a circular avatar, the user name and the reply
 * count. Tapping a row opens WebActivity with the entry's link, title and summary. The adapter
 * keeps the caller's list and changes it in place through update, which then rebinds every row.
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
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.bean.AskDetail;
import net.peldavan.yiping.util.DateUtil;
import net.peldavan.yiping.util.FrescoManager;

public class AskAdapter extends RecyclerView.Adapter<AskAdapter.RecyclerViewHolder> {
    /**
     * This is the same list object the caller passed in, so the clears and appends in update are
     * visible to the caller as well.
     */
    private List<AskDetail.AskContent> data;
    private Context context;

    public AskAdapter(Context context, List<AskDetail.AskContent> data) {
        this.context = context;
        this.data = data;
    }
    public void update(List<AskDetail.AskContent> source, int tag) {
        // A null or empty source changes nothing, even with tag 1. Example: with 10 rows, update(5
        // items, 1) leaves 5 rows, and a following update(5 items, 2) leaves 10.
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
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.ask_item, parent,false));
    }
    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int position) {
        final AskDetail.AskContent content = data.get(position);
        recyclerViewHolder.askTitle.setText(content.title);
        recyclerViewHolder.askDesc.setText(content.smalltext);
        // truetime is parsed as a long and passed to DateUtil.getTimeBefor; a null or non-numeric
        // value makes Long.parseLong throw here.
        recyclerViewHolder.timebefore.setText(DateUtil.getTimeBefor(Long.parseLong(content.truetime)));
        // A fresh placeholder hierarchy is set on every bind. Rounding has to come after it,
        // because setHierarchy replaces the hierarchy that holds the rounding settings.
        recyclerViewHolder.headImage.setHierarchy(FrescoManager.getGenericDraweeHierarchy(context,R.mipmap.default_small));
        recyclerViewHolder.headImage.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        if (!TextUtils.isEmpty(content.userpic)) {
            // On OutOfMemoryError the Fresco memory caches are cleared, a GC is requested and the
            // same load is tried once more. An error from that retry is not caught.
            try {
                FrescoManager.setImageUri(recyclerViewHolder.headImage,content.userpic);
            }catch (OutOfMemoryError o){
                Fresco.getImagePipeline().clearMemoryCaches();
                System.gc();
                FrescoManager.setImageUri(recyclerViewHolder.headImage,content.userpic);
            }
        }
        recyclerViewHolder.username.setText(content.username);
        recyclerViewHolder.joinnum.setText(content.plnum+"回复");
        // A new listener is made on every bind around this position's content, so a recycled row
        // opens the entry it currently shows.
        recyclerViewHolder.askContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url",content.titleurl);
                intent.putExtra("title",content.title);
                intent.putExtra("smalltext",content.smalltext);
                context.startActivity(intent);
            }
        });
    }
    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up each child view once per inflated row; the casts assume ask_item declares these
     * view types.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout askContainer;
        final TextView askTitle;
        final TextView askDesc;
        final SimpleDraweeView headImage;
        final TextView username;
        final TextView timebefore;
        final TextView joinnum;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // 问答父布局
            askContainer = (LinearLayout) itemView.findViewById(R.id.askContainer);
            // 问答title
            askTitle = (TextView) itemView.findViewById(R.id.askTitle);
            // 问答摘要
            askDesc = (TextView) itemView.findViewById(R.id.askDesc);
            // 头像
            headImage = (SimpleDraweeView) itemView.findViewById(R.id.headImage);
            // 用户昵称
            username = (TextView) itemView.findViewById(R.id.username);
            // 生成时间
            timebefore = (TextView) itemView.findViewById(R.id.timebefore);
            // 回复数
            joinnum = (TextView) itemView.findViewById(R.id.joinnum);
        }
    }
}
