/*
 * Tree node wired by the adapter: parent and children are package-private so TreeListViewAdapter
 * can link them, and level and visibility are computed from the parent chain on each call.
 */
package com.valrolix.platform.ui.widget.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：由一条记录生成，带层级、展开状态、父节点和子节点。
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	private boolean expand;
	Node parent;
	List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public int getpId() {
		return pId;
	}

	public String getName() {
		return name;
	}

	/** 层级：根为 0 */
	public int getLevel() {
		// Walks up to the root on every call; a node two links below a root reports 2.
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public boolean isLeaf() {
		return children.isEmpty();
	}

	/** 所有上级都展开时才显示 */
	boolean isVisible() {
		// A collapsed grandparent hides the node even when its parent is expanded.
		return parent == null || (parent.isExpand() && parent.isVisible());
	}
}
