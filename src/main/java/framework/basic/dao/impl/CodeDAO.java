/*
 * Reads and maintains the code (dictionary) entries of a tree, where each Code has a parent and a
 * layerOrder string whose prefix marks its subtree. Lookups by mark, parent id or layer order
 * first resolve one Code through a named query. They then expand it with the inherited tree
 * helpers and convert the entities to CodeDTO through BeanUtils or UIComponents. Some list methods
 * return null when nothing matches while others return an empty list, so callers must handle both.
 * Deletion removes a whole subtree by layerOrder prefix.
 */
package framework.basic.dao.impl;

import framework.basic.dao.ICodeDAO;
import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.common.dao.IBaseDAO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.tools.ext.BeanUtils;
import framework.common.tools.query.builder.QueryBuilder;
import framework.common.tools.query.builder.operation.AndOperation;
import framework.common.tools.query.builder.operation.Operation;
import framework.common.tree.dao.impl.TreeDAONotGeneric;
import framework.web.ui.UIComponents;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.WrapDynaBean;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Repository;

/**
 * <ul>
 * <b>功能: </b>
 * <li>代码表、字典表类</li>
 * </ul>
 */

@Repository
public class CodeDAO extends DefaultTreeDataSourceDAO<Code, String> implements ICodeDAO {
	
	/**
	 * id 可带 "parentIdCUO" 后缀指定父节点,此时唯一性只在该父节点下校验
	 */
	public Boolean isUnique(String id,String property,String value){
		// The blank Code carries only the checked property, so the inherited isUnique compares
		// just that field; property must name a writable Code property, since WrapDynaBean rejects
		// unknown names.
		Code code = new Code();
		WrapDynaBean dynaBean = new WrapDynaBean(code);
		dynaBean.set(property, value);
		// Only enabled codes count as existing values.
		Operation operation = QueryBuilder.createEqualOperationWithParam("enabled", Boolean.TRUE);
		if(StringUtils.isNotEmpty(id)){
			String parentId = "";
			// For example "12parentIdCUO34" splits into id "12" and parentId "34", while
			// "12parentIdCUOnull" gives parentId "null", which is reset to empty so no parent
			// filter is added.
			if(id.contains("parentIdCUO") && id.split("parentIdCUO").length>1){
				parentId = id.split("parentIdCUO")[1];
				id = id.split("parentIdCUO")[0];
				if(parentId!=null && parentId.equals("null")){
					parentId = "";
				}
			}
			final String selfId = id;
			// Excluding the record's own id lets an edited code keep its current value without
			// clashing with itself; selfId is bound as a parameter, not written into the HQL.
			AndOperation andOperation = new  AndOperation(new Operation[]{operation,new Operation() {
				public String toHql(String alias, Map<String, Object> params) {// id 作为参数绑定
					params.put("selfId", selfId);
					return "id != :selfId";
				}
			}});
			if(StringUtils.isNotEmpty(parentId)){
				// With a parent given, uniqueness is checked only among codes under that parent.
				Code parentCode = get(parentId);
				andOperation.append(QueryBuilder.createEqualOperationWithParam("parent.id", parentCode.getId()));
			}
			return isUnique(code,new String[] { property} , andOperation);
		}else{
			// Without an id, as for a new record, any enabled code with the same value makes the
			// value non-unique.
			return isUnique(code, new String[]{ property}, operation);
		}
	}
	
	/**
	 * 查询所有代码项
	 */
	@Override
	public List<CodeDTO> getAllCode() {

		Map<String, Object> parameters = new HashMap<String, Object>();
		// Returns null rather than an empty list when the named query finds nothing.
		List<Code> list = findByNamedQuery("codeDAO.getCodeAll", parameters);
		if (list == null || list.size() == 0) {
			return null;
		} else {
			return BeanUtils.transformList(CodeDTO.class, list, null, null);
		}
	}

