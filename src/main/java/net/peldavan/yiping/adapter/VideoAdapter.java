/*
 * Lists videos in a RecyclerView, each row from video_item holding a player view, a relative time
 * and a play count. The player is set up on bind with the video address, a cover image and the
 * title, and items without a cover use a bundled default picture. The caller's list is kept by
 * reference, and update replaces or extends it before a full redraw.
 */
package net.peldavan.yiping.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ccic365.videolibrary.JCVideoPlayer;

import java.util.List;

import net.peldavan.yiping.R;
import net.peldavan.yiping.bean.VideoAll;
import net.peldavan.yiping.util.DateUtil;

/**
 * 视频适配器
 *
 */
public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.RecyclerViewHolder> {
    private Context context;
    private List<VideoAll.VideoBean> data;

    public VideoAdapter(Context context, List<VideoAll.VideoBean> data) {
        this.context = context;
        this.data = data;
    }


    //更新视图。tag为1时去掉旧的，再加入新的数据。
    public void update(List<VideoAll.VideoBean> data, int tag) {
        // Null or empty input changes nothing; tag 1 replaces the list and any other tag appends.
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
        View view = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        VideoAll.VideoBean videoOne= data.get(position);
        if (!TextUtils.isEmpty(videoOne.titlepic)) {
            holder.videocontroller.setUp(videoOne.spurl,videoOne.titlepic,videoOne.title);
        }else {
            //没有封面图时使用默认图片
            holder.videocontroller.setUp(videoOne.spurl,"drawable://" + R.mipmap.default_middle,videoOne.title);
        }
        // truetime must parse as a long, or NumberFormatException ends the bind.
        holder.timebefore.setText(DateUtil.getTimeBefor(Long.parseLong(videoOne.truetime)));
        // The count is shown with the 播放 label directly after it, so 120 is shown as 120播放.
        holder.brownnum.setText(videoOne.plnum+"播放");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the player and the two text views once per inflated row; the casts assume
     * video_item's views have these types.
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder{
        final JCVideoPlayer videocontroller;
        final TextView timebefore;
        final TextView brownnum;
        public RecyclerViewHolder(View itemView) {
            super(itemView);
             videocontroller = (JCVideoPlayer) itemView.findViewById(R.id.videocontroller);
             timebefore = (TextView) itemView.findViewById(R.id.timebefore);
             brownnum = (TextView) itemView.findViewById(R.id.brownnum);
        }
    }
}
