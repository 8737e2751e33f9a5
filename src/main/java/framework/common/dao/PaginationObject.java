/*
 * Holds one page of results together with the total match count, from which a page count can be
 * derived.
 */
package framework.common.dao;

import java.io.Serializable;
import java.util.List;

/**
 * 分页结果: 当前页数据和符合条件的总数
 */
public class PaginationObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> results;

	/**
	 * Counts all matches across pages, not just results.size().
	 */
	private long totalCount;

	public PaginationObject(List<T> results, long totalCount) {
		this.results = results;
		this.totalCount = totalCount;
	}

	public List<T> getResults() {
		return results;
	}

	public long getTotalCount() {
		return totalCount;
	}
}
