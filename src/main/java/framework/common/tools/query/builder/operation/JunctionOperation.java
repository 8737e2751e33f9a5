/*
 * Keeps child conditions in insertion order and renders them as one HQL fragment. Each non-blank
 * child is wrapped in parentheses and joined by the subclass's word. Every child receives the same
 * alias and writes its parameters into the shared params map.
 */
package framework.common.tools.query.builder.operation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 多个条件的组合(and / or)
 */
public abstract class JunctionOperation implements Operation {

	private final List<Operation> operations = new ArrayList<Operation>();

	protected JunctionOperation(Operation[] operations) {
		if (operations != null) {
			for (Operation operation : operations) {
				append(operation);
			}
		}
	}

	/**
	 * 追加一个条件, null 忽略
	 */
	public JunctionOperation append(Operation operation) {
		if (operation != null) {
			operations.add(operation);
		}
		return this;
	}

	/**
	 * @return 连接词: and / or
	 */
	protected abstract String getJoiner();

	@Override
	public String toHql(String alias, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		for (Operation operation : operations) {
			String fragment = operation.toHql(alias, params);
			// Blank children are dropped, so and(a, empty, b) renders "(a) and (b)". With no
			// non-blank child the result is null, which an enclosing junction skips in turn.
			if (fragment == null || fragment.trim().length() == 0) {
				continue;
			}
			if (hql.length() > 0) {
				hql.append(' ').append(getJoiner()).append(' ');
			}
			hql.append('(').append(fragment).append(')');
		}
		return hql.length() == 0 ? null : hql.toString();
	}
}
