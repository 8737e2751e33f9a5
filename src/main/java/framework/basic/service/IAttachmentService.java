package framework.basic.service;

import framework.basic.domain.Attachment;
import framework.common.exception.FrameworkException;

import java.io.File;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 附件service接口
 */
public interface IAttachmentService {

	/**
	 * 上传文件
	 * @param request
	 * @return
	 */
	public String addAttachment(HttpServletRequest request) throws FrameworkException;

	/**
	 * 上传文件
	 * @param request
	 * @param file
	 * @return
	 */
	public String addAttachment(HttpServletRequest request, File file) throws FrameworkException;

	/**
	 * 保存附件，存在hibernate游离对象的问题。
	 * @param att
	 * @return
	 */
	Attachment saveAttachment(Attachment att);

	/**
	 * 刷新
	 * @param att
	 * @return
	 */
	Attachment updateAttachment(Attachment att);

	/**
	 * 根据附件id 删除附件
	 * @param id
	 * @throws FrameworkException
	 */
	public void deleteAttachmentById(String id) throws FrameworkException;

	/**
	 * 根据附件的实体名和实体id删除附件
	 * 默认情况下，当实体id为空时，表明附件为临时文件。
	 * @param entityId
	 * @param entityName
	 * @throws FrameworkException
	 */
	void deleteAttachmentsByEntity(String entityId, String entityName) throws FrameworkException;

	/**
	 * Overload without an entity name: only the attachment ids and the entity id are passed. The
	 * three-argument form below also takes entityName.
	 */
	void updateAttachmentsWithEntity(String[] attaIds, String entityId);

	/**
	 * @param attaIds attaIds
	 * @param entityId update entity Id
	 * @param entityName entityName
	 */
	void updateAttachmentsWithEntity(String[] attaIds, String entityId, String entityName);

	/**
	 * Takes Attachment objects instead of id strings, for callers that already hold them. As with
	 * the two-argument id form, no entity name is passed.
	 */
	void updateAttachmentsWithEntity(List<Attachment> attachments, String entityId);

	/**
	 * Variant that takes the HTTP request instead of ids or Attachment objects. entityId and
	 * entityName name the owning entity, as in the other overloads.
	 */
	void updateAttachment(HttpServletRequest request, String entityId, String entityName);

	/**
	 * @param entityId entityId
	 * @param entityName entityName
	 * @return
	 */
	String[] getAttachmentPaths(String entityId, String entityName);

	/**
	 * 获取相对路径
	 * @param entityId id
	 * @param entityName 实体名
	 * @return 路径数组
	 */
	String[] getRelativeAttachmentPaths(String entityId, String entityName);

	/**
	 * Companion to getAttachmentPaths and getRelativeAttachmentPaths for the same entityId and
	 * entityName pair. Returns names rather than paths.
	 */
	String[] getAttachmentNames(String entityId, String entityName);

	/**
	 * 删除指定附件
	 * @param att Attachment
	 * @throws FrameworkException 集成化异常
	 */
	void deleteAttachment(Attachment att) throws FrameworkException;

	/**
	 * 上传指定路径的文件
	 * @param entityName 实体名
	 * @param entityId id
	 * @param fileName 文件名
	 * @return if true return a instance of Attachment
	 */
	Attachment addAttachment(String entityName, String entityId, String fileName);

	/**
	 * 根据文件名由的某一部分，获取该文件Attachment对象
	 * @param filePartName 文件名由的某一部分
	 * @return Attachment attachment
	 */
	Attachment getAttachmentByFilename(String filePartName);

	/**
	 * 删除数据库和硬盘上的废文件
	 * @throws FrameworkException 集成化异常
	 */
	void deleteRubbishAttachments() throws FrameworkException;

	/**
	 * 删除附件列表
	 * @param fileList Attachment对象列表
	 * @throws FrameworkException 集成化异常
	 */
	void deleteBatch(List<Attachment> fileList) throws FrameworkException;

