/*
 * Shows a tree as a flat list. The visible rows are exactly the Dept nodes in nodeLinkedList, a
 * list the caller passes in and which is edited in place. The constructor hooks row taps on the
 * given ListView. A tap on a non-leaf node inserts that node's children right after it, or removes
 * all of its visible descendants, and then redraws. Each row is indented by its level times
 * retract. Rows at level 3 show a toggle that flips the node's selected flag and reports the
 * node's alias and the new state to the IUpdateStudyRangeListener.
 */
package com.android.ygd.fastmemory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.interfaces.IUpdateStudyRangeListener;
import com.android.ygd.fastmemory.model.Dept;
import com.android.ygd.fastmemory.model.Node;

import java.util.LinkedList;
import java.util.List;

public class StudyRangeAdapter extends BaseAdapter
{
    static class ViewHolder
    {
        public TextView mTvTitle;
        public ImageView mIvIcon;

        public ImageView mIvSelect;
        public LinearLayout mLlSelect;
    }

    public StudyRangeAdapter(Context context, ListView listView, LinkedList<Dept> deptList, IUpdateStudyRangeListener listener) {
        inflater = LayoutInflater.from(context);
        
        this.context = context;

        this.mListene = listener;

        this.nodeLinkedList = deptList;

        // This replaces any item-click listener the ListView already had. Taps on the ListView
        // only match this adapter's rows if this adapter is also the one set on it.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                expandOrCollapse(position);
            }
        });

        // Converts 10 dp to whole pixels by rounding. For example, density 2.0 gives 20.5, which
        // becomes 20 px per level, and density 1.5 gives 15.5, which becomes 15.
        retract = (int) (context.getResources().getDisplayMetrics().density * 10.0f + 0.5f);
    }
    
    private void expandOrCollapse(int position) {
        Node n = (Node) nodeLinkedList.get(position);
        if (n != null) {// 排除传入参数错误异常
            if (!n.isLeaf()) {
                boolean bExpand = n.isExpand();  
                // A node's visible descendants sit directly after it. Each child is therefore at
                // position + 1 once that child's own expanded subtree has been removed. For
                // example, with n, A, a1, a2, B and A expanded, collapse(A, 1) removes a1 and a2
                // at index 2, then A and B are each removed at index 1, which leaves only n.
                if (bExpand) {
                    List<Node> collapseLinkedList = n.get_childrenList();
                    int size = collapseLinkedList.size();
                    for (int i = 0; i < size; i++) { //递归收缩节点
                        Node cn = collapseLinkedList.get(i);
                        if (cn.isExpand()) {
                            collapse(cn, position + 1);
                        }
                        // The index stays position + 1 on every pass because each removal shifts
                        // the next child up into that slot.
                        nodeLinkedList.remove(position + 1);
                    }
                }
                else {
                    // Only direct children are inserted. Any child that was expanded had its flag
                    // cleared by collapse, so on re-expansion every child appears collapsed.
                    nodeLinkedList.addAll(position + 1, n.get_childrenList());
                }
                
                // The flag is flipped only after the list has been edited, and
                // notifyDataSetChanged then redraws the rows.
                n.setIsExpand(!bExpand);
                notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Requires node to be at index position with its visible descendants immediately after it.
     * Removes those descendants depth-first and marks node, and every expanded descendant, as
     * collapsed.
     */
    private void collapse(Node node, int position) {
        node.setIsExpand(false);
        List<Node> l = node.get_childrenList();
        int size = l.size();
        for (int i = 0; i < size; i++) {
            Node cn = l.get(i);
            if (cn.isExpand()) {
                collapse(cn, position + 1);
            }
            nodeLinkedList.remove(position + 1);
        }
    }

    @Override
    public int getCount() {
        return nodeLinkedList.size();
    }

    @Override
    public Object getItem(int position) {
        return nodeLinkedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row caches its views in a ViewHolder stored as the tag. A recycled row reads the
        // holder back and skips findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_study_range_item, null);

            holder = new ViewHolder();
            
            holder.mIvIcon = (ImageView) convertView.findViewById(R.id.id_treenode_icon);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.textview_study_range_title);

            holder.mLlSelect = (LinearLayout)convertView.findViewById(R.id.linearlayout_study_range_select);
            holder.mIvSelect = (ImageView) convertView.findViewById(R.id.imageview_study_range_select);
    
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Dept node = nodeLinkedList.get(position);
        holder.mTvTitle.setText(node.get_label());

        // An icon of -1 means there is no icon. INVISIBLE rather than GONE keeps the space, so
        // titles stay aligned across rows.
        if (node.get_icon() == -1) {
            holder.mIvIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvIcon.setVisibility(View.VISIBLE);
            holder.mIvIcon.setImageResource(node.get_icon());
        }
        // Only level-3 rows show the toggle. Other rows still get the tag and the listener below,
        // but the toggle is invisible.
        if (node.getLevel() == 3) { // children
            holder.mLlSelect.setVisibility(View.VISIBLE);
        } else {
            holder.mLlSelect.setVisibility(View.INVISIBLE);
        }
        // The alias is stored on the toggle so that the click handler reports it through
        // view.getTag().
        holder.mLlSelect.setTag(node.getAlias());
        holder.mIvSelect.setSelected(node.isSelected());
        final ViewHolder finalHolder = holder;
        // Each bind installs a new listener, replacing the one a recycled row held for its
        // previous node.
        holder.mLlSelect.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (finalHolder.mIvSelect.isSelected()) {
                    finalHolder.mIvSelect.setSelected(false);
                    node.setSelected(false);

                    mListene.updateStudyRange((String)view.getTag(), false);
                } else {
                    finalHolder.mIvSelect.setSelected(true);
                    node.setSelected(true);

                    mListene.updateStudyRange((String)view.getTag(), true);
                }

                Toast.makeText(context, "选中:" + view.getTag(), Toast.LENGTH_SHORT).show();
            }

        });

        // Indentation grows with depth. For example, level 2 with retract 20 gives 40 px of left
        // padding.
        convertView.setPadding(node.get_level() * retract, 5, 5, 5);
        return convertView;
    }

    /**
     * Field initialisers run before the constructor body, so this 10 is always overwritten by the
     * density-based value.
     */
    private int retract = 10;

    private LinkedList<Dept> nodeLinkedList;
    private LayoutInflater inflater;
    private Context context;
    private IUpdateStudyRangeListener mListene;
}
