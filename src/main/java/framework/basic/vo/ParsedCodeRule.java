/*
 * Holds the parts parsed from one business code number: its year, the sno number, the position of
 * a custom string when one is present, and the encoding, as a serializable bean with plain getters
 * and setters.
 */
package framework.basic.vo;

import java.io.Serializable;

/**
 * 业务单号解析最小粒度单元
 *
 */
public class ParsedCodeRule implements Serializable{
	
	/**
	 * Fixed so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 7592793105253722187L;

	private Integer year; //年

	private Long sno;//尖线号

	private Integer scpos;//自定义字串位置，有自定义字符时才需要

	private String encoding;//编码

	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public Long getSno() {
		return sno;
	}

	public void setSno(Long sno) {
		this.sno = sno;
	}

	public Integer getScpos() {
		return scpos;
	}

	public void setScpos(Integer scpos) {
		this.scpos = scpos;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
}
