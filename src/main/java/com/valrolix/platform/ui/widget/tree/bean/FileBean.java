/*
 * Sample tree record whose private fields are read by name through reflection, so it needs no
 * getters.
 */
package com.valrolix.platform.ui.widget.tree.bean;

/**
 * 树的一条记录：id、父 id（根为 -1）、显示名。TreeListViewAdapter 按字段名 id / pId / label 读取。
 */
public class FileBean {
	private int id;
	private int pId;
	private String label;

	public FileBean(int id, int pId, String label) {
		this.id = id;
		this.pId = pId;
		this.label = label;
	}
}
