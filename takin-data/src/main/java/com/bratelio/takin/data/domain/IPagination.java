/*
 * Pagination contract giving a sort order plus offset and limit for paged queries.
 */
package com.bratelio.takin.data.domain;

import org.springframework.data.domain.Sort;

public interface IPagination {
	void setSort(Sort sort);

	Sort getSort();

	/**
	 * return true，仅仅按（id）进行order by！
	 */
	boolean idOrderByOnly();

	int getOffset();

	int getLimit();

}
