/*
 * Declares data access for Code records kept in a tree through ITreeDAO, keyed by String IDs.
 * Lookups go by ID, parent ID, mark or name, alongside uniqueness and tree checks, paged queries,
 * and deletion. Several methods return CodeDTO objects and are deprecated, while their newer
 * counterparts return Code entities.
 */
package framework.basic.dao;

import framework.basic.domain.Code;
import framework.basic.dto.CodeDTO;
import framework.common.dao.PaginationObject;
import framework.common.dao.PaginationParam;
import framework.common.dao.extend.ISQLSupportDAO;
import framework.common.tree.dao.ITreeDAO;

import java.util.List;
import java.util.Map;

public interface ICodeDAO extends ITreeDAO<Code, String> {
    /**
     * Takes a record ID together with a property name and value, and returns a Boolean object
     * rather than a primitive.
     */
    public Boolean isUnique(String id, String property, String value);

    /**
     * Deprecated DTO variant; getCodeList returns the same data as Code entities.
     */
    @Deprecated
    public List<CodeDTO> getAllCode();

    /**
     * 返回所有的业务编码数据, 无需排序，请不要使用  如果需要使用，树上执行：getSubCodeListByParentId
     *
     * @return : 数据列表
     */
    public List<Code> getCodeList();

    /**
     * Deprecated; getCodeListByParentId returns Code entities for the same parent.
     */
    @Deprecated
    public List<CodeDTO> getChildByParentId(String parentId);

    /**
     * 获取父编码下的子编码
     *
     * @param parentId 父编码ID
     * @return 排序好的子编码数据
     */
    public List<Code> getCodeListByParentId(String parentId);

    /**
     * Deprecated; getSubCodeListByParentId is the Code-returning form.
     */
    @Deprecated
    public List<CodeDTO> getCodesByParentId(String parentId);

    /**
     * 获取父编码下的子编码, 按层级排序好的
     *
     * @param parentId 父ID
     * @return : 排序好的子编码列表
     */
    public List<Code> getSubCodeListByParentId(String parentId);

    /**
     * @param mark 父编码编号
     * @return : 排序好的子编码列表
     */
    public List<Code> getSubCodeListByMark(String mark);

    /**
     * Deprecated; the two-argument getSubCodeListByMark takes over the isSelf flag as
     * isContainParent.
     */
    @Deprecated
    public List<CodeDTO> getCodesByParentMark(String parentMark, boolean isSelf);

    /**
     * @param mark 父编码编号
     * @param isContainParent 是否包含父编码本身, null 视为包含
     * @return : 排序好的子编码列表
     */
    public List<Code> getSubCodeListByMark(String mark, Boolean isContainParent);

    @Deprecated
    public List<CodeDTO> getCodesByLayerOrder(String layerOrder, boolean isLike);

    public Code getCodeByMark(String mark);

    @Deprecated
    public List<CodeDTO> getCodesByMark(String mark, boolean isLike);

    /**
     * 返回符合条件的数据列表 按层级顺序排序好的
     *
     * @param mark : 编号 like 模式
     * @return
     */
    public List<Code> getCodeListByMark(String mark);

    public Boolean isTree(String id);

    /**
     * Both paged queries take a conditions map plus PaginationParam, and return one page of Code
     * together with the paging data in a PaginationObject.
     */
    public PaginationObject<Code> getCodePaginationObjectByParams(Map<String, Object> conditions,
			PaginationParam paginParam);

    public PaginationObject<Code> getCodePaginationObjectByOrParams(Map<String, Object> conditions,
			PaginationParam paginParam);

    @Deprecated
    public CodeDTO saveCode(CodeDTO codeDTO);

    @Deprecated
    public CodeDTO updateCode(CodeDTO codeDTO);

    /**
     * Varargs, so one call can delete several codes.
     */
    public void deleteCodeById(String... ids);

    @Deprecated
    public ISQLSupportDAO getSQLSupportDAO();

    @Deprecated
    public void removeOtherDefault(CodeDTO codeDTO);

    public List<CodeDTO> getCodesByName(String name, boolean isLike);
}
