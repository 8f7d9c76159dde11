/*
 * Plain data holder with no logic of its own, passed into SqlDao's paged finders and read back
 * after the call.
 */
package dbengine.util;

import java.util.List;

/**
 * 分页对象: the caller sets page (from 1) and pageRecord; SqlDao's paging fills rows,
 * totalRecord and totalPage.
 */
public class Page {

	private long page;
	private long pageRecord;
	/**
	 * Left null when the query matches no rows, as the paging tests show.
	 */
	private List<?> rows;
	private long totalRecord;
	/**
	 * Rounds up: 8 records at pageRecord 3 give 3 pages, not 2.
	 */
	private long totalPage;

	public long getPage() {
		return page;
	}

	public void setPage(long page) {
		this.page = page;
	}

	public long getPageRecord() {
		return pageRecord;
	}

	public void setPageRecord(long pageRecord) {
		this.pageRecord = pageRecord;
	}

	public List<?> getRows() {
		return rows;
	}

	public void setRows(List<?> rows) {
		this.rows = rows;
	}

	public long getTotalRecord() {
		return totalRecord;
	}

	public void setTotalRecord(long totalRecord) {
		this.totalRecord = totalRecord;
	}

	public long getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(long totalPage) {
		this.totalPage = totalPage;
	}
}
