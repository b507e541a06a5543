/*
 * Plain holder for one APN row, with one getter and setter per field. Nothing here checks or links
 * the values, so mcc, mnc and numeric agree with each other only if the caller sets them that way.
 */
package com.valrolix.platform.network;

/**
 * 一条 APN 记录（content://telephony/carriers 的一行）。
 */
public class ApnNode {
	/**
	 * An Integer, so it stays null until setId is called, while authtype starts at 0.
	 */
	private Integer id;
	private String name;
	private String apn;
	private String user;
	private String password;
	private String mcc;
	private String mnc;
	private String numeric;
	/**
	 * Holds whatever int the caller sets; no range is enforced here.
	 */
	private int authtype;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getApn() {
		return apn;
	}

	public void setApn(String apn) {
		this.apn = apn;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMnc() {
		return mnc;
	}

	public void setMnc(String mnc) {
		this.mnc = mnc;
	}

	public String getNumeric() {
		return numeric;
	}

	public void setNumeric(String numeric) {
		this.numeric = numeric;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}
}
