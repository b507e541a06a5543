/*
 * Serializable product record: public int ProdId, defaulting to 0, plus name and storage strings
 * defaulting to empty.
 */
package com.valrolix.platform.bean;

import java.io.Serializable;

public class ProcuctBean implements Serializable {
	private static final long serialVersionUID = -3405984998160700912L;
	public int ProdId;
	public String ProductName = "";
	public String ProductStorage = "";
}
