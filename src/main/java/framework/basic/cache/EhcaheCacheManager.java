/*
 * Maps framework caches onto Ehcache. Each element is stored under its own key, plus a
 * "bigmy"+name entry holding an empty framework Cache that carries the settings. getCache rebuilds
 * the framework cache from that marker and the other entries, so it only sees caches written by
 * addCache. The Ehcache manager is created lazily by whichever method runs first.
 */
package framework.basic.cache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EhcaheCacheManager implements CacheManager{

	public net.sf.ehcache.CacheManager manager=null;
	
	
	@Override
	public Cache getCache(String name) {
		if(manager==null){
			this.manager=net.sf.ehcache.CacheManager.create();
		}
		net.sf.ehcache.Cache cache=manager.getCache(name);
		// Without the marker entry the cache is treated as absent, even if Ehcache holds it.
		net.sf.ehcache.Element frameworkCache=cache==null?null:cache.get("bigmy"+name);
		if(frameworkCache==null){
			return null;
		}
		
		Cache bigmy=(Cache) frameworkCache.getValue();
		List<Object> keys=cache.getKeys();
		if(keys!=null){
			for(Object object:keys){
				if(object.equals("bigmy"+name)){
					continue;
				}
				// Each non-marker value is cast back to a framework Element. For example, cache
				// "form.path" holds "form.path" and "bigmyform.path", and only the first is put
				// into the rebuilt cache.
				bigmy.put((Element) cache.get(object).getValue());
			}
			return bigmy;
		}else{
			return bigmy;
		}
	}

	@Override
	public Cache addCache(Cache cache) {
		if(manager==null){
			this.manager=net.sf.ehcache.CacheManager.create();
		}
		net.sf.ehcache.Cache customerCache=new net.sf.ehcache.Cache(cache.getName(), 
				cache.getMaxElementsInMemory(), cache.overflowToDisk, cache.eternal, 
				(long)cache.timeToLiveSeconds, (long)cache.timeToIdleSeconds);
		// Any existing Ehcache cache with this name is dropped first, so addCache replaces rather
		// than merges.
		manager.removeCache(cache.getName());
		manager.addCache(customerCache);
		//添加元素
		if(cache.keySet()!=null){
			for(String key:cache.keySet()){
				try{
					net.sf.ehcache.Element elementCustomer=new net.sf.ehcache.Element(key, cache.get(key));
					customerCache.put(elementCustomer);
				}catch(Exception e){
					// A failing element is printed and skipped; the remaining elements are still
					// stored.
					e.printStackTrace();
				}
			}
		}
		
		try{
			Cache bigmy=new Cache(cache.getName());
			bigmy.maxElementsInMemory=cache.getMaxElementsInMemory();
			bigmy.overflowToDisk=cache.overflowToDisk;
			bigmy.eternal=cache.eternal;
			bigmy.timeToLiveSeconds=cache.timeToLiveSeconds;
			bigmy.timeToIdleSeconds=cache.timeToIdleSeconds;
			net.sf.ehcache.Element big=new net.sf.ehcache.Element("bigmy"+cache.getName(), bigmy);
			customerCache.put(big);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return cache;
	}

	@Override
	public Cache removeCache(String name) {
		if(manager==null){
			this.manager=net.sf.ehcache.CacheManager.create();
		}
		// Read before removal so the caller gets the old contents, or null if the cache had no
		// marker.
		Cache cache=getCache(name);
		manager.removeCache(name);
		return cache;
	}
	
	@Override
	public List<String> geNames() {
		if(manager==null){
			this.manager=net.sf.ehcache.CacheManager.create();
		}

		return Arrays.asList(manager.getCacheNames());
	}

	@Override
	public List<Cache> getCache4Like(String name) {
		List<Cache> re=new ArrayList<Cache>();
		for(String cacheName:geNames()){
			// Requiring the marker keeps getCache from adding null to the list.
			if(cacheName.startsWith(name) && manager.getCache(cacheName).get("bigmy"+cacheName)!=null){
				re.add(getCache(cacheName));
			}
		}
		return re;
	}

}
