package framework.basic.service;

import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * 
 * codeservice
 */
public interface ICodeService {
	/**
	 * Deprecated CodeDTO lookup. getCodeById below is the Code-returning counterpart taking the
	 * same id.
	 */
	@Deprecated
	public CodeDTO getCodeDTOById(String id);

	public Code getCodeById(String id);

	/**
	 * Deprecated. getRootList below returns Code objects in a list instead of a single CodeDTO.
	 */
	@Deprecated
	public CodeDTO getRoot();

	public List<Code> getRootList();

	/**
	 * Deprecated. getCodeList below is the Code-returning counterpart.
	 */
	@Deprecated
	public List<CodeDTO> getAllCode();

	public List<Code> getCodeList();

	/**
	 * get all children of the parent
	 * @deprecated
	 * @param parentId 父Id
	 * @return
	 */
	@Deprecated
	public List<CodeDTO> getChildByParentId(String parentId);

	public List<Code> getCodeListByParentId(String parentId);

	/**
	 * get codes by parent id.
	 * @deprecated with pagination, same almost getCodesByParentId(String), use getAllCodesByParentId instead!
	 * @param parentId 父code的Id
	 * @return
	 */
	@Deprecated
	List<CodeDTO> getCodesByParentId(String parentId);

	public List<Code> getSubCodeListByParentId(String parentId);

	/**
	 * get codes which parent mark is code mark.
	 * @param mark parent code mark
	 * @return Code list
	 */
	public List<Code> getSubCodeListByMark(String mark);

	/**
	 * get Codes by parent mark withPagination 
	 * @deprecated with pagination, same almost getSubCodesByMark(String,boolean), use getAllSubCodesByMark instead!
	 * @param parentMark 父mark
	 * @return list
	 */
	@Deprecated
	public List<CodeDTO> getCodesByParentMark(String parentMark, boolean isSelf);

	/**
	 * isContainParent is a Boolean object, not a primitive, so callers may pass null as well as
	 * true or false.
	 */
	List<Code> getSubCodeListByMark(String mark, Boolean isContainParent);

	/**
	 * 取当前为第几级编号，使用一级sql或原生sql都可以。
	 * @param layerOrder
	 * @return
	 */
	@Deprecated
	public List<CodeDTO> getCodesByLayerOrder(String layerOrder, boolean isLike);

	/**
	 * 取当前为第几级编号，使用一级sql或原生sql都可以。
	 * @param mark
	 * @return
	 */
	public Code getCodeByMark(String mark);

	/**
	 * 获取目标codeDTO
	 * @deprecated with pagination
	 * @param mark
	 * @return
	 */
	@Deprecated
	public List<CodeDTO> getCodesByMark(String mark, boolean isLike);

	public List<Code> getCodeListByMark(String mark);

	/**
	 * 渲染排序,不分页，递归deep first
	 */
	List<Code> layerOrderRender(String id1, String id2) throws SQLException;

	/**
	 * 改造的原因？
	 * .code 要连续
	 * 是树形，递归，增加代码。
	 * @param parentId
	 */
	Boolean isTree(String parentId);

	/**
	 * In IMessageMgrService the same ByParams and ByOrParams naming marks "and" versus "or"
	 * combination of the paramMap conditions. The OrParams variant follows below.
	 */
	public PaginationObject<Code> getCodePaginationObjectByParams(Map<String, Object> paramMap,
            PaginationParam paginationParam);

	public PaginationObject<Code> getCodePaginationObjectByOrParams(Map<String, Object> paramMap,
            PaginationParam paginationParam);

	/**
	 * 此方法作用,
	 * <ul>
	 *     <li>1. 填充code及子code的regularLayOrder属性及layOrder属性(codeDTO.code)</li>
	 * 	   <li>2. Code.parent和Code.children</li>
	 * 	</ul>
	 * @param codeDTO instance of code
	 * @deprecated
	 * @return CodeDTO Class
	 */
	@Deprecated
	public CodeDTO saveCodeDTO(CodeDTO codeDTO);

	/**
	 * The parent is given by id next to the Code rather than as a separate argument object.
	 */
	public Code saveCode(Code code, String parentId);

	/**
	 * Deprecated. updateCode below is the Code-returning counterpart.
	 */
	@Deprecated
	public CodeDTO updateCodeDTO(CodeDTO code);

	public Code updateCode(Code code);

	/**
	 * Varargs: any number of ids may be passed, and a call with none passes an empty array.
	 */
	public void deleteCodeById(String... ids);

	/**
	 * 为了保证system不出现两个default, 需要验证
	 * @param codeDTO bean
	 */
	@Deprecated
	public void removeOtherDefault(CodeDTO codeDTO);

	/**
	 * Deprecated, like the other CodeDTO-returning lookups in this interface.
	 */
	@Deprecated
	public List<CodeDTO> getCodesByName(String name, boolean isLike);

	/**
	 * 代码是否唯一
	 * @param id id
	 * @param property 属性名
	 * @param value 属性值
	 * @return true false
	 */
	public Boolean isUnique(String id, String property, String value);

}
