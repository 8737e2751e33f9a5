/*
 * Stores each framework Cache as one Redis value under its name, using the "redisTemplate" bean
 * fetched lazily on first use. Prefix lookup uses Redis KEYS with a trailing "*", and geNames
 * returns every key in the database. The read methods switch the template's value serializer to
 * FSTSerializer before reading.
 */
package framework.basic.cache;

import framework.common.cache.InitServletBase;
import framework.common.serializer.FSTSerializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.serializer.RedisSerializer;

public class RedisCacheManager implements CacheManager {
	protected RedisTemplate redisTemplate;

	public RedisSerializer redisSerializer = null;

	public static Logger logger = LoggerFactory.getLogger(RedisCacheManager.class);

	@Override
	public List<Cache> getCache4Like(String name) {
		List<Cache> re = new ArrayList<Cache>();
		if (redisTemplate == null) {
			this.redisTemplate = (RedisTemplate) InitServletBase.getBean("redisTemplate");
		}
		Set<String> keys = this.redisTemplate.keys(name + "*");
		// A new serializer is set on the shared template on each read. addCache sets none, so
		// writes use whatever value serializer the template holds at that moment.
		redisSerializer = new FSTSerializer();
		redisTemplate.setValueSerializer(redisSerializer);
		if (keys != null) {
			for (String key : keys) {
				ValueOperations<Object, Cache> valueOper = this.redisTemplate.opsForValue();
				// A key deleted between KEYS and GET adds null to the list.
				re.add(valueOper.get(key));
			}
			return re;
		} else {
			return re;
		}
	}
	
	@Override
	public Cache getCache(String name) {
		if (redisTemplate == null) {
			this.redisTemplate = (RedisTemplate) InitServletBase.getBean("redisTemplate");
		}
		redisSerializer = new FSTSerializer();
		redisTemplate.setValueSerializer(redisSerializer);
		ValueOperations<Object, Cache> valueOper = this.redisTemplate.opsForValue();
		return valueOper.get(name);
	}

	@Override
	public Cache addCache(Cache value) {
		// A blank name stores nothing, and the Cache is returned unchanged either way.
		if (StringUtils.isNotBlank(value.name)) {
			if (redisTemplate == null) {
				this.redisTemplate = (RedisTemplate) InitServletBase.getBean("redisTemplate");
			}
			// The bean lookup can still yield null, in which case the write is skipped.
			if (redisTemplate != null) {
				ValueOperations<String, Cache> valueOper = this.redisTemplate.opsForValue();
				valueOper.set(value.name, value);
			}
		}
		return value;
	}

	@Override
	public Cache removeCache(String name) {
		if (redisTemplate == null) {
			this.redisTemplate = (RedisTemplate) InitServletBase.getBean("redisTemplate");
		}
		// Fetched before deletion so the old value, or null if there was none, is returned.
		Cache cache = getCache(name);
		this.redisTemplate.delete(name);
		return cache;
	}

	@Override
	public List geNames() {
		if (redisTemplate == null) {
			this.redisTemplate = (RedisTemplate) InitServletBase.getBean("redisTemplate");
		}
		// "*" matches every key in the database, including keys not written by this class.
		Set keys = this.redisTemplate.keys("*");
		return new ArrayList(keys);
	}
}
