/*
 * Contract for named caches: get, add, remove and list names, plus a "like" lookup that the
 * implementations here resolve by name prefix.
 */
package framework.basic.cache;

import java.util.List;

public interface  CacheManager{
	public List<Cache> getCache4Like(String name);
	
	public Cache getCache(String name);
	
	
	public Cache addCache(Cache cache);
	
	/**
	 * 删除缓存key
	 */
	public Cache removeCache(String name);
	
	
	public List<String> geNames();
}
