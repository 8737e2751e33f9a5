/*
 * Maps the metadata of one uploaded file to a pub_attachment row. The file content is not held
 * here: fileId points to where the bytes are stored, and entityId with entityName tie the row to
 * the record that owns it. The named query takes a bare fragment and wraps it in wildcards itself.
 * For example, "abc" matches a stored name such as "x_abc_1.doc", and results come newest first by
 * recordDate. Each attachment gets its id from the generator class named on the id field when it
 * is first saved.
 */
package framework.basic.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 附件
 */
@Entity
@Table(name = "pub_attachment")
@NamedQueries({
	// 按存储文件名的某一部分查询, 最新的在前
	@NamedQuery(name = "attachmentDAO.getAttachmentByFileName", query = "from Attachment t where t.fileName like concat('%', :fileName, '%') order by t.recordDate desc")
})
public class Attachment implements Serializable {

	private static final long serialVersionUID = 1L;

	// Left null by callers of a new entity. The generator strategy fills it when the entity is
	// first persisted.
	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 所属实体ID */
	@Column(name = "entity_id")
	private String entityId;

	/** 所属实体名 */
	@Column(name = "entity_name")
	private String entityName;

	/** 原文件名 */
	@Column(name = "name")
	private String name;

	/** 存储文件名 */
	@Column(name = "file_name")
	private String fileName;

	/** 文件后缀 */
	@Column(name = "file_type")
	private String fileType;

	/** 版本号 */
	@Column(name = "version")
	private Integer version;

	/** 上传时间 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "record_date")
	private Date recordDate;

	/** 文件大小(字节) */
	@Column(name = "file_size")
	private Integer size;

	/** 数据库(LOBFile)或MongoDB中的文件ID */
	@Column(name = "file_id")
	private String fileId;

	/** 上传人 */
	@Column(name = "recorder")
	private String recorder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// The stored name may differ from the original name in name. The named query searches this
	// column, not the original name.
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}

	// Held as Integer, so sizes above 2147483647 bytes do not fit this column's Java type.
	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	// Read together with where the file was stored: it is a row id for database storage or a
	// GridFS id for MongoDB storage.
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}
}
