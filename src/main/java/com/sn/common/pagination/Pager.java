/*
 * Holds the page number and page count of a paged query, computed once from a PagingRowBounds and
 * the total row count.
 */
package com.sn.common.pagination;

/**
 * Page position of a paged query: the page asked for and the number of pages its rows fill.
 */
public class Pager {

	private final int currentPage;

	private final int totalPage;

	public Pager(PagingRowBounds rowBounds, long count) {
		// The page number is taken as given, without comparing it to totalPage.
		this.currentPage = rowBounds.getPageNo();
		// Rounded up: 25 rows at 10 a page give 3 pages, 0 rows give 0.
		this.totalPage = (int) ((count + rowBounds.getLimit() - 1) / rowBounds.getLimit());
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
