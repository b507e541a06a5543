/*
 * Serializable holder for paging state: page size, page count, total list count, and the current,
 * previous, next and last page numbers. Values are stored exactly as given, and neither the
 * constructors nor the setters compute or check any of them, so callers must keep them consistent
 * with one another.
 */
package com.valrolix.platform.util;

import java.io.Serializable;

/**
* 分页组件
*
 */
public class PageBean implements Serializable{
	/**
	 * Fixed serialization id; changing it makes previously serialized instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5646179640054512059L;
	/*
	 * 页面大小
	 */
	private int PageSize;
	/*
	 * 页面数目
	 */
	private int PageCount;
	/*
	 * 列表数目
	 */
	private int ListCount;
	/*
	 * 当前页数
	 */
	private int CurrentPageNO;
	/*
	 * 上一页页码
	 */
	private int PrePageNO;
	/*
	 * 下一页页码
	 */
	private int NextPageNO;
	/*
	 * 尾页页码
	 */
	private int LastPageNO;
	
	/**
	 * The parameter order differs from the field order: the page count comes first and the page
	 * size last.
	 */
	public PageBean(int PageCount,int ListCount,int CurrentPageNO,int PrePageNO,int NextPageNO,int LastPageNO,int PageSize)
	{
		this.CurrentPageNO = CurrentPageNO;
		this.ListCount = ListCount;
		this.PageCount = PageCount;
		this.PrePageNO = PrePageNO;
		this.NextPageNO = NextPageNO;
		this.LastPageNO = LastPageNO;
		this.PageSize = PageSize;
	}

	/**
	 * Leaves every field at zero until the setters are called.
	 */
	public PageBean(){
		
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public int getListCount() {
		return ListCount;
	}

	public void setListCount(int listCount) {
		ListCount = listCount;
	}

	public int getCurrentPageNO() {
		return CurrentPageNO;
	}

	public void setCurrentPageNO(int currentPageNO) {
		CurrentPageNO = currentPageNO;
	}

	public int getPrePageNO() {
		return PrePageNO;
	}

	public void setPrePageNO(int prePageNO) {
		PrePageNO = prePageNO;
	}

	public int getNextPageNO() {
		return NextPageNO;
	}

	public void setNextPageNO(int nextPageNO) {
		NextPageNO = nextPageNO;
	}

	public int getLastPageNO() {
		return LastPageNO;
	}

	public void setLastPageNO(int lastPageNO) {
		LastPageNO = lastPageNO;
	}
	
}
