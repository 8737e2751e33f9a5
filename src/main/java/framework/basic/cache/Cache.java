/*
 * Holds Element objects by string key in insertion order and evicts the oldest entries whenever a
 * put pushes the count past maxElementsInMemory.
 */
package framework.basic.cache;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 框架缓存: 按键保存 Element; 参数与 ehcache 的缓存参数对应
 */
public class Cache implements Serializable {

	private static final long serialVersionUID = 1L;

	String name;

	/** 内存中最多元素数, 超出时移除最早放入的 */
	int maxElementsInMemory = 10000;

	boolean overflowToDisk = false;

	/** 永不过期 */
	boolean eternal = true;

	int timeToLiveSeconds = 0;

	int timeToIdleSeconds = 0;

	/**
	 * The LinkedHashMap keeps insertion order, so the first key returned by its iterator is always
	 * the oldest entry, and the eviction loop in put relies on that.
	 */
	private Map<String, Element> elements = new LinkedHashMap<String, Element>();

	public Cache(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getMaxElementsInMemory() {
		return maxElementsInMemory;
	}

	public Element get(String key) {
		return elements.get(key);
	}

	public void put(Element element) {
		// Removing before putting moves a re-put key to the end of the order, so it counts as the
		// newest entry rather than keeping its old place.
		elements.remove(element.getKey());
		elements.put(element.getKey(), element);
		// A limit of zero or less turns off eviction. With a limit of 2 holding keys a and b,
		// putting c removes a.
		while (elements.size() > maxElementsInMemory && maxElementsInMemory > 0) {
			elements.remove(elements.keySet().iterator().next());
		}
	}

	/**
	 * Returns the map's live view, so removing a key through it removes that element from the
	 * cache.
	 */
	public Set<String> keySet() {
		return elements.keySet();
	}
}
