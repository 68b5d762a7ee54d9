/*
 * Builds a tree from a flat list of Dept nodes by linking parents and children, then returns only
 * the roots, with each node's icon set from its leaf and expanded state.
 */
package com.android.ygd.fastmemory.utils;

import com.android.ygd.fastmemory.R;
import com.android.ygd.fastmemory.model.Dept;
import com.android.ygd.fastmemory.model.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * NodeHelper<br>
 *
 */
public class NodeHelper
{
	public static List<Dept> sortNodes(List<Dept> deptList)
	{
		List<Dept> result = new ArrayList<Dept>();
		final int LENGTH = deptList.size();
		Dept da, db;
		// Each pair with i less than j is compared only once, so the test must run both ways: da
		// may be db's parent or its child.
		for (int i = 0; i < LENGTH; i++)
		{
			da = deptList.get(i);
			for (int j = i + 1; j < LENGTH; j++)
			{
				db = deptList.get(j);
				if (da.parent(db))
				{
					da.get_childrenList().add(db);
					db.set_parent(da);
				}
				else if (da.child(db))
				{
					db.get_childrenList().add(da);
					da.set_parent(db);
				}
			}
		}

		for (int i = 0; i < LENGTH; i++)
		{
			da = deptList.get(i);
			if (da.isRoot())
			{
				result.add(da);
			}
			setNodeIcon(da);

		}
		// Empties the caller's list, so it cannot be used again as input after this call.
		deptList.clear();
		return result;
	}

	private static void setNodeIcon(Node _node)
	{
		if (!_node.isLeaf())
		{
			if (_node.isExpand())
			{
				_node.set_icon(R.mipmap.collapse);
			}
			else
			{
				_node.set_icon(R.mipmap.expand);
			}
		}
		else
		{
			_node.set_icon(-1);
		}
	}
}
