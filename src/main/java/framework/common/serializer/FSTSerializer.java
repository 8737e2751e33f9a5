/*
 * Serializes Redis values with one shared FST configuration, mapping null to an empty byte array
 * and back, and wrapping FST runtime failures in Spring's SerializationException.
 */
package framework.common.serializer;

import org.nustaq.serialization.FSTConfiguration;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.SerializationException;

/**
 * 基于 FST 的 Redis 值序列化器, null 与空字节数组互转
 */
public class FSTSerializer implements RedisSerializer<Object> {

	/** 共享的 FST 配置(asByteArray/asObject 线程安全) */
	private static final FSTConfiguration CONF = FSTConfiguration.createDefaultConfiguration();

	private static final byte[] EMPTY = new byte[0];

	@Override
	public byte[] serialize(Object value) throws SerializationException {
		if (value == null) {
			return EMPTY;
		}
		try {
			return CONF.asByteArray(value);
		} catch (RuntimeException e) {
			throw new SerializationException("FST序列化出错: " + value.getClass().getName(), e);
		}
	}

	@Override
	public Object deserialize(byte[] bytes) throws SerializationException {
		// An empty array is read as null, mirroring serialize, so a stored null comes back as null
		// instead of failing inside FST.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		try {
			return CONF.asObject(bytes);
		} catch (RuntimeException e) {
			throw new SerializationException("FST反序列化出错", e);
		}
	}
}
