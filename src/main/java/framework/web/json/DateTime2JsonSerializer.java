/*
 * Jackson serializer that writes a Date as a "yyyy-MM-dd HH:mm:ss" string in the JVM's default
 * time zone; DateTimeDeserializer parses the same pattern back.
 */
package framework.web.json;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * 日期时间输出为 "yyyy-MM-dd HH:mm:ss" 格式的 JSON 字符串
 */
public class DateTime2JsonSerializer extends JsonSerializer<Date> {

	/** 日期时间格式 */
	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	@Override
	public void serialize(Date value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
		// A new SimpleDateFormat per call keeps concurrent serializations from sharing state.
		gen.writeString(new SimpleDateFormat(PATTERN).format(value));
	}
}
