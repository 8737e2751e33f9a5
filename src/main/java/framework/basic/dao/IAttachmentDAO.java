package framework.basic.dao;

import framework.basic.domain.Attachment;
import framework.common.dao.IBaseDAO;

import java.util.List;

/**
 * Attachments belong to an owner identified by the pair entityId and entityName, and most lookups
 * need both.
 */
public interface IAttachmentDAO extends IBaseDAO<Attachment, String> {

    public Attachment getAttachmentById(String id);

    public List<Attachment> getAttachmentListByIds(String... ids);

    public Integer getAttachmentCountByEntity(String entityId, String entityName);

    /**
     * Returns only the first attachment of the entity, or null when there is none.
     */
    public Attachment getAttachmentByEntity(String entityId, String entityName);

    /**
     * 查找该实体下所有的附件
     *
     * @param entityId 实体ID
     * @param entityName 实体名称
     * @return
     */
    public List<Attachment> getAttachmentListByEntity(String entityId, String entityName);

    /**
     * Gives at most one attachment per entity id. Ids without attachments add nothing, so
     * positions need not match the input array.
     */
    public List<Attachment> getAttachmentsByEntitys(String[] entityIds, String entityName);

    public Attachment getNewestAttachmentByEntity(String entityId, String entityName, String name);

    public List<Attachment> getNewestAttachmentListByEntity(String entityId, String entityName);

    /**
     * Description:封装文件上传大小方法, 取配置文件的值
     *
     * @param: 无
     * @return: 上传大小的最大限制值，单位为byte
     */
    public long getMaxUploadSize();

    /**
     * 根据参数查找
     *
     * @param entityId : 参数一
     * @param entityName : 参数二
     * @param name : 参数三
     * @return
     */
    public List<Attachment> getSepecialAttachmentListByEntity(String entityId, String entityName, String name);

    /**
     * Highest stored version for this file name under the entity, or 0 when none exists.
     */
    public int getAttachmentVersion(String entityId, String entityName, String fileName);

    /**
     * Absolute counterpart of getRelativeUploadPath. The parameter is the entity name, used as a
     * subfolder.
     */
    public String getUploadPath(String basePackage);

    /**
     * 获取上传文件物理存储路径,有路径配置，取配置值，默认是附件所在包下
     *
     * @param entityName 所属包名
     * @return 返回当前项目相对路径(以/开头)
     */
    public String getRelativeUploadPath(String entityName);

    /**
     * 查找无效附件
     *
     * @return： 列表
     */
    public List<Attachment> getRubbishAttachments();

    /**
     * 校验附件是否同事存在于 文件系统和数据库中
     *
     * @param: String  attachmentId 附件ID
     * @return: boolean 是否存在
     */
    public boolean isAttachementExist(String attachmentId);
}
