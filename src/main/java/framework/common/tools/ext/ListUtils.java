package framework.common.tools.ext;

import java.util.List;

/**
 * List 工具类
 */
public final class ListUtils {

	private ListUtils() {
	}

	/**
	 * 取列表的第一个元素
	 *
	 * @return 第一个元素, 列表为 null 或空时返回 null
	 */
	public static <T> T getFristObjectInList(List<T> list) {
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}
}
