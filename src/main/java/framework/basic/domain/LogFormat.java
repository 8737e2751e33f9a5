/*
 * Maps one rule for formatting operation-log text to pub_log_format. A rule is chosen by matching
 * an intercepted method's class name and method name against className and methodName. The rule
 * says which arguments to use through parameterIndexs and how to render them through format, and
 * it also supplies the operator type and module name written to the log. getAllLogFormat loads
 * every rule sorted by class and then method.
 */
package framework.basic.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 操作日志格式: 按 类名.方法名 匹配被拦截的方法
 * <p>
 * format 为 groovy 脚本或含 {0.prop} 占位符的模板; parameterIndexs 为逗号分隔的参数下标。
 */
@Entity
@Table(name = "pub_log_format")
@NamedQueries({
	// Sorting by class and then method groups all rules for one class together, with methods in
	// name order inside each group.
	@NamedQuery(name = "getAllLogFormat", query = "from LogFormat l order by l.className, l.methodName")
})
public class LogFormat implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GenericGenerator(name = "system-uuid", strategy = "framework.basic.generators.UUIDGenerator")
	@GeneratedValue(generator = "system-uuid")
	@Column(name = "id", length = 64)
	private String id;

	/** 类全名 */
	@Column(name = "class_name")
	private String className;

	/** 方法名 */
	@Column(name = "method_name")
	private String methodName;

	/** 日志格式 */
	@Column(name = "format", length = 4000)
	private String format;

	/** 参与格式化的参数下标 */
	@Column(name = "parameter_indexs")
	private String parameterIndexs;

	/** 操作类型 */
	@Column(name = "operator_type")
	private String operatorType;

	/** 模块名 */
	@Column(name = "module_name")
	private String moduleName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	// Holds up to 4000 characters. In the placeholder form, {0.prop} reads a property of the first
	// selected argument.
	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	// Indexes count from zero over the intercepted method's arguments. For example, "0,2" selects
	// the first and third arguments, which the format then refers to in that order.
	public String getParameterIndexs() {
		return parameterIndexs;
	}

	public void setParameterIndexs(String parameterIndexs) {
		this.parameterIndexs = parameterIndexs;
	}

	public String getOperatorType() {
		return operatorType;
	}

	public void setOperatorType(String operatorType) {
		this.operatorType = operatorType;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}
}
