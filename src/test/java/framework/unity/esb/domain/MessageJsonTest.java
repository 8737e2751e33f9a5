package framework.unity.esb.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

/**
 * 请求/响应报文: toString()为JSON(日期 yyyy-MM-dd HH:mm:ss), 再读回
 */
public class MessageJsonTest {

	@Test
	public void requestAndResponseRoundTripAsJson() throws Exception {
		Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-01-02 03:04:05");
		ObjectMapper mapper = new ObjectMapper();

		RequestMessage request = RequestMessage.requestMsgWrapper("tok", "app", "Order.create",
				Collections.<String, Object>singletonMap("no", "A1"), "u1");
		request.getHeader().setReqTime(time);
		String json = request.toString();
		assertTrue(json, json.contains("\"reqTime\":\"2026-01-02 03:04:05\""));
		RequestMessage requestBack = mapper.readValue(json, RequestMessage.class);
		assertEquals(time, requestBack.getHeader().getReqTime());
		assertEquals("Order.create", requestBack.getHeader().getProperty());
		assertEquals("Order.create", requestBack.getBody().getServiceId());
		assertEquals("A1", requestBack.getBody().getServiceParam().get("no"));

		ResponseMessage response = ResponseMessage.responseMsgWrapper("{}", ResponseMessage.ERROR, "库存不足");
		response.getHeader().setFinishTime(time);
		json = response.toString();
		assertTrue(json, json.contains("\"finishTime\":\"2026-01-02 03:04:05\""));
		ResponseMessage responseBack = mapper.readValue(json, ResponseMessage.class);
		assertEquals(time, responseBack.getHeader().getFinishTime());
		assertEquals("{}", responseBack.getBody().getResult());
		assertEquals("库存不足", responseBack.toGetErrorMessage());
	}
}
