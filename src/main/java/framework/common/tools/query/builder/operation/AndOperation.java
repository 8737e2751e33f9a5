/*
 * Joins its conditions with "and", each wrapped in parentheses, through JunctionOperation.
 */
package framework.common.tools.query.builder.operation;

/**
 * 条件与
 */
public class AndOperation extends JunctionOperation {

	public AndOperation(Operation... operations) {
		super(operations);
	}

	@Override
	protected String getJoiner() {
		return "and";
	}
}
