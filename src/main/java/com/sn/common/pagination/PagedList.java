/*
 * An ArrayList holding one page's rows, plus the Pager that describes that page; the rows are
 * copied in at construction, and otherwise it acts as a plain list.
 */
package com.sn.common.pagination;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The rows of one page, as returned by a paged query, with the Pager for the Paginator tag.
 */
public class PagedList<E> extends ArrayList<E> {

	private static final long serialVersionUID = 1L;

	private final Pager pager;

	public PagedList(Collection<? extends E> list, Pager pager) {
		super(list);
		this.pager = pager;
	}

	public Pager getPager() {
		return pager;
	}
}
