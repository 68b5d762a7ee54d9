/*
 * Shows each SubjectCategory's subject name in a RecyclerView row built from the same item layout
 * that ChineseGroupListAdapter uses. The nested ChineseGroupViewHolder is this class's own,
 * separate from the one of the same name in that adapter. It looks up the label and forwards taps,
 * with the adapter position, to the listener it captured when created, so setOnItemClickListener
 * must be called before the rows are built.
 */
package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.SubjectCategory;

import java.util.List;

public class ZhongKaoSubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private List<SubjectCategory> mList;
    private OnItemClickListener onItemClickListener;



    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ZhongKaoSubjectAdapter(Context context, List<SubjectCategory> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same layout means both adapters need the textview_chinese_group_name id in it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_chinese_group_item, parent, false);

        // This refers to the nested class below, not to ChineseGroupListAdapter's holder.
        return new ChineseGroupViewHolder(view, onItemClickListener, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChineseGroupViewHolder chineseGroupViewHolder = (ChineseGroupViewHolder) holder;
        SubjectCategory sc = mList.get(position);

        // The subject's own name is shown here, unlike the position-based label in
        // ChineseGroupListAdapter.
        chineseGroupViewHolder.mTvChineseGroupName.setText(sc.getSubjectName());
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list; the caller must notify the adapter after changing it.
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
                // Reports the position at tap time, which can be NO_POSITION (-1) while the row is
                // being removed.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
