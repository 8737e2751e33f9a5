package framework.common.tools.ext;

import java.beans.PropertyDescriptor;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.ClassUtils;

/**
 * Bean 转换工具类(实体与DTO互转), 基于 commons-beanutils
 * <p>
 * 复制规则(源值为 null 的属性不复制):
 * <ul>
 * <li>同名属性, 值可赋给目标类型时直接复制; 集合/Map 属性仅在两边泛型类型相同时复制</li>
 * <li>目标属性 xxxId 而源只有 bean 属性 xxx 时, 取 xxx.id (如 Code.parent → CodeDTO.parentId)</li>
 * <li>目标 bean 属性 xxx 而源有 xxxId 时, 目标已有同 id 的对象则保留, 否则设为只带 id 的新对象
 * (如 CodeDTO.parentId → Code.parent, 供 JPA 按 id 关联)</li>
 * <li>同名 bean 属性类型不同时, 浅转换为目标类型(只复制简单属性及 xxxId), 读取失败(如延迟加载)时跳过</li>
 * </ul>
 */
public final class BeanUtils {

	private static final String ID = "id";

	private BeanUtils() {
	}

	/**
	 * 将列表中的每个对象转换为目标类型
	 *
	 * @param targetClass 目标类型(需有无参构造)
	 * @param source 源列表, null 得空列表
	 * @param includeProperties 只复制这些属性, null 表示全部
	 * @param excludeProperties 不复制这些属性, 可为 null
	 */
	public static <E> List<E> transformList(Class<E> targetClass, List<?> source, String[] includeProperties,
			String[] excludeProperties) {
		List<E> result = new ArrayList<E>();
		if (source == null) {
			return result;
		}
		for (Object src : source) {
			if (src == null) {
				result.add(null);
				continue;
			}
			E target = newInstance(targetClass);
			copyProperties(src, target, includeProperties, excludeProperties);
			result.add(target);
		}
		return result;
	}

	/**
	 * 将列表中的每个对象转换为目标类型, 复制全部属性
	 */
	public static <E> List<E> transformList(List<?> source, Class<E> targetClass) {
		return transformList(targetClass, source, null, null);
	}

	/**
	 * 将源对象的属性复制到目标对象
	 *
	 * @return 目标对象; 源或目标为 null 时返回 null
	 */
	public static Object transformNotGeneric(Serializable source, Serializable target) {
		if (source == null || target == null) {
			return null;
		}
		copyProperties(source, target, null, null);
		return target;
	}

	/**
	 * 按类注释中的规则将源对象的非 null 属性复制到目标对象
	 *
	 * @param includeProperties 只复制这些属性, null 表示全部
	 * @param excludeProperties 不复制这些属性, 可为 null
	 * @return 目标对象
	 */
	public static <T> T copyProperties(Object source, T target, String[] includeProperties, String[] excludeProperties) {
		copy(source, target, includeProperties, excludeProperties, true);
		return target;
	}

	private static void copy(Object source, Object target, String[] includes, String[] excludes, boolean deep) {
		List<String> inc = includes == null ? null : Arrays.asList(includes);
		List<String> exc = excludes == null ? null : Arrays.asList(excludes);
		for (PropertyDescriptor td : PropertyUtils.getPropertyDescriptors(target)) {
			String name = td.getName();
			Method writer = td.getWriteMethod();
			if (writer == null || td.getPropertyType() == null || (inc != null && !inc.contains(name))
					|| (exc != null && exc.contains(name))) {
				continue;
			}
			Class<?> type = td.getPropertyType();
			try {
				Object value = convert(source, target, name, type, writer, deep);
				if (value != null) {
					writer.invoke(target, value);
				}
			} catch (Exception e) {
				if (deep) {
					throw new IllegalStateException("复制属性 " + name + " 出错", e);
				}
				// 浅转换时读取失败(如延迟加载)的属性跳过
			}
		}
	}

