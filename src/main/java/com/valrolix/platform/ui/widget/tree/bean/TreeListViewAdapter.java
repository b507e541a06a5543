/*
 * Turns a list of records into a tree and shows its currently visible nodes in a ListView.
 * setTreeData reads each record by reflection, links nodes by parent id, lays them out depth-first
 * from the roots in mAllNodes, and derives mNodes from the expand flags. It also takes over the
 * ListView's click and long-click, so a subclass supplies only getView over mNodes.
 */
package com.valrolix.platform.ui.widget.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表适配器：把记录（字段 id、pId、label，按反射读取）变成节点，层级小于 defaultExpandLevel
 * 的节点先展开。点击一行先展开/收起该节点，再通知点击监听；长按通知长按监听。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mInflater;
	/** 全部节点（按树的先序排列） */
	protected List<Node> mAllNodes = new ArrayList<Node>();
	/** 当前显示的节点 */
	protected List<Node> mNodes = new ArrayList<Node>();
	private OnTreeNodeClickListener onTreeNodeClickListener;
	private OnTreeNodeLongClickListener onTreeNodeLongClickListener;

	public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		setTreeData(mTree, context, datas, defaultExpandLevel);
	}

	protected void setTreeData(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		List<Node> nodes = new ArrayList<Node>();
		// Record order is kept, and it decides which node a duplicate id links to and in what
		// order roots and siblings appear.
		for (T t : datas) {
			nodes.add(toNode(t));
		}
		// 按父 id 挂接；找不到父节点的是根（如关键字搜索结果里没有根记录）
		for (Node n : nodes) {
			for (Node m : nodes) {
				// m != n stops a record whose pId equals its own id from becoming its own parent;
				// break takes the first record with a matching id.
				if (m != n && m.getId() == n.getpId()) {
					n.parent = m;
					m.children.add(n);
					break;
				}
			}
		}
		// A new list, so rebuilding drops the old nodes; addNode puts each root's subtree in
		// depth-first order, so children follow their parent directly.
		mAllNodes = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.parent == null) {
				addNode(n, defaultExpandLevel);
			}
		}
		// Example: records (1,-1,A), (2,1,B) and (3,2,C) with defaultExpandLevel 1 expand only A,
		// so mNodes is A, B until B is clicked.
		mNodes = visibleNodes();

		// Each call replaces the ListView's listeners, so the adapter built last on it handles the
		// clicks.
		mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggling first is safe because it only adds or removes descendants, which come
				// after the clicked node, so position still points at it below.
				expandOrCollapse(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(mNodes.get(position), position);
				}
			}
		});
		mTree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a listener this returns false, and the ListView treats the long press as
				// unhandled.
				return onTreeNodeLongClickListener != null
						&& onTreeNodeLongClickListener.onLongClick(mNodes.get(position), position);
			}
		});
	}

	private Node toNode(T t) throws IllegalAccessException {
		int id = 0, pId = 0;
		String label = null;
		// getDeclaredFields sees only the record's own class; missing fields leave 0, 0 and null,
		// and id and pId must be int fields, since getInt throws IllegalArgumentException for
		// other types.
		for (Field f : t.getClass().getDeclaredFields()) {
			f.setAccessible(true);
			if (f.getName().equals("id")) {
				id = f.getInt(t);
			} else if (f.getName().equals("pId")) {
				pId = f.getInt(t);
			} else if (f.getName().equals("label")) {
				label = (String) f.get(t);
			}
		}
		return new Node(id, pId, label);
	}

	private void addNode(Node n, int defaultExpandLevel) {
		mAllNodes.add(n);
		// Expansion depends on depth alone: with defaultExpandLevel 0 nothing is expanded and only
		// the roots show.
		n.setExpand(n.getLevel() < defaultExpandLevel);
		for (Node child : n.children) {
			addNode(child, defaultExpandLevel);
		}
	}

	private List<Node> visibleNodes() {
		List<Node> result = new ArrayList<Node>();
		for (Node n : mAllNodes) {
			if (n.isVisible()) {
				result.add(n);
			}
		}
		return result;
	}

	/** 展开或收起一个非叶子节点 */
	public void expandOrCollapse(int position) {
		Node n = mNodes.get(position);
		// Leaves are not toggled, and no refresh is triggered for them.
		if (!n.isLeaf()) {
			n.setExpand(!n.isExpand());
			mNodes = visibleNodes();
			notifyDataSetChanged();
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	public void setOnTreeNodeLongClickListener(OnTreeNodeLongClickListener onTreeNodeLongClickListener) {
		this.onTreeNodeLongClickListener = onTreeNodeLongClickListener;
	}

	@Override
	public int getCount() {
		return mNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return mNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever a node is expanded or collapsed.
		return position;
	}

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public interface OnTreeNodeLongClickListener {
		boolean onLongClick(Node node, int position);
	}
}
