/*
 * SMS message entity whose deliver step posts one URL-encoded form to an HTTP gateway for all
 * receivers. Gateway credentials and a debug switch are read from system variables through the
 * systemVarService bean on each send, and the URL comes from framework properties. The call
 * succeeds only on HTTP 200 with either no returnstatus tag or one equal to Success, ignoring
 * case. Anything else throws and leaves the message unsent.
 */
package framework.basic.message.domain;

import framework.basic.service.ISystemVarService;
import framework.basic.web.SystemVarConstants;
import framework.common.cache.InitServletBase;
import framework.common.tools.prop.PropertiesUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

/**
 * 短信: 以 HTTP POST 提交到短信网关(framework.properties 的 sms.url),
 * 网关账号取自系统变量 smsuserid / smsaccount / smspassword; 系统变量 smsdebug 为 true 时只记日志。
 * <p>
 * 表单参数: action=send, userid, account, password, mobile(逗号分隔), content, sendTime, extno;
 * 网关返回 HTTP 200, 返回体含 &lt;returnstatus&gt; 时须为 Success。
 */
@Entity
@Table(name = "pub_sms_message")
@NamedQueries({
	@NamedQuery(name = "SMSMessage.getSMSMessageList", query = "from SMSMessage m order by m.createTime desc")
})
public class SMSMessage extends Message {

	private static final long serialVersionUID = 1L;

	/** 默认网关地址 */
	public static final String DEFAULT_SMS_URL = "http://127.0.0.1:8095/sms.aspx";

	public SMSMessage() {
		setType(SMS_MESSAGE);
	}

	@Override
	protected boolean isDebugMode() {
		// The entity's own debug flag takes precedence; the system variable is consulted only when
		// that flag is off.
		if (super.isDebugMode()) {
			return true;
		}
		String debug = getSystemVar(SystemVarConstants.SMS_DEBUG);
		// Only "true" in any case, or exactly "1", enables debug; a missing variable or absent
		// bean gives null and therefore false.
		return "true".equalsIgnoreCase(debug) || "1".equals(debug);
	}

	@Override
	protected void deliver() throws Exception {
		String[] receivers = getReceivers();
		if (receivers.length == 0) {
			throw new IllegalStateException("短信[" + getId() + "]没有接收号码");
		}
		StringBuilder form = new StringBuilder("action=send");
		appendParam(form, "userid", getSystemVar(SystemVarConstants.SMS_USERID));
		appendParam(form, "account", getSystemVar(SystemVarConstants.SMS_ACCOUNT));
		appendParam(form, "password", getSystemVar(SystemVarConstants.SMS_PASSWORD));
		// All numbers go in one request, rejoined with plain commas whatever separators the
		// receiver field used.
		appendParam(form, "mobile", StringUtils.join(receivers, ","));
		appendParam(form, "content", getContent());
		// sendTime and extno are sent empty rather than left out.
		appendParam(form, "sendTime", "");
		appendParam(form, "extno", "");
		// The byte length must be known up front for fixed-length streaming.
		byte[] body = form.toString().getBytes("UTF-8");

		String url = StringUtils.defaultIfEmpty(PropertiesUtils.getDefaultPropertiesValue("sms.url"), DEFAULT_SMS_URL);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Fixed-length mode sends a Content-Length header and streams the body without
			// buffering it.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			// Error statuses carry their body on the error stream, which may be null; read then
			// returns an empty string.
			String response = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("短信网关返回 HTTP " + status + ": " + response);
			}
			String returnStatus = StringUtils.substringBetween(response, "<returnstatus>", "</returnstatus>");
			// substringBetween returns null when the tags are missing, so a response without
			// returnstatus is accepted.
			if (returnStatus != null && !"Success".equalsIgnoreCase(returnStatus.trim())) {
				throw new IllegalStateException("短信网关拒绝发送: " + response);
			}
			LOG.info("短信[{}]已提交网关: {}", getId(), getReceiver());
		} finally {
			conn.disconnect();
		}
	}

	private static String getSystemVar(String key) {
		ISystemVarService systemVarService = (ISystemVarService) InitServletBase.getBean("systemVarService");
		return systemVarService == null ? null : systemVarService.getValue(key);
	}

	private static void appendParam(StringBuilder form, String name, String value) throws Exception {
		// Null values become empty strings and each value is URL-encoded as UTF-8: content "a b&c"
		// is sent as content=a+b%26c. Names are appended unencoded.
		form.append('&').append(name).append('=').append(URLEncoder.encode(StringUtils.defaultString(value), "UTF-8"));
	}

	// Drains the stream in 4 KB chunks, decodes the bytes as UTF-8 and closes the stream even if
	// reading fails.
	private static String read(InputStream in) throws Exception {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buffer.write(b, 0, n);
			}
			return new String(buffer.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
