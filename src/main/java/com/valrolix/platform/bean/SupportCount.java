/*
 * Plain record of one support assignment, read by SupportCountListAdapter to fill a row with the
 * person name, the allotted count, and the finish time and content. Numbers default to 0 and
 * strings to empty, so an unset entry shows a 0 count and blank text.
 */
package com.valrolix.platform.bean;

public class SupportCount {
	/**主键*/
	private int SID=0;
	/**申请的支撑人员*/
	private String SPName="";
	/**申请的支撑人员分配的数量*/
	private int SCount=0;
	
	public int getSCount() {
		return SCount;
	}
	public void setSCount(int sCount) {
		SCount = sCount;
	}
	public String getSPName() {
		return SPName;
	}
	public void setSPName(String sPName) {
		SPName = sPName;
	}
	public int getSID() {
		return SID;
	}
	public void setSID(int sID) {
		SID = sID;
	}
	
	private int SFType=0;
	private String SFTime="";
	
	private String SFContent="";
	
	public int getSFType() {
		return SFType;
	}
	public void setSFType(int type) {
		SFType = type;
	}
	public String getSFTime() {
		return SFTime;
	}
	public void setSFTime(String sFTime) {
		SFTime = sFTime;
	}
	public String getSFContent() {
		return SFContent;
	}
	public void setSFContent(String sFContent) {
		SFContent = sFContent;
	}
}
