/*
 * Looks up Attachment rows by passing HQL strings with named-parameter maps to
 * getSQLSupportDAO().findListByQueryString. It also resolves the upload size limit and the storage
 * directory from system variables read through ISystemVarService. Both public path methods call
 * the private getUploadPath(entityName, relativePath), which picks a config key by
 * operating-system name and adds an entity subfolder. isAttachementExist ties the two together: it
 * loads the row, then checks that the file exists under the resolved absolute path.
 */
package framework.basic.dao.impl;

import framework.basic.dao.IAttachmentDAO;
import framework.basic.domain.Attachment;
import framework.basic.domain.SystemVar;
import framework.basic.service.ISystemVarService;
import framework.basic.web.SystemVarConstants;
import framework.common.tools.FrameworkConstants;
import framework.common.tools.ext.ListUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service("attachmentDAO")
public class AttachmentDAO extends DefaultDataSourceDAO<Attachment,String> implements IAttachmentDAO {
	
	@Resource
	private ISystemVarService systemVarService;

	@Override
	public Attachment getAttachmentById(String id) {
		return this.get(id);
	}

	@Override
	public List<Attachment> getAttachmentListByIds(String... ids) {
		return this.get(ids);
	}
	

	@Override
	public Integer getAttachmentCountByEntity(String entityId,
			String entityName) {
		String hql = "select count(*) from Attachment t where t.entityId = :entityId and t.entityName = :entityName";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entityId", entityId);
		params.put("entityName", entityName);
		// An aggregate count yields a single row, so element 0 holds the count.
		return (Integer) getSQLSupportDAO().findListByQueryString(hql, params).get(0);
	}

	@Override
	public Attachment getAttachmentByEntity(String entityId,
			String entityName) {
		// Reuses the unordered list query and keeps its first element, so with several attachments
		// which one comes back is not fixed by this query.
		List<Attachment> attachmentList = this.getAttachmentListByEntity(entityId, entityName);
		return ListUtils.getFristObjectInList(attachmentList);
	}

	@Override
	public List<Attachment> getAttachmentListByEntity(String entityId,
			String entityName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entityName", entityName);
		params.put("entityId", entityId);
		return getSQLSupportDAO().findListByQueryString("from Attachment t where t.entityName = :entityName and entityId = :entityId", params);
	}

