/*
 * Row map whose lookups fall back to a case-insensitive key match.
 */
package framework.basic.task.event;

import java.util.HashMap;
import java.util.Map;

/**
 * 驱动源的一行数据: 列名不区分大小写(脚本中 $result.col 取 "COL" 列)
 */
public class DriveMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	@Override
	public Object get(Object key) {
		// Exact keys are found directly; otherwise a linear scan returns the first
		// case-insensitive match, so get("col") finds "COL".
		if (key instanceof String && !super.containsKey(key)) {
			for (Map.Entry<String, Object> entry : entrySet()) {
				if (((String) key).equalsIgnoreCase(entry.getKey())) {
					return entry.getValue();
				}
			}
		}
		return super.get(key);
	}
}
