/*
 * Carries one GridFS file between callers and storage: a lookup id, a file name and the content
 * stream. It is not a JPA entity or Serializable, so it cannot be persisted through Hibernate or
 * sent over JMS as is.
 */
package framework.basic.domain;

import java.io.InputStream;

/**
 * MongoDB GridFS 中的文件(桶名为类名 MongoDBFile), 按元数据 id 查找
 */
public class MongoDBFile {

	/** 文件ID */
	private String id;

	/** 文件名 */
	private String fileName;

	/** 文件内容 */
	private InputStream file;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * A plain InputStream can be read only once, so the content must be copied if more than one
	 * reader needs it.
	 */
	public InputStream getFile() {
		return file;
	}

	public void setFile(InputStream file) {
		this.file = file;
	}
}
