/*
 * Plain data holder that pairs an integer item id with an item name; the name starts non-null
 * until a setter replaces it.
 */
package com.valrolix.platform.util;

public class DictionaryBean {

	//类型表     DctItemId  id   ItemName   类型名
	private int DctItemId;
	private String ItemName = "";
	public int getDctItemId() {
		return DctItemId;
	}
	public void setDctItemId(int dctItemId) {
		DctItemId = dctItemId;
	}
	public String getItemName() {
		return ItemName;
	}
	public void setItemName(String itemName) {
		ItemName = itemName;
	}
	
}
