/*
 * RowBounds held as a 1-based page number and a page size, with the offset derived from them;
 * PaginateInterceptor pages only calls that pass this type.
 */
package com.sn.common.pagination;

import org.apache.ibatis.session.RowBounds;
import org.springframework.util.StringUtils;

public class PagingRowBounds extends RowBounds {

	public static final int NO_PAGE = 1;
	public static final int DEFAULT_ROW_LIMIT = 10;
	public static final PagingRowBounds DEFAULT = new PagingRowBounds(NO_PAGE, DEFAULT_ROW_LIMIT);

	private int pageNo = NO_PAGE;
	private int limit = DEFAULT_ROW_LIMIT;

	public PagingRowBounds() {}

	public PagingRowBounds(RowBounds rowBounds) {
		if (rowBounds instanceof PagingRowBounds) {
			PagingRowBounds bounds = (PagingRowBounds) rowBounds;
			this.pageNo = bounds.pageNo;
			this.limit = bounds.limit;
		} else {
			// From a plain RowBounds, offset 25 and limit 10 give page 25/10+1 = 3, so an offset
			// off a page boundary rounds down; a zero limit throws ArithmeticException.
			this.pageNo = rowBounds.getOffset() / rowBounds.getLimit() + 1;
			this.limit = rowBounds.getLimit();
		}
	}

	public PagingRowBounds(int limit) {
		this(NO_PAGE, limit);
	}

	public PagingRowBounds(int pageNo, int limit) {
		this.pageNo = pageNo;
		this.limit = limit;
	}

	@Override
	public int getOffset() {
		// Page 3 with limit 10 gives offset 20; page 0 or below gives 0, and a large pageNo*limit
		// can overflow int.
		return pageNo >= 1 ? (pageNo - 1) * limit : 0;
	}

	public void setPageNo(Integer pageNo) {
		// For an Integer, isEmpty is true only for null, so null resets the page to 1.
		this.pageNo = !StringUtils.isEmpty(pageNo) ? pageNo : NO_PAGE;
	}

	public int getPageNo() {
		return this.pageNo;
	}

	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	
	@Override
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public static int getNoPage() {
		return NO_PAGE;
	}

	public static int getDefaultRowLimit() {
		return DEFAULT_ROW_LIMIT;
	}

	public static PagingRowBounds getDefault() {
		return DEFAULT;
	}

	@Override
	public String toString() {
		return "PagingRowBounds [pageNo=" + pageNo + ", limit=" + limit + "]";
	}
}
