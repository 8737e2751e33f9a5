/*
 * Maps one filled-in copy of a form to pub_form_store. It keeps the entered content as a large
 * text column loaded together with the row. The row is linked to a Form by plain formId and to a
 * process instance by bpmId; neither is an entity relation, so nothing cascades or checks them.
 * The named query finds stores by bpmId.
 */
package framework.basic.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 表单填写内容
 */
@Entity
@Table(name = "pub_form_store")
@NamedQueries({
	// Returns a list, so several stores with the same bpmId all come back, and an unknown bpmId
	// gives an empty list.
	@NamedQuery(name = "FormStoreDAO.queryFormStoreByBpmId", query = "from FormStore f where f.bpmId = :bpmId")
})
public class FormStore implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 表单ID */
	@Column(name = "form_id")
	private String formId;

	/** 流程(BPM)ID */
	@Column(name = "bpm_id")
	private String bpmId;

	/** 附件ID, 以 "space" 连接 */
	@Column(name = "att_id", length = 4000)
	private String attId;

	/** 表单内容 */
	@Lob
	@Basic(fetch = FetchType.EAGER)
	@Column(name = "content")
	private String content;

	/** 填写人(账号ID) */
	@Column(name = "recorder")
	private String recorder;

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "record_date")
	private Date recordDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFormId() {
		return formId;
	}

	public void setFormId(String formId) {
		this.formId = formId;
	}

	public String getBpmId() {
		return bpmId;
	}

	public void setBpmId(String bpmId) {
		this.bpmId = bpmId;
	}

	// Holds several attachment ids joined by the separator described on the field. The column caps
	// the joined text at 4000 characters, so long lists of ids may not fit.
	public String getAttId() {
		return attId;
	}

	public void setAttId(String attId) {
		this.attId = attId;
	}

	// Mapped as a LOB with eager fetch, so reading any FormStore row loads the full content at
	// once.
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRecorder() {
		return recorder;
	}

	public void setRecorder(String recorder) {
		this.recorder = recorder;
	}

	public Date getRecordDate() {
		return recordDate;
	}

	public void setRecordDate(Date recordDate) {
		this.recordDate = recordDate;
	}
}