	/**
	 * Runs the same named query as getAllCode but returns the entities as they come, with no null
	 * mapping.
	 */
	public List<Code> getCodeList() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		List<Code> list = findByNamedQuery("codeDAO.getCodeAll", parameters);
		return list;
	}
    
	public List<CodeDTO> getChildByParentId(String parentId) {
        
		List<Code> codeList = this.getTreeListByParentId(parentId);
		return BeanUtils.transformList(codeList, CodeDTO.class);
	}

	public List<Code> getCodeListByParentId(String parentId) {
        
		return getTreeListByParentId(parentId);
	}
	
	public List<CodeDTO> getCodesByParentId(String parentId) {
        
		List<Code> codeList = getSubTreeList(parentId);
		return BeanUtils.transformList(codeList, CodeDTO.class);
	}
	
	public List<Code> getSubCodeListByParentId(String parentId) {
		
		// An empty parentId falls back to the root's id; if there is no root either, an empty list
		// is returned.
		String tmpParentId = parentId;
		if (StringUtils.isEmpty(tmpParentId)) {
			Code root = getRoot();
			if (root != null) {
				tmpParentId = root.getId();
			}
		}
		if (StringUtils.isNotEmpty(tmpParentId)) {
			return getSubTreeList(tmpParentId);
		}
		return Collections.emptyList();
	}

	public List<Code> getSubCodeListByMark(String mark) {

		// An unknown mark yields an empty list instead of null.
		Code code = getCodeByMark(mark);
		if (code == null) {
			return Collections.emptyList();
		}
		return getSubCodeListByParentId(code.getId());
	}

	public List<CodeDTO> getCodesByParentMark(String parentMark,boolean isSelf){
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("parentMark", parentMark);
		List<Code> codeList = findByNamedQuery("codeDAO.getCodesByParentMark", parameters);
		// With isSelf, the code whose mark is parentMark is inserted at index 0, so it precedes
		// the entries the parent-mark query returned.
		if(isSelf){
			Map<String, Object> markParameters = new HashMap<String, Object>();
			markParameters.put("mark", parentMark);
			Code code = (Code)findSingleResultByNamedQuery("codeDAO.getCodeTreeByMark", markParameters);
			if (code != null) {
				codeList.add(0, code);
			}
		}
		// Returns null rather than an empty list when nothing was found.
		if (codeList == null || codeList.size() == 0) {
			return null;
		} else {
			return BeanUtils.transformList(codeList,CodeDTO.class);
		}
	}

	

	/**
	 * 根据标识获取子树列表,isContainParent 为 false 时去掉顶层节点
	 * 
	 * @param mark
	 * @param isContainParent
	 * @return
	 */

	public List<Code> getSubCodeListByMark(String mark, Boolean isContainParent) {
		List<Code> codeList = getSubCodeListByMark(mark);
		// A null isContainParent keeps the top node; only an explicit false removes it. Index 0 is
		// taken to be the top node of the subtree.
		if(isContainParent!=null&&!isContainParent){
		if(codeList.size()>0){//含顶层
			codeList.remove(0);
		}
		}
		return codeList;
	}

	
	public List<CodeDTO> getCodesByLayerOrder(String layerOrder, boolean isLike) {
		List<CodeDTO> retList = null;

		// For example layerOrder "0001" becomes "0001%", which matches that node and every code
		// under it. The exact branch finds one node and returns only the result of
		// getChildByParentId for it. Either branch returns null when nothing matches.
		if (isLike) {// 层次匹配需加%
			Map<String, Object> parameters = new HashMap<String, Object>();
			layerOrder = layerOrder + "%";
			parameters.put("layerOrder", layerOrder);
			List<Code> codeList = findByNamedQuery("codeDAO.getCodeTreeByLayer", parameters);
			if (codeList != null && codeList.size() > 0) {
				retList = BeanUtils.transformList(codeList, CodeDTO.class);
			}
		} else {
			Map<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("layerOrder", layerOrder);
			Object retValue = findSingleResultByNamedQuery("codeDAO.getCodesByLayerCode", parameters);
			if (retValue != null) {
				Code code = (Code) retValue;
				retList = getChildByParentId(code.getId());
			}
		}
		return retList;
	}

	/**
	 * 根据标识取得代码
	 * 
	 * @param mark
	 * @return
	 */
	@Override
	public Code getCodeByMark(String mark) {

		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("mark", mark);
		Object result = findSingleResultByNamedQuery("codeDAO.getCodeByMark", parameters);
		if (result != null) {
			return (Code) result;
		}
		return null;
	}

	/**
	 * 根据标识 和是否模糊查询 isLike，获取中间表树 得到子结点list
	 * 
	 * @param mark
	 * @param isLike
	 * @return
	 */
	@Override
	public List<CodeDTO> getCodesByMark(String mark, boolean isLike) {
		// Queries in this method run with the inherited cacheable flag on; the flag is switched
		// off again before returning, so later queries on this DAO are not cached.
		setIsCacheable(true);
		List<CodeDTO> retList = null;
		Map<String, Object> parameters = new HashMap<String, Object>();
		if (isLike) {// 模糊匹配需加%
			// For example mark "pub_" becomes "pub_%", a prefix match over marks, and the matches
			// are converted with UIComponents rather than BeanUtils.
			mark = mark + "%";
			parameters.put("mark", mark);
			List<Code> codeList = findByNamedQuery("codeDAO.getCodeTreeByMark", parameters);
			if (codeList != null && codeList.size() > 0) {
				retList = UIComponents.transformList(codeList, CodeDTO.class);
			}
		} else {
			parameters.put("mark", mark);
			Object retValue = findSingleResultByNamedQuery("codeDAO.getCodeTreeByMark", parameters);
			if (retValue != null) {
				Code code = (Code) retValue;
				retList = getChildByParentId(code.getId());
			}
		}
		setIsCacheable(false);
		return retList;
	}

	@Override
	public List<Code> getCodeListByMark(String mark) {

		Code code = getCodeByMark(mark);
		if (code == null) {
			return Collections.emptyList();
		}
		return getCodeListByParentId(code.getId());
	}

	/**
	 * 判断该节点下启用的子孙节点层次编码是否比该节点长出4位以上
	 * 
	 * @param id
	 * @return
	 */
	public Boolean isTree(String id) {

		Code code = this.get(id);
		// Finds the longest layer_order among enabled codes sharing this node's layerOrder prefix,
		// which includes the node itself.
		String sql = new StringBuilder("select max(length(t.layer_order)) from pub_code t where t.layer_order like '").append(code.getLayerOrder()).append("%' and t.enabled = '1'").toString();
		List count = getSQLSupportDAO().findListByNativeSQL(sql, null);
		// MAX over no rows gives a null value, so null and its "null" text form are both treated
		// as no descendants.
		if (count != null && count.size() > 0 && count.get(0) != null && !"null".equalsIgnoreCase(count.get(0).toString())) {
			Integer length = Integer.parseInt(count.get(0).toString());
			// Assuming a segment length of 4, node "0001" with deepest descendant "000100010001"
			// gives 12 - 4 = 8 > 4, so true. A node whose deepest is "00010001" gives 4, not
			// greater, so false.
			if ((length - code.getLayerOrder().length()) > TreeDAONotGeneric.SEGMENT_LENGTH) {
				return true;
			}
		}
		return false;
	}

	public PaginationObject<Code> getCodePaginationObjectByParams(Map<String, Object> conditions, PaginationParam paginParam) {

		QueryBuilder builder = createQueryBuilder();
		// Both paging methods fix an enabled filter and an orderNo ordering. They differ only in
		// whether the condition-map entries are combined with AND or OR; the caller's orders from
		// paginParam are passed separately.
		builder.createWhereClause(QueryBuilder.createEqualOperationWithParam("enabled", Boolean.TRUE));
		builder.createOrderByClause(new IBaseDAO.Order[]{IBaseDAO.Order.create("orderNo", true)});
		return this.findPaginationObjectByQueryBuilderWithAndCondition4Map(builder, conditions, paginParam.getPageSize(), paginParam.getPageNum(), paginParam.getOrders());
	}

	public PaginationObject<Code> getCodePaginationObjectByOrParams(Map<String, Object> conditions, PaginationParam paginParam) {

		QueryBuilder builder = createQueryBuilder();
		builder.createWhereClause(QueryBuilder.createEqualOperationWithParam("enabled", Boolean.TRUE));
		builder.createOrderByClause(new IBaseDAO.Order[]{IBaseDAO.Order.create("orderNo", true)});
		return this.findPaginationObjectByQueryBuilderWithOrCondition4Map(builder, conditions, paginParam.getPageSize(), paginParam.getPageNum(), paginParam.getOrders());
	}

	@Override
	public CodeDTO saveCode(CodeDTO codeDTO) {
		// The DTO is copied onto a new Code and the id is cleared, so save always inserts. The
		// parent must be given, and the exception is thrown before anything is saved.
		Code code = (Code) BeanUtils.transformNotGeneric(codeDTO, new Code());
		code.setId(null);
		if (codeDTO.getParentId() == null) {
			throw new RuntimeException("codeDTO.getParent().getId()为空,不能获取父节点");
		}
		code.setParent(get(codeDTO.getParentId().toString()));
		return (CodeDTO) BeanUtils.transformNotGeneric(save(code), codeDTO);
	}

	/**
	 * 更新代码
	 */
	@Override
	public CodeDTO updateCode(CodeDTO codeDTO) {
		// Loads the stored entity and overlays the DTO's fields on it before update, so the DTO's
		// id must identify an existing code.
		Code code = (Code) BeanUtils.transformNotGeneric(codeDTO, get(codeDTO.getId()));
		return (CodeDTO) BeanUtils.transformNotGeneric(update(code), codeDTO);
	}

	/**
	 * 批量删除字典数据
	 */
	@Override
	public void deleteCodeById(String... ids) {
		for (int i = 0; i < ids.length; i++) {
			Map<String, Object> parameter = new HashMap<String, Object>();
			Code code = get(ids[i]);
			if (code != null) {
				// The layerOrder prefix makes the named query remove the node together with all
				// its descendants; ids that load no code are skipped.
				parameter.put("layerOrder", code.getLayerOrder() + "%");
				executeNamedQuery("codeDAO.removeCodeTreeAllNodeByParentId", parameter);
			}
		}
	}

	/**
	 * 按父节点执行 removeOtherDefSelect 命名查询
	 */
	@Override
	public void removeOtherDefault(CodeDTO codeDTO) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("parentId", codeDTO.getParentId());
		executeNamedQuery("removeOtherDefSelect", parameters);
	}

	/**
	 * 根据代码名称查询代码,isLike 为 true 时模糊匹配
	 * @param name
	 * @param isLike
	 * @return
	 */
	@Deprecated
	public List<CodeDTO> getCodesByName(String name,boolean isLike){
		Map<String, Object> parameters = new HashMap<String, Object>();
		if(isLike){
			// With isLike, "ab" becomes "%ab%", a substring match; otherwise the name must match
			// exactly. Returns null when nothing is found.
			name = new StringBuilder("%").append(name).append("%").toString();
		}
		parameters.put("name", name);
		List<Code> codeList = findByNamedQuery("codeDAO.getCodesByName", parameters);
		if (codeList == null || codeList.size() == 0) {
			return null;
		} else {
			return UIComponents.transformList(codeList,CodeDTO.class);
		}
	}
}
