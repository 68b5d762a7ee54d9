/*
 * Shows a RecyclerView row for each ChineseGroup entry. Each row is labelled only by its 1-based
 * position followed by "册", and the group object itself is never read. onCreateViewHolder inflates
 * the row and hands the current click listener to the new holder, which reports taps with the
 * row's adapter position. A holder copies the listener when it is built, so setOnItemClickListener
 * has to be called before the rows are created; rows created earlier keep the listener they got,
 * which may be null.
 */
package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.ChineseGroup;

import java.util.List;

public class ChineseGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private List<ChineseGroup> mList;
    /**
     * Holders copy this reference once, when onCreateViewHolder builds them; changing it later
     * does not reach holders that already exist.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ChineseGroupListAdapter(Context context, List<ChineseGroup> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_chinese_group_item, parent, false);

        return new ChineseGroupViewHolder(view, onItemClickListener, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChineseGroupViewHolder chineseGroupViewHolder = (ChineseGroupViewHolder) holder;
        // The label comes from the position alone, so position 0 shows "1册" and position 4 shows
        // "5册".
        chineseGroupViewHolder.mTvChineseGroupName.setText((position + 1) + "册");
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the caller must notify the adapter after changing it.
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ChineseGroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private OnItemClickListener mListener;
        private Context mContext;
        private TextView mTvChineseGroupName;
        public ChineseGroupViewHolder(View itemView, OnItemClickListener onItemClickListener, Context context) {
            super(itemView);
            mListener = onItemClickListener;
            mContext = context;
            mTvChineseGroupName = (TextView)itemView.findViewById(R.id.textview_chinese_group_name);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The position is read at tap time, not bind time. RecyclerView reports
                // NO_POSITION (-1) for a row that is being removed.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
