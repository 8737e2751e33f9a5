/*
 * Paging request holding page size, page number and sort orders, stored as given.
 */
package framework.common.dao;

import java.io.Serializable;

/**
 * 分页参数: 页码从1开始, 每页条数<=0 表示不分页
 */
public class PaginationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageSize;

	private int pageNum;

	private IBaseDAO.Order[] orders;

	/**
	 * Calling with no orders leaves an empty array rather than null.
	 */
	public PaginationParam(int pageSize, int pageNum, IBaseDAO.Order... orders) {
		this.pageSize = pageSize;
		this.pageNum = pageNum;
		this.orders = orders;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public IBaseDAO.Order[] getOrders() {
		return orders;
	}
}