	/** 求目标属性要设置的值, null 表示不设置; 浅转换(deep 为 false)时不处理 bean 属性 */
	private static Object convert(Object source, Object target, String name, Class<?> type, Method writer, boolean deep)
			throws Exception {
		if (isBean(type)) {
			if (!deep) {
				return null;
			}
			// 源有 xxxId: 按 id 关联
			Object refId = read(source, name + "Id");
			if (refId != null && isSimple(refId.getClass()) && hasWritableId(type)) {
				Object current = read(target, name);
				if (current != null && refId.equals(read(current, ID))) {
					return null;
				}
				Object ref = newOrNull(type);
				if (ref != null) {
					PropertyUtils.setSimpleProperty(ref, ID, refId);
				}
				return ref;
			}
		}
		Object value = read(source, name);
		if (value == null) {
			if (name.length() > 2 && name.endsWith("Id")) {
				// 目标 xxxId, 源 bean 属性 xxx: 取 xxx.id
				Object ref = read(source, name.substring(0, name.length() - 2));
				Object id = ref == null || isSimple(ref.getClass()) ? null : read(ref, ID);
				if (id != null && ClassUtils.isAssignable(id.getClass(), type, true)) {
					return id;
				}
				return id != null && type == String.class ? id.toString() : null;
			}
			return null;
		}
		if (value instanceof Collection || value instanceof Map) {
			Method reader = PropertyUtils.getPropertyDescriptor(source, name).getReadMethod();
			Type srcType = reader.getGenericReturnType();
			Type dstType = writer.getGenericParameterTypes()[0];
			return type.isInstance(value) && srcType.equals(dstType) ? value : null;
		}
		if (ClassUtils.isAssignable(value.getClass(), type, true)) {
			return value;
		}
		if (isBean(type) && !isSimple(value.getClass())) {
			// 同名 bean 属性类型不同: 浅转换
			Object nested = newOrNull(type);
			if (nested != null) {
				copy(value, nested, null, null, false);
			}
			return nested;
		}
		return null;
	}

	/**
	 * 读取属性(可为 a.b 的路径), 失败时抛出 IllegalArgumentException
	 */
	public static Object getProperty(Object bean, String name) {
		try {
			return PropertyUtils.getProperty(bean, name);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法读取属性 " + name + ": " + e.getMessage(), e);
		}
	}

	/**
	 * 设置属性, 失败时抛出 IllegalArgumentException
	 */
	public static void setProperty(Object bean, String name, Object value) {
		try {
			PropertyUtils.setProperty(bean, name, value);
		} catch (Exception e) {
			throw new IllegalArgumentException("无法设置属性 " + name + ": " + e.getMessage(), e);
		}
	}

	private static boolean hasWritableId(Class<?> type) {
		for (PropertyDescriptor pd : PropertyUtils.getPropertyDescriptors(type)) {
			if (ID.equals(pd.getName()) && pd.getWriteMethod() != null) {
				return true;
			}
		}
		return false;
	}

	/** 读取可读属性的值, 不可读时返回 null */
	private static Object read(Object bean, String name) throws Exception {
		if (bean == null || !PropertyUtils.isReadable(bean, name)) {
			return null;
		}
		return PropertyUtils.getSimpleProperty(bean, name);
	}

	private static Object newOrNull(Class<?> type) {
		try {
			return type.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	private static <E> E newInstance(Class<E> type) {
		try {
			return type.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("无法实例化 " + type.getName(), e);
		}
	}

	private static boolean isSimple(Class<?> type) {
		return ClassUtils.isPrimitiveOrWrapper(type) || CharSequence.class.isAssignableFrom(type)
				|| Number.class.isAssignableFrom(type) || Date.class.isAssignableFrom(type) || type.isEnum()
				|| type.isArray() || Class.class == type;
	}

	/** 可实例化的 bean 类型(非简单类型、集合、Map、接口或抽象类) */
	private static boolean isBean(Class<?> type) {
		return !isSimple(type) && !Collection.class.isAssignableFrom(type) && !Map.class.isAssignableFrom(type)
				&& !type.isInterface() && !Modifier.isAbstract(type.getModifiers()) && type != Object.class;
	}
}
