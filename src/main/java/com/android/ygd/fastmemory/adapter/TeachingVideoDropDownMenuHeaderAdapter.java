/*
 * Fills a drop-down header list from a list of mixed objects. Each row's text is picked by the
 * item's runtime type: a GradeCategory shows its category name, a SubjectCategory its subject
 * name, and a String shows itself. Any other type, or null, leaves the row's text unchanged.
 */
package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.GradeCategory;
import com.android.ygd.fastmemory.model.SubjectCategory;

import java.util.List;

public class TeachingVideoDropDownMenuHeaderAdapter extends BaseAdapter {
    private Context context;
    private List<Object> list;
    /**
     * Holds only the holder from the most recent getView call. It is never read back.
     */
    private ViewHolder viewHolder;

    private class ViewHolder {
        private TextView text1;
    }

    public TeachingVideoDropDownMenuHeaderAdapter(Context context, List<Object> list) {
        super();
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A fresh holder is made on every call and is not stored as the view's tag, so
        // findViewById runs for every row.
        viewHolder = new ViewHolder();

        // A recycled view is reused as it is. This is why an unmatched item type shows the text
        // left from the row it last displayed.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_teaching_video_drop_down_menu_header, null);
        }

        // The checks run in order, and a null item fails every instanceof test.
        if (list.get(position) instanceof GradeCategory) {
            GradeCategory gradeCategory = (GradeCategory) list.get(position);
            viewHolder.text1 = (TextView) view.findViewById(R.id.textname);

            viewHolder.text1.setText(gradeCategory.getCategoryName());
        } else if (list.get(position) instanceof SubjectCategory) {
            SubjectCategory subjectCategory = (SubjectCategory) list.get(position);
            viewHolder.text1 = (TextView) view.findViewById(R.id.textname);

            viewHolder.text1.setText(subjectCategory.getSubjectName());

        } else if (list.get(position) instanceof String) {
            String str = (String) list.get(position);
            viewHolder.text1 = (TextView) view.findViewById(R.id.textname);

            viewHolder.text1.setText(str);

        }

        return view;
    }
}
