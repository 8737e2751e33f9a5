/*
 * Works like AndOperation but joins the conditions with "or".
 */
package framework.common.tools.query.builder.operation;

/**
 * 条件或
 */
public class OrOperation extends JunctionOperation {

	public OrOperation(Operation... operations) {
		super(operations);
	}

	@Override
	protected String getJoiner() {
		return "or";
	}
}
