/*
 * One cascading-menu entry, set once by the constructor; getChildMenuItems returns the same list
 * object the constructor received, so edits made through it change this entry.
 */
package com.valrolix.platform.menu.entity;

import java.util.ArrayList;

/**
 * 级联菜单的一项：一级是分组（带子项），二级是人员。
 */
public class MenuItem {
	private boolean hasChildren;
	private int id;
	private String name;
	private ArrayList<MenuItem> childMenuItems;

	public MenuItem(boolean hasChildren, int id, String name, ArrayList<MenuItem> childMenuItems) {
		this.hasChildren = hasChildren;
		this.id = id;
		this.name = name;
		this.childMenuItems = childMenuItems;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<MenuItem> getChildMenuItems() {
		return childMenuItems;
	}
}
