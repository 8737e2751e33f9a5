/*
 * Jackson deserializer for dates in the pattern shared with DateTime2JsonSerializer. Null or blank
 * text gives null, and other text is trimmed before parsing.
 */
package framework.web.json;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

/**
 * 将 "yyyy-MM-dd HH:mm:ss" 格式的 JSON 字符串解析为日期时间, 空串得 null
 */
public class DateTimeDeserializer extends JsonDeserializer<Date> {

	@Override
	public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
		String text = p.getValueAsString();
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(DateTime2JsonSerializer.PATTERN).parse(text.trim());
		} catch (ParseException e) {
			// Unparseable text goes to handleWeirdStringValue, which throws a format exception
			// with this message unless a registered problem handler supplies a value.
			return (Date) ctxt.handleWeirdStringValue(Date.class, text,
					"日期格式应为 " + DateTime2JsonSerializer.PATTERN);
		}
	}
}
