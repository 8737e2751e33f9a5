/*
 * Declares reads of system variables by key, by name, by type or as whole lists, and an XML view
 * of the variable types. It also declares updates, either by id and new value or with a whole
 * SystemVar.
 */
package framework.basic.service;

import framework.basic.domain.SystemVar;
import framework.common.exception.FrameworkException;

import java.util.List;

/**
 * 
 * 系统变量系统常数设置相关service
 */
public interface ISystemVarService {
	
	public SystemVar getSystemVarByKey(String key);
	
	/**
	 * Returns only the value string, where getSystemVarByKey returns the whole SystemVar.
	 */
	public String getValue(String key);
	
	public List<SystemVar> getSystemVarList();
	
	public List<SystemVar> getSystemVarListByTypeWithPagination(String type);

	public List<SystemVar> getSystemVarListWithPagination();
		
	public List<SystemVar> getSystemVarsByName(String name);
	
	/**
	 * 获取系统变量类型xml
	 * @return xml 字符串
	 */
	public String getSystemVarTypeXML();

	/**
	 * @param id
	 * @param value
	 * @throws FrameworkException
	 */
	public void updateSystemVar(String id, String value) throws FrameworkException;

	/**
	 * @param systemVar
	 * @throws FrameworkException
	 */
	public void updateSystemVar(SystemVar systemVar) throws FrameworkException;
}
