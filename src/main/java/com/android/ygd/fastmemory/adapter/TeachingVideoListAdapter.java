package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.TeachingVideoBasicInfo;
import com.android.ygd.fastmemory.utils.VolleyNet;

import java.util.List;

public class TeachingVideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private List<TeachingVideoBasicInfo> mList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TeachingVideoListAdapter(Context context, List<TeachingVideoBasicInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teaching_video, parent, false);

        return new TeachingVideoViewHolder(view,onItemClickListener, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeachingVideoViewHolder teachingVideoViewHolder = (TeachingVideoViewHolder) holder;
        TeachingVideoBasicInfo teachingVideo = mList.get(position);
        teachingVideoViewHolder.mTvTitle.setText(teachingVideo.title);
        // Both images are set on every bind, so a recycled view never keeps another item's
        // settings.
        teachingVideoViewHolder.mIvCoverPic.setDefaultImageResId(R.drawable.image_temp);
        teachingVideoViewHolder.mIvCoverPic.setErrorImageResId(R.drawable.image_temp);

        // Null stays null, and any other value is trimmed before the checks. Without a cover the
        // view shows the placeholder, not the cover of the item it was bound to before.
        String coverPicUrl = teachingVideo.coverPicUrl == null ? null : teachingVideo.coverPicUrl.trim();
        if (coverPicUrl != null && !coverPicUrl.equals("") && (coverPicUrl.indexOf("http://") == 0 || coverPicUrl.indexOf("https://") == 0)) {
            // The trim gives the same string the checks above accepted.
            teachingVideoViewHolder.mIvCoverPic.setImageUrl(teachingVideo.coverPicUrl.trim(), VolleyNet.getInstance(mContext).getImageLoader());
        } else {
            // With a null URL, NetworkImageView cancels any request still pending for this view
            // before showing the default image.
            teachingVideoViewHolder.mIvCoverPic.setImageUrl(null, VolleyNet.getInstance(mContext).getImageLoader());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class TeachingVideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;
        private Context mContext;
        private TextView mTvTitle;
        private NetworkImageView mIvCoverPic;
        public TeachingVideoViewHolder(View itemView, OnItemClickListener onItemClickListener, Context context) {
            super(itemView);
            mListener = onItemClickListener;
            mContext = context;
            // Both views are looked up once here and reused on every later bind of this holder.
            mIvCoverPic = (NetworkImageView)itemView.findViewById(R.id.networkimageview_item_teaching_video_cover_pic);
            mTvTitle = (TextView)itemView.findViewById(R.id.textview_item_teaching_video_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // Reports the position at tap time, which can be NO_POSITION (-1) while the row is
                // being removed.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
