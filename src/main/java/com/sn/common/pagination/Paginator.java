/*
 * JSP tag that writes page links for a Pager using the HTML fragments of the PagerConfigInfo
 * registered under pagerType. Pages are grouped into windows of pagingSize, and the output is
 * before-tag, optional first link, previous, the window's page numbers, next, optional last link
 * and after-tag, joined and written to the page. Fragments may hold {func}, {num} and {ctx},
 * filled in per link.
 */
package com.sn.common.pagination;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

public class Paginator extends SimpleTagSupport {

	private static final int DEFAULT_PAGING_SIZE = 10;
	private static final String DEFAULT_PAGER_TYPE = "default";

	protected String pagerType = DEFAULT_PAGER_TYPE;

	private Pager pager;
	private int pagingSize = DEFAULT_PAGING_SIZE;

	private String pageFunc;

	/**
	 * Static, so the context path of the first request that renders this tag is reused by all
	 * later tags.
	 */
	private static String contextPath;

	public String getContextPath() {
		if (contextPath == null) {
			HttpServletRequest request = (HttpServletRequest) ((PageContext) getJspContext()).getRequest();
			contextPath = request.getContextPath();
		}
		return contextPath;
	}

	@Override
	public void doTag() throws JspException {
		PagerConfigInfo pagerConfigInfo = PagerConfigInfos.get(pagerType);
		if (pagerConfigInfo == null) {
			throw new IllegalArgumentException("failed to find pager config for type '" + pagerType + "'");
		}
		// pager has no null check.
		int currentPage = pager.getCurrentPage();
		int totalPage = pager.getTotalPage();

		// 1 ~ 10, myPage is 5
		int pagingStart = (currentPage - 1) / pagingSize * pagingSize + 1;
		// max 10
		int pagingEnd = Math.min(pagingStart + (pagingSize - 1), totalPage);

		int first = 1;
		// previous and next point just outside the window, clamped to 1 and totalPage: for window
		// 11..13 of 13, previous is 10 and next is 13; with zero pages the loop emits nothing and
		// next and last are 0.
		int previous = Math.max(pagingStart - 1, 1);
		int next = Math.min(pagingEnd + 1, totalPage);
		int last = totalPage;

		boolean firstEnabled = (pagingStart != 1);
		boolean lastEnabled = (pagingEnd != totalPage);
		boolean previousEnabled = (pagingStart != 1);
		boolean nextEnabled = (pagingEnd != totalPage);

		ArrayList<String> dom = new ArrayList<String>();

		dom.add(pagerConfigInfo.getBeforeTag());
		if (isSideBtnEnabled) {
			dom.add(addPageFunc(pagerConfigInfo.getFirst(), first));
		}
		dom.add(addPageFunc(pagerConfigInfo.getPrev(), previous));
		for (int i = pagingStart; i <= pagingEnd; i++) {
			// The current page's fragment gets only {num} and {ctx}, so it carries no {func} call.
			if (i == currentPage) {
				dom.add(addPageNum(pagerConfigInfo.getCurrent(), i));
			} else {
				dom.add(addPageFunc(addPageNum(pagerConfigInfo.getNum(), i), i));
			}
		}
		dom.add(addPageFunc(pagerConfigInfo.getNext(), next));
		if (isSideBtnEnabled) {
			dom.add(addPageFunc(pagerConfigInfo.getLast(), last));
		}

		dom.add(pagerConfigInfo.getAfterTag());

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dom.size(); i++) {
			sb.append(dom.get(i));
		}
		String html = sb.toString();
		try {
			getJspContext().getOut().write(html);
		} catch (IOException e) {
			throw new JspException(
					"Error in Paginator tag", e);
		}
	}

	/**
	 * false drops the first and last links; previous and next are still written.
	 */
	private boolean isSideBtnEnabled = true;

	public void setSideBtnEnabled(boolean enabled) {
		this.isSideBtnEnabled = enabled;
	}

	public String getPagerType() {
		return pagerType;
	}

	public void setPagerType(String pagerType) {
		this.pagerType = pagerType;
	}

	public Pager getPager() {
		return pager;
	}

	public void setPager(Pager pager) {
		this.pager = pager;
	}

	public int getPagingSize() {
		return pagingSize;
	}

	public void setPagingSize(int pagingSize) {
		this.pagingSize = pagingSize;
	}

	public String getPageFunc() {
		return pageFunc;
	}

	public void setPageFunc(String pageFunc) {
		this.pageFunc = pageFunc;
	}

	public static int getDefaultPagingSize() {
		return DEFAULT_PAGING_SIZE;
	}

	public static String getDefaultPagerType() {
		return DEFAULT_PAGER_TYPE;
	}

	/**
	 * With pageFunc goPage and page 3, {func} becomes 'goPage(3); return false;'; with no pageFunc
	 * it becomes 'javascript:;(3); return false;'.
	 */
	private String addPageFunc(String element, int pageNum) {
		return element.replace("{func}", String.format("%s(%d); return false;", (pageFunc != null && !pageFunc.isEmpty() ? pageFunc : "javascript:;"), pageNum))
				.replace("{ctx}", getContextPath());
	}

	private String addPageNum(String element, int pageNum) {
		return element.replace("{num}", String.format("%d", pageNum)).replace("{ctx}", getContextPath());
	}
}
