package framework.common.helpers;

import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * JSON 工具类(Gson), 日期格式 "yyyy-MM-dd HH:mm:ss"(也接受 ISO 8601)
 */
public final class JsonHelper {

	private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

	private JsonHelper() {
	}

	/**
	 * 按类型将 JSON 转为对象, 如 new TypeToken&lt;List&lt;Attachment&gt;&gt;(){}.getType()
	 *
	 * @return 对象; json 为 null 或空白时为 null
	 */
	public static Object jsonToObjectByType(String json, Type type) {
		if (json == null || json.trim().length() == 0) {
			return null;
		}
		return GSON.fromJson(json, type);
	}
}
