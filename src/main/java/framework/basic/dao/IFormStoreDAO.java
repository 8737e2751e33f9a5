package framework.basic.dao;

import framework.basic.domain.FormStore;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.util.List;
import java.util.Map;

/**
 * Stored form contents. Lookup by BPM id yields a single store, while the parameter query yields a
 * page with its total.
 */
public interface IFormStoreDAO extends IBaseDAO<FormStore, String>
{
	/**
	 * @param bpmId : BPM ID
	 * @return : 表单内容信息
	 */
	public FormStore queryFormStoreByBpmId(String bpmId);
	
	/**
	 * @param params : 参数
	 * @return : 表单存储内容列表
	 */
	public PaginationObject<FormStore> queryListByParam(Map<String, Object> params, PaginationParam paginationParam);
	
	/**
	 * @return : 表单类型与表单的对应关系, ID在第2位， name 在第1位
	 */
	public List<Map<String, Object>> queryFormTypeAndForms();
}