	@Override
	public List<Attachment> getAttachmentsByEntitys(String[] entityIds, String entityName) {
		List<Attachment> list = new ArrayList<Attachment>();
		// Runs one query per entity ID and drops entities with no attachment, so the result can be
		// shorter than entityIds and its positions need not match.
		for (String entityId : entityIds) {
			Attachment attachment = this.getAttachmentByEntity(entityId , entityName);
			if(attachment != null){
				list.add(attachment);
			}
		}
		return list;
	}
	@Override
	public Attachment getNewestAttachmentByEntity(String entityId,
			String entityName, String name) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("entityName", entityName);
		params.put("entityId", entityId);
		// Sorting by version descending puts the highest version at index 0; with no match the
		// method returns null.
		List<Attachment> fileList = getSQLSupportDAO().findListByQueryString("from Attachment t where t.name = :name and t.entityName = :entityName and entityId = :entityId order by t.version desc", params);
		if (fileList.size() > 0) {
			return fileList.get(0);
		}
		return null;
	}

	@Override
	public List<Attachment> getNewestAttachmentListByEntity(String entityId,
			String entityName) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("entityName", entityName);
		params.put("entityId", entityId);
		// Uses the same query as getAttachmentListByEntity and does not filter by version, so
		// every version of every file is returned.
		List<Attachment> fileList = getSQLSupportDAO().findListByQueryString(
				"from Attachment t where t.entityName = :entityName and entityId = :entityId",
				params);
		return fileList;
	}

	/**
	 * Description:封装文件上传大小方法, 取配置文件的值
	 *
	 * @param: 无
	 * @return: 上传大小的最大限制值，单位为byte
	 */
	@Override
	public long getMaxUploadSize(){
		SystemVar systemVar = systemVarService.getSystemVarByKey("upload.size");
		String value = null;
		if(systemVar != null){
			value = systemVar.getValue();
			// An empty configured value counts as unset, so the default limit applies.
			if (value.equals("")) {
				value = null;
			}
		}
		// The value is read as an int number of bytes, for example "10485760" gives 10485760;
		// non-numeric text throws NumberFormatException.
		return value == null ? SystemVarConstants.DEFAULT_MAX_UPLOAD_SIZE : Integer.parseInt(value);
	}

	@Override
	public List<Attachment> getSepecialAttachmentListByEntity(String entityId,
			String entityName, String name) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("entityName", entityName);
		params.put("entityId", entityId);
		List<Attachment> fileList = getSQLSupportDAO().findListByQueryString("from Attachment t where t.name = :name and t.entityName = :entityName and entityId = :entityId", params);
		return fileList;
	}
	@Override
	public int getAttachmentVersion(String entityId,
			String entityName, String fileName) {
		String hql = "select max(t.version) from Attachment t where t.name = :name and t.entityName = :entityName and t.entityId = :entityId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", fileName);
		params.put("entityName", entityName);
		params.put("entityId", entityId);
		List count = getSQLSupportDAO().findListByQueryString(hql, params);
		// max over zero matching rows still yields one row holding null, so a file with no earlier
		// versions gives 0; versions 1 and 3 would give 3.
		if (count.get(0) != null) {
			return (Integer) count.get(0);
		} else {
			return 0;
		}
	}
	/**
	 * Description: 获取上传文件物理存储路径,无路径配置，默认为当前项目下
	 *
	 * @param entityName 所属包名
	 * @return 返回待物理存储的绝对路径
	 */
	@Override
	public String getUploadPath(String entityName) {
		// Passes PROJECT_PATH as the prefix, which only appears in the result for a Windows
		// relative setting or the fallback path.
		return getUploadPath(entityName, FrameworkConstants.PROJECT_PATH);
	}
	
	/**
	 * Description: 获取上传文件物理存储路径,有路径配置，取配置值，默认是附件所在包下
	 *
	 * @param entityName 所属包名
	 * @return 返回当前项目相对路径(以/开头)
	 */
	@Override
	public String getRelativeUploadPath(String entityName) {
		// An empty prefix leaves the configured or fallback path without the project root.
		return getUploadPath(entityName, "");
	}

	/**
	 * 查找无效附件
	 * @return： 列表
	 */
	@Override
	public List<Attachment> getRubbishAttachments() {
		// Treats an entity ID of '0', 'null', '' or 'NaN', or a null one, as not linked to any
		// entity.
		List<Attachment> fileList = getSQLSupportDAO().findListByQueryString(
				"from Attachment t where  (t.entityId = '0' or t.entityId = 'null' or t.entityId is null or t.entityId = '' or t.entityId = 'NaN')", 
				new HashMap<String, Object>());
		return fileList;
	}

	/**
	 * 校验附件是否同事存在于 文件系统和数据库中
	 * @param: String  attachmentId 附件ID
	 * @return: boolean 是否存在
	 */
	@Override
	public boolean isAttachementExist(String attachmentId) {
		Attachment atta = this.getAttachmentById(attachmentId);
		if (atta == null) {
			return false;
		}
		// The resolved path always ends with a separator, so the stored file name is appended
		// directly; the absolute variant is used here.
		File fl = new File (getUploadPath(atta.getEntityName()) + atta.getFileName());
		return fl.exists();
	}

	/**
	 * Description: 获取上传文件物理存储路径
	 *
	 * @param entityName 所属包名
	 * @param relativePath
	 *            相对路径前缀
	 * @return 返回待物理存储的路径:1)如果是相对路径：则返回为当前项目的相对路径,2)如果是绝对路径，则返回配置的路径
	 */
	private String getUploadPath(String entityName, String relativePath) {
		// Stays empty except on Linux, where it puts a leading "/" on the fallback path.
		String fengge = "";// 分隔符
		String os = System.getProperty("os.name");// 得到操作系统的名称
		SystemVar systemVar = null;
		// The OS-name test is case-insensitive. Linux prefers linux.upload.path and falls back to
		// upload.path, while every other OS reads upload.path only.
		if (os != null && os.toLowerCase().indexOf("linux") != -1) {
			fengge = "/";
			systemVar = systemVarService.getSystemVarByKey("linux.upload.path");
			if (systemVar == null) {
				systemVar = systemVarService.getSystemVarByKey("upload.path");
			}
		} else {
			systemVar = systemVarService.getSystemVarByKey("upload.path");
		}
		if (StringUtils.isNotEmpty(entityName)) {
			// 取配置路径，如无路径配置，返回当前项目中 atta目录
			if (systemVar != null
					&& StringUtils.isNotEmpty(systemVar.getValue())) {
				// On Windows, a setting without ':' has no drive letter and is treated as
				// relative. For example, value "upload", entity "doc" and prefix "" give
				// "upload\doc\".
				if (systemVar.getValue().indexOf(":") == -1
						&& os != null && os.toLowerCase().indexOf("windows") != -1) { // 不包含:，WINDOWS
					return relativePath + systemVar.getValue() + File.separator
							+ entityName + File.separator;
				}

				// A Windows drive path, or any Linux value such as "/data/up", is used as-is; with
				// entity "doc" the result is "/data/up/doc/".
				return systemVar.getValue() + File.separator + entityName
						+ File.separator;
			}
		} else {
			// 取配置路径，如无路径配置
			if (systemVar != null && systemVar.getValue().indexOf(":") == -1
					&& os != null && os.toLowerCase().indexOf("windows") != -1) { // 不包含:
				// 属于windows的相对路径
				return relativePath + systemVar.getValue() + File.separator;
			}

			// 属于windows的绝对路径或者属于linux下的相对或者绝对路径
			if (systemVar != null
					&& StringUtils.isNotEmpty(systemVar.getValue())) {
				return systemVar.getValue() + File.separator;
			}
		}

		// 返回相对路径.当系统漏配置信息时，保证能有返回值
		return fengge + relativePath + "atta" + File.separator;
	}

	/**
	 * The accessor pair lets the service be supplied outside annotation injection.
	 */
	public ISystemVarService getSystemVarService() {
		return systemVarService;
	}

	public void setSystemVarService(ISystemVarService systemVarService) {
		this.systemVarService = systemVarService;
	}
}
