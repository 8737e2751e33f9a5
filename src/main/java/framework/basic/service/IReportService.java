package framework.basic.service;

import framework.common.exception.FrameworkException;

public interface IReportService {
	
	/**
     * exportExcel <br>
     * 使用POI方式导出Excel报表
     *
     * @param title 标题
     * @param fields 字段
     * @param data 导出对象
     * @param fileName 文件名
     * @return String 导出报表所在位置
     * @throws FrameworkException 框架异常
     */
	public String exportExcel(String[] title, String[] fields, Object data, String fileName) throws FrameworkException;

}
