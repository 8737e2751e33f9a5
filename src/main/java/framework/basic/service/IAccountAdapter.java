package framework.basic.service;

import framework.basic.web.SimpleUserView;

/**
 * 
 * 帐户适配器
 *
 * 框架和权限系统解耦<br>
 */

public interface IAccountAdapter {
	/**
	 * 获取当前登录用户信息
	 * @return SimpleUserView
	 */
	public SimpleUserView getSimpleUserView();
}
