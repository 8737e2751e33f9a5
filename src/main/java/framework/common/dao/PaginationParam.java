package framework.common.dao;

import java.io.Serializable;

/**
 * 分页参数: 页码从1开始, 每页条数<=0 表示不分页
 */
public class PaginationParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private int pageSize = 10;

	private int pageNum = 1;

	private IBaseDAO.Order[] orders;

	public PaginationParam() {
	}

	public PaginationParam(int pageSize, int pageNum, IBaseDAO.Order... orders) {
		this.pageSize = pageSize;
		this.pageNum = pageNum;
		this.orders = orders;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNum() {
		return pageNum;
	}

	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}

	public IBaseDAO.Order[] getOrders() {
		return orders;
	}

	public void setOrders(IBaseDAO.Order[] orders) {
		this.orders = orders;
	}
}
