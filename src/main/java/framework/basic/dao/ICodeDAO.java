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
    public Boolean isUnique(String paramString1, String paramString2, String paramString3);

    @Deprecated
    public List<CodeDTO> getAllCode();

    /**
     * 返回所有的业务编码数据, 无需排序，请不要使用  如果需要使用，树上执行：getSubCodeListByParentId
     *
     * @return : 数据列表
     */
    public List<Code> getCodeList();

    @Deprecated
    public List<CodeDTO> getChildByParentId(String paramString);

    /**
     * 获取父编码下的子编码
     *
     * @param paramString 父编码ID
     * @return 排序好的子编码数据
     */
    public List<Code> getCodeListByParentId(String paramString);

    @Deprecated
    public List<CodeDTO> getCodesByParentId(String paramString);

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

    @Deprecated
    public List<CodeDTO> getCodesByParentMark(String paramString, boolean paramBoolean);

    /**
     * @param mark 父编码编号
     * @param status 子编码数据的状态, null 代表所有
     * @return : 排序好的子编码列表
     */
    public List<Code> getSubCodeListByMark(String mark, Boolean status);

    @Deprecated
    public List<CodeDTO> getCodesByLayerOrder(String paramString, boolean paramBoolean);

    public Code getCodeByMark(String paramString);

    @Deprecated
    public List<CodeDTO> getCodesByMark(String paramString, boolean paramBoolean);

    /**
     * 返回符合条件的数据列表 按层级顺序排序好的
     *
     * @param mark : 编号 like 模式
     * @return
     */
    public List<Code> getCodeListByMark(String mark);

    public Boolean isTree(String paramString);

    public PaginationObject<Code> getCodePaginationObjectByParams(Map<String, Object> paramMap,
			PaginationParam paramPaginationParam);

    public PaginationObject<Code> getCodePaginationObjectByOrParams(Map<String, Object> paramMap,
			PaginationParam paramPaginationParam);

    @Deprecated
    public CodeDTO saveCode(CodeDTO paramCodeDTO);

    @Deprecated
    public CodeDTO updateCode(CodeDTO paramCodeDTO);

    public void deleteCodeById(String... paramVarArgs);

    @Deprecated
    public ISQLSupportDAO getSQLSupportDAO();

    @Deprecated
    public void removeOtherDefault(CodeDTO paramCodeDTO);

    public List<CodeDTO> getCodesByName(String paramString, boolean paramBoolean);
}
