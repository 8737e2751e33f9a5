package framework.web.ui;

import framework.basic.dto.CodeDTO;
import framework.common.tools.ext.BeanUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 界面组件使用的代码缓存及对象转换
 */
public class UIComponents {

	/** 全部代码的缓存, 键为层次编码(layerOrder) */
	public static final Map<String, CodeDTO> CODE_MAP = Collections.synchronizedMap(new LinkedHashMap<String, CodeDTO>());

	/**
	 * 将列表中的每个对象转换为目标类型, 规则见 {@link BeanUtils}
	 */
	public static <E> List<E> transformList(List<?> source, Class<E> targetClass) {
		return BeanUtils.transformList(source, targetClass);
	}

	/**
	 * 将源对象的非 null 属性复制到目标对象, 规则见 {@link BeanUtils}
	 *
	 * @return 目标对象; 源为 null 时原样返回目标对象
	 */
	public static Object transform(Object source, Object target) {
		if (source == null || target == null) {
			return target;
		}
		return BeanUtils.copyProperties(source, target, null, null);
	}
}
