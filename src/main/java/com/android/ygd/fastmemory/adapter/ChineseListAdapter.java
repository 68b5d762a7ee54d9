/*
 * Shows each ChineseBasicInfo's name in a RecyclerView row and styles the row by its selected
 * flag. A flag equal to 1 gives light text on the selected background; any other value, including
 * null, gives dark text on the default background. Both colours are resolved once in the
 * constructor and reused on every bind. Taps go through the holder to the listener, and the holder
 * captures that listener when it is created, so setOnItemClickListener must be called before rows
 * are built.
 */
package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.ChineseBasicInfo;

import java.util.List;

public class ChineseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private Context mContext;
    private List<ChineseBasicInfo> mList;
    private OnItemClickListener onItemClickListener;
    private int mBlackLight;
    private int mBlackDark;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ChineseListAdapter(Context context, List<ChineseBasicInfo> list) {
        this.mContext = context;
        this.mList = list;

        // The colours are looked up once here so that onBindViewHolder does not query resources on
        // every bind.
        mBlackLight = mContext.getResources().getColor(R.color.black_light);
        mBlackDark = mContext.getResources().getColor(R.color.black_dark);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_chinese_item, parent, false);

        return new ChineseViewHolder(view, onItemClickListener, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChineseViewHolder chineseViewHolder = (ChineseViewHolder) holder;
        // The name is set from the item at this position, so the list must not shrink without
        // notifying the adapter first.
        ChineseBasicInfo chineseBasicInfo = mList.get(position);
        chineseViewHolder.mTvChineseName.setText(chineseBasicInfo.getName());

        // The flag is a boxed number, and comparing it with 1 unboxes it. The null check comes
        // first so that an unset flag falls to the else branch instead of throwing
        // NullPointerException.
        if (chineseBasicInfo.getSelected() != null && chineseBasicInfo.getSelected() == 1) {
            chineseViewHolder.mTvChineseName.setTextColor(mBlackLight);
            chineseViewHolder.mTvChineseName.setBackgroundResource(R.drawable.selector_chinese_selected);
        } else {
            chineseViewHolder.mTvChineseName.setTextColor(mBlackDark);
            chineseViewHolder.mTvChineseName.setBackgroundResource(R.drawable.selector_training_main_item);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ChineseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set from the adapter's field when the holder is created, and never updated afterwards.
         */
        private OnItemClickListener mListener;
        private Context mContext;
        private TextView mTvChineseName;
        public ChineseViewHolder(View itemView, OnItemClickListener onItemClickListener, Context context) {
            super(itemView);

            mListener = onItemClickListener;
            mContext = context;
            mTvChineseName = (TextView)itemView.findViewById(R.id.textview_chinese_name);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Reports the current adapter position, which can be NO_POSITION (-1) while the row is
            // being removed.
            if (mListener != null) {
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