	/**
	 * @param attachmentRandomCode file 随机码
	 * @param entityId 实体id
	 */
	void relateTheAttachmentToEntityByRandomCode(String attachmentRandomCode, Serializable entityId);

	/**
	 * 将文件放在客户端响应中
	 * @param response http响应
	 * @param att 附件对象
	 */
	void downloadAttachment(HttpServletResponse response, Attachment att);

	/**
	 * @param filePath file path
	 * @param fileName file name sent to the client like a.doc
	 */
	void downloadAttachment(HttpServletResponse response, String filePath, String fileName);

	/**
	 * @param lobId LOB文件主键
	 * @param fileName file name sent to the client like a.doc
	 */
	void downloadAttachment(HttpServletResponse response, Long lobId, String fileName);

	/**
	 * 将atta在folder中对应的文件放在客户端响应中
	 * @param response http响应
	 * @param atta 附件对象
	 * @param folder 文件存放的文件夹
	 */
	void downloadAttachment(HttpServletResponse response, Attachment atta, String folder);

	/**
	 * @param entityId entity id
	 * @param entityName entity name
	 * @return 附件实例集合
	 */
	List<Attachment> getAttachmentListByEntity(String entityId, String entityName);

	/**
	 * @param ids 附件的主键数组
	 * @return 附件实例集合
	 */
	List<Attachment> getAttachmentListByIds(String... ids);

	/**
	 * 不同一个文件，email 这个entity的attachment，复制到emailPlan entity
	 * @param srcEntityName src entity name 有时src 会有同entityName的Attachment，有时candidate 会有emailPlan 的Attachment. 所以，要根据entity name来做区分
	 * @param destEntityName desc entity name
	 * @param destEntityId update entity Id
	 * @throws FrameworkException
	 */
	void copyAttachment(String srcEntityId, String srcEntityName, String destEntityId, String destEntityName) throws FrameworkException;

	/**
	 * 不同一个文件，email 这个entity的attachment，复制到emailPlan entity
	 * @param srcEntityName src entity name 有时src 会有同entityName的Attachment，有时candidate 会有emailPlan 的Attachment. 所以，要根据entity name来做区分
	 * @param destEntityName desc entity name
	 * @param destEntityId update entity Id
	 * @throws FrameworkException
	 */
	void copyAttachment(String srcEntityId, String srcEntityName, String srcFolder, String destEntityId, String destEntityName, String destFolder) throws FrameworkException;

	/**
	 * @param entityName 所属包名
	 * @return 返回封装的绝对路径
	 */
	String getUploadPath(String entityName);

	/**
	 * @param entityName 所属包名
	 * @return 返回相对路径 相对根目录（basePath）
	 */
	String getRelativeUploadPath(String entityName);

	/**
	 * @param attaId 附件id
	 * @param isEsb 是否通过ESB获取
	 * @param serviceId ESB服务ID
	 * @return 附件消息(渲染页面的属性)
	 */
	Map<String, Object> getAttachmentMessage(String attaId, Boolean isEsb, String serviceId) throws FrameworkException;

	/**
	 * @param file 指定的文件
	 * @param entityId 实体id
	 * @param entityName 实体名
	 * @param attaName 附件名称
	 * @return 附件id
	 */
	String addAttachment(File file, String entityId, String entityName, String attaName) throws FrameworkException;

	/**
	 * 将文件（字节数组）保存到数据库中
	 * @param fileContent 二进制文件
	 * @param entityId 实体id
	 * @param entityName 实体名
	 * @param attaName 附件名称
	 * @return 附件id
	 */
	String addAttachment(byte[] fileContent, String entityId, String entityName, String attaName) throws FrameworkException;

	/** 增加附件(文件内容输入流, 存为LOB), 返回附件id */
	String addAttachment(String entityName, String entityId, String fileName, InputStream inputStream) throws FrameworkException;

	/** 复制源实体下的附件(LOB文件)到目标实体 */
	void copyAttachmentByLob(String srcEntityId, String srcEntityName, String destEntityId, String destEntityName) throws FrameworkException;

}
