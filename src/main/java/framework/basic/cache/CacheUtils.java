/*
 * Static helpers that keep single values in the "frameworkCacheManger" bean. Each key gets its own
 * cache, holding one element under that same key.
 */
package framework.basic.cache;

import framework.common.cache.InitServletBase;
import framework.common.exception.FrameworkRuntimeException;

import java.io.Serializable;

public class CacheUtils {
	/**
	 * 获取缓存值
	 */
	public static Object getChacheValue(String key){
		try{
			// "upload.path" is never read from the cache and always yields null.
			if(key.equals("upload.path")){
				return null;
			}
			CacheManager manager=(CacheManager) InitServletBase.getBean("frameworkCacheManger");
			if(manager==null){
				return null;
			}
			Cache cache=manager.getCache(key);
			if(cache==null){
				return null;
			}
			// Any failure here, including a cache that lacks an element for the key, is swallowed
			// and reported as null.
			return cache.get(key).getValue();
		}catch(Exception e){
			
		}
		return null;
	}
	
	public static void addChacheValue(String key,Serializable value){
		try{
			CacheManager manager=(CacheManager) InitServletBase.getBean("frameworkCacheManger");
			// With no manager bean the value is silently dropped; any other failure becomes a
			// FrameworkRuntimeException.
			if(manager!=null){
				Cache cache=new Cache(key);
				Element element=new Element(key, value);
				cache.put(element);
				manager.addCache(cache);
			}
		}catch(Exception e){
			throw new FrameworkRuntimeException("framework-000", "缓存" + key + "保存失败: " + e);
		}
	}
}
