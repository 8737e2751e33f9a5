/*
 * Hibernate identifier generator named by the entities' @GenericGenerator: each id is the high 64
 * bits of a random UUID with the sign bit cleared, returned as a decimal string.
 */
package framework.basic.generators;

import java.io.Serializable;
import java.util.UUID;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.id.IdentifierGenerator;

/**
 * 字符串主键生成器: 随机UUID取63位, 以十进制数字串表示(可按Long解析, 如按LOB ID下载附件)
 */
public class UUIDGenerator implements IdentifierGenerator {

	@Override
	public Serializable generate(SharedSessionContractImplementor session, Object object) throws HibernateException {
		// Masking with Long.MAX_VALUE keeps the value non-negative, so the string never starts
		// with a minus sign.
		return String.valueOf(UUID.randomUUID().getMostSignificantBits() & Long.MAX_VALUE);
	}
}
