/*
 * Lists a user's login records in a RecyclerView. Each row shows its 1-based index, the login and
 * sign-out times on two lines, and a duration that TimeUtils.getShowTime computes from those two
 * values. Both tap and long press are forwarded to one listener that has a method for each. The
 * holder captures that listener when it is created, so setOnItemClickListener must be called
 * before the rows are built.
 */
package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.UserLoginRecord;
import com.android.ygd.fastmemory.utils.TimeUtils;

import java.util.List;

public class UserLoginRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{
    private static final String TAG = "YuebanFeedListAdapter";
    private Context mContext;
    private List<UserLoginRecord> mList;
    private OnItemClickListener onItemClickListener;

    /**
     * Implementers must handle both methods. A long press calls onItemLongClick and then, on
     * release, onItemClick as well.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    public UserLoginRecordAdapter(Context context, List<UserLoginRecord> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_user_login_record_item, parent, false);

        return new UserLoginRecordViewHolder(view,onItemClickListener, mContext);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserLoginRecordViewHolder userLoginRecordViewHolder = (UserLoginRecordViewHolder) holder;
        UserLoginRecord userLoginRecord = mList.get(position);
        // The index comes from the position, not the record, so position 0 shows "1".
        userLoginRecordViewHolder.mTvLoginRecordIndex.setText(String.valueOf(position + 1));
        // The newline puts the login time on the first line and the sign-out time on the second,
        // within one TextView.
        userLoginRecordViewHolder.mTvLoginRecordTime.setText(userLoginRecord.getLoginTime() + "\n" + userLoginRecord.getSignOutTime()) ;
        // The duration text is derived entirely by TimeUtils from the same two times shown above.
        userLoginRecordViewHolder.mTvLoginRecordDuration.setText(TimeUtils.getShowTime(userLoginRecord.getLoginTime(), userLoginRecord.getSignOutTime()));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class UserLoginRecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,  View.OnLongClickListener {
        private OnItemClickListener mListener;
        private Context mContext;

        private TextView mTvLoginRecordIndex;
        private TextView mTvLoginRecordTime;
        private TextView mTvLoginRecordDuration;

        public UserLoginRecordViewHolder(View itemView, OnItemClickListener onItemClickListener, Context context) {
            super(itemView);
            mListener = onItemClickListener;
            mContext = context;

            // Both listeners are registered on the whole row, so a tap anywhere in it counts.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            mTvLoginRecordIndex = (TextView) itemView.findViewById(R.id.textview_user_login_record_item_index);
            mTvLoginRecordTime = (TextView) itemView.findViewById(R.id.textview_user_login_record_item_time);
            mTvLoginRecordDuration = (TextView) itemView.findViewById(R.id.textview_user_login_record_item_duration);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // This uses getPosition, the layout position, while onLongClick uses the adapter
                // position. The two differ only while adapter changes wait for the next layout.
                mListener.onItemClick(v, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mListener != null) {
                mListener.onItemLongClick(v, getAdapterPosition());
            }
            // Returning false leaves the long press unconsumed, so the view still performs its
            // click on release and onItemClick runs after onItemLongClick.
            return false;
        }

    }
}
