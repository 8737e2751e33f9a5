package framework.common.dao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分页结果: 当前页数据和符合条件的总数
 */
public class PaginationObject<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> results = new ArrayList<T>();

	private long totalCount;

	private int pageNum;

	private int pageSize;

	public PaginationObject() {
	}

	public PaginationObject(List<T> results, long totalCount, int pageNum, int pageSize) {
		this.results = results;
		this.totalCount = totalCount;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
	}

	public List<T> getResults() {
		return results;
	}

	public void setResults(List<T> results) {
		this.results = results;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
