/*
 * Serializable snapshot of a logged-in user: account, session id, company, names and client
 * address, plus a live session reference excluded from serialization.
 */
package framework.basic.web;

import java.io.Serializable;

/**
 * 登录用户的简要信息(在线用户列表、日志、附件上传人)
 */
public class SimpleUserView implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 账号ID */
	private String accountId;

	/** 会话ID */
	private String sessionId;

	/** 会话(HttpSession), 不序列化 */
	private transient Object session;

	/** 单位ID */
	private String compId;

	/** 单位名称 */
	private String compName;

	/** 姓名 */
	private String name;

	/** 登录名 */
	private String loginName;

	/** 客户端地址 */
	private String remoteAddr;

	public String getAccountId() {
		return accountId;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * The session is transient, so after deserialization this returns null while sessionId
	 * survives; being typed Object, it must be cast by callers.
	 */
	public Object getSession() {
		return session;
	}

	/**
	 * Stores the reference as given; nothing checks its type.
	 */
	public void setSession(Object session) {
		this.session = session;
	}

	public String getCompId() {
		return compId;
	}

	public void setCompId(String compId) {
		this.compId = compId;
	}

	public String getCompName() {
		return compName;
	}

	public void setCompName(String compName) {
		this.compName = compName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}
}
