/*
 * Lists named links from MeList in a RecyclerView. Each me_item row shows urlname, and tapping it
 * opens WebActivity with that entry's url. update changes the caller's list in place and then
 * refreshes every row.
 */
package net.peldavan.yiping.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.peldavan.yiping.R;
import net.peldavan.yiping.activity.WebActivity;
import net.peldavan.yiping.bean.MeList;

public class MeListAdapter extends RecyclerView.Adapter<MeListAdapter.RecyclerViewHolder> {
    private List<MeList.MeListBean> data;
    private Context context;

    public MeListAdapter(Context context, List<MeList.MeListBean> data) {
        this.context = context;
        this.data = data;
    }

    public void update(List<MeList.MeListBean> source, int tag) {
        // Nothing changes for a null or empty source, so tag 1 with no items does not clear the
        // list.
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
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.me_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int position) {
        final MeList.MeListBean content = data.get(position);
        recyclerViewHolder.meItem.setText(content.urlname);
        // The listener is rebuilt on each bind around the current content, so a recycled row never
        // opens the url of an earlier entry.
        recyclerViewHolder.cultureRoadItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", content.url);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout cultureRoadItem;
        final TextView meItem;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // The cast assumes me_item's cultureRoadItem is a RelativeLayout.
            cultureRoadItem = (RelativeLayout) itemView.findViewById(R.id.cultureRoadItem);
            meItem = (TextView) itemView.findViewById(R.id.meItem);
        }
    }
}
