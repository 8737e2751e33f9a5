/*
 * Pairs a string key with a Serializable value so that a whole Cache, elements included, can be
 * serialized.
 */
package framework.basic.cache;

import java.io.Serializable;

/**
 * 框架缓存中的一个键值
 */
public class Element implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private Serializable value;

	public Element(String key, Serializable value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	/**
	 * Returns the stored value as Object, so callers cast it back to the type they put in.
	 */
	public Object getValue() {
		return value;
	}
}
