/*
 * Test account adapter that keeps one current user in a volatile field: login stamps the remote
 * address on the user and stores it, and logout clears it to null.
 */
package framework.basic.aop;

import framework.basic.service.IAccountAdapter;
import framework.basic.web.SimpleUserView;

/**
 * 应用提供的帐户适配器: 登录后给出当前用户, 登出后清除
 */
public class LoginAccountAdapter implements IAccountAdapter {

	private volatile SimpleUserView user;

	public SimpleUserView login(String remoteAddr, SimpleUserView user) {
		user.setRemoteAddr(remoteAddr);
		this.user = user;
		return user;
	}

	public void logout() {
		user = null;
	}

	@Override
	public SimpleUserView getSimpleUserView() {
		return user;
	}
}
