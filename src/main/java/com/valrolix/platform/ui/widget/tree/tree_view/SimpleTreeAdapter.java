/*
 * Concrete tree adapter whose rows are indented by level and show an expand marker before the
 * name; setSimpleTreeAdapter rebuilds everything from new records.
 */
package com.valrolix.platform.ui.widget.tree.tree_view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolix.platform.R;
import com.valrolix.platform.ui.widget.tree.bean.Node;
import com.valrolix.platform.ui.widget.tree.bean.TreeListViewAdapter;

import java.util.List;

/**
 * 树形列表的行：按层级缩进，非叶子节点前显示“+”（收起）或“-”（展开），后跟名称。
 */
public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T> {

	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	/** 用新数据重建整棵树并刷新 */
	public void setSimpleTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		// Rebuilding resets every expand flag from defaultExpandLevel, so earlier expansions are
		// lost.
		setTreeData(mTree, context, datas, defaultExpandLevel);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.base_listview_dept_tree_item, parent, false);
		}
		Node node = mNodes.get(position);
		TextView icon = (TextView) convertView.findViewById(R.id.id_treenode_icon);
		TextView label = (TextView) convertView.findViewById(R.id.id_treenode_label);
		// Leaves get empty text, because a recycled row may still show an earlier marker.
		icon.setText(node.isLeaf() ? "" : node.isExpand() ? "-" : "+");
		label.setText(node.getName());
		// 20 dp per level in pixels: at density 2.0 that is 40, so a level-2 node gets 80 pixels
		// of left padding, and the other paddings are reset to 0.
		int indent = (int) (20 * mContext.getResources().getDisplayMetrics().density);
		convertView.setPadding(node.getLevel() * indent, 0, 0, 0);
		return convertView;
	}
}
