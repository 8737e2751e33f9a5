/*
 * Exercises the static online-user registry of OnLineListenerService inside the Spring web test
 * context. InitServlet.start prepares the shared list, login puts SimpleUserView entries into it
 * directly, and the test then looks users up by account and by session and removes them. Each
 * removal is checked both in the list and in the session, which must end up invalidated.
 */
package framework.basic.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import framework.basic.web.SimpleUserView;
import framework.web.InitServlet;

import javax.annotation.Resource;
import javax.servlet.ServletContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/**
 * 在线用户: InitServlet 启动时建立的 ONLINE_USERS 队列, 登录时加入的 SimpleUserView
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:applicationContext.xml")
public class OnLineListenerServiceTest {

	@Resource
	private ServletContext servletContext;

	/**
	 * Adds the entry straight into the list from getOnLineUserView in place of a real login. The
	 * view keeps both the session id and the session object, so a removal can invalidate the
	 * session.
	 */
	private MockHttpSession login(String accountId) {
		MockHttpSession session = new MockHttpSession(servletContext);
		SimpleUserView user = new SimpleUserView();
		user.setAccountId(accountId);
		user.setSessionId(session.getId());
		user.setSession(session);
		OnLineListenerService.getOnLineUserView().add(user);
		return session;
	}

	@Test
	public void checksFindsAndRemovesOnlineUsers() throws Exception {
		InitServlet.start(servletContext);
		// This entry has a null account and stays in the list through the removals below. The
		// final count of 1 (three added, two removed) therefore also checks that the account
		// lookups neither remove it nor fail on it.
		login(null);// 尚未登录的会话
		MockHttpSession a = login("acc-a");
		MockHttpSession b = login("acc-b");
		// checkIsOnLine answers true only when the account is online under a session other than
		// the one given. For the account's own session id it answers false.
		assertTrue(OnLineListenerService.checkIsOnLine("acc-a", "another-session"));
		assertFalse(OnLineListenerService.checkIsOnLine("acc-a", a.getId()));
		assertEquals("acc-b", OnLineListenerService.getUserViewBySessionId(b.getId()).getAccountId());

		OnLineListenerService.removeOnLineUser("acc-a");
		assertTrue(a.isInvalid());
		assertFalse(OnLineListenerService.checkIsOnLine("acc-a", "another-session"));
		OnLineListenerService.removeOnLineUserBySessionId(b.getId());
		assertTrue(b.isInvalid());
		assertNull(OnLineListenerService.getUserViewBySessionId(b.getId()));
		assertEquals(1, OnLineListenerService.getOnLineUserView().size());
	}
}
