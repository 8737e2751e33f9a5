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
	 * @param attachmentRandomCode
	 * @return
	 */
	public String addAttachment(HttpServletRequest request, File attachmentRandomCode) throws FrameworkException;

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
	 * @param entityName
	 * @param entityId
	 * @throws FrameworkException
	 */
	void deleteAttachmentsByEntity(String entityName, String entityId) throws FrameworkException;

	void updateAttachmentsWithEntity(String[] attaIds, String entityName);

	/**
	 * @param attaIds attaIds
	 * @param entityName entityName
	 * @param entityId update entity Id
	 */
	void updateAttachmentsWithEntity(String[] attaIds, String entityName, String entityId);

	void updateAttachmentsWithEntity(List<Attachment> attachments, String entityName);

	void updateAttachment(HttpServletRequest request, String entityId, String entityName);

	/**
	 * @param entityName entityName
	 * @param entityId entityId
	 * @return
	 */
	String[] getAttachmentPaths(String entityName, String entityId);

	/**
	 * 获取相对路径
	 * @param entityName 实体名
	 * @param entityId id
	 * @return 路径数组
	 */
	String[] getRelativeAttachmentPaths(String entityName, String entityId);

	String[] getAttachmentNames(String entityName, String entityId);

	/**
	 * 删除指定附件
	 * @param att Attachment
	 * @throws FrameworkException 集成化异常
	 */
	void deleteAttachment(Attachment att) throws FrameworkException;

	/**
	 * 上传指定路径的文件
	 * @param absoluteFilePath 绝对路径
	 * @param entityName 实体名
	 * @param entityId id
	 * @return if true return a instance of Attachment
	 */
	Attachment addAttachment(String absoluteFilePath, String entityName, String entityId);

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
	 * @param fileId file id
	 * @param path absolute path from client like D:/school/a.doc
	 */
	void downloadAttachment(HttpServletResponse response, String fileId, String path);

	/**
	 * @param id 主键
	 * @param path absolute path from client like D:/school/a.doc
	 */
	void downloadAttachment(HttpServletResponse response, Long id, String path);

	/**
	 * 将fileName对应的文件存到restFile中
	 * @param response http响应
	 * @param fileName 文件名
	 * @param restFile 其他文件名
	 */
	void downloadAttachment(HttpServletResponse response, Attachment fileName, String restFile);

	/**
	 * @param entityName entity name
	 * @param entityId entity id
	 * @return 附件实例集合
	 */
	List<Attachment> getAttachmentListByEntity(String entityName, String entityId);

	/**
	 * @param ids 附件的主键数组
	 * @return 附件实例集合
	 */
	List<Attachment> getAttachmentListByIds(String... ids);

	/**
	 * 不同一个文件，email 这个entity的attachment，复制到emailPlan entity
	 * @param srcEntity src entity name 有时src 会有同entityName的Attachment，有时candidate 会有emailPlan 的Attachment. 所以，要根据entity name来做区分
	 * @param descEntity desc entity name
	 * @param descId update entity Id
	 * @throws FrameworkException
	 */
	void copyAttachment(String srcEntity, String srcId, String descEntity, String descId) throws FrameworkException;

	/**
	 * 不同一个文件，email 这个entity的attachment，复制到emailPlan entity
	 * @param srcEntity src entity name 有时src 会有同entityName的Attachment，有时candidate 会有emailPlan 的Attachment. 所以，要根据entity name来做区分
	 * @param descEntity desc entity name
	 * @param descId update entity Id
	 * @throws FrameworkException
	 */
	void copyAttachment(String srcEntity, String srcId, String descEntity, String descId, String srcType, String descType) throws FrameworkException;

	/**
	 * @param basePath 上传路径
	 * @return 返回封装的绝对路径
	 */
	String getUploadPath(String basePath);

	/**
	 * @param basePath 上传路径
	 * @return 返回相对路径 相对根目录（basePath）
	 */
	String getRelativeUploadPath(String basePath);

	/**
	 * @param entityName entity name
	 * @param isNeedLogin 是否需要登录
	 * @param entityId entity id
	 * @return 附件消息(渲染页面的属性)
	 */
	Map<String, Object> getAttachmentMessage(String entityName, Boolean isNeedLogin, String entityId) throws FrameworkException;

	/**
	 * @param tempPath 指定的文件路径
	 * @param entityName 实体名
	 * @param entityId 实体id
	 * @param randomCode 随机码
	 * @return 附件id
	 */
	String addAttachment(File tempPath, String entityName, String entityId, String randomCode) throws FrameworkException;

	/**
	 * 将文件（字节数组）保存到数据库中
	 * @param fileContent 二进制文件
	 * @param entityName 实体名
	 * @param entityId 实体id
	 * @param randomCode 随机码
	 * @return 附件id
	 */
	String addAttachment(byte[] fileContent, String entityName, String entityId, String randomCode) throws FrameworkException;

	/** 增加附件(文件内容输入流, 存为LOB), 返回附件id */
	String addAttachment(String entityName, String entityId, String fileName, InputStream inputStream) throws FrameworkException;

	/** 复制源实体下的附件(LOB文件)到目标实体 */
	void copyAttachmentByLob(String srcEntityId, String srcEntityName, String destEntityId, String destEntityName) throws FrameworkException;

}
