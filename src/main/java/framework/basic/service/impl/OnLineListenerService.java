/*
 * Tracks logged-in users through a shared queue of SimpleUserView entries kept in the servlet
 * context under "ONLINE_USERS", which every static method reads afresh through getOnLineUserView.
 * Callers look entries up by session id, test whether an account is active in another session, and
 * remove an entry while invalidating its HttpSession. The queue is a ConcurrentLinkedQueue, so its
 * weakly consistent iterators let lookups and removals run during concurrent requests without
 * ConcurrentModificationException.
 */
package framework.basic.service.impl;

import framework.basic.web.SimpleUserView;
import framework.common.cache.InitServletBase;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 在线人员
 */
@Component
public class OnLineListenerService {
    protected static Logger log = LoggerFactory.getLogger(OnLineListenerService.class);    
    
    public OnLineListenerService() {
    }

    /**
     * 获取当前在线用户
     *
     * @return ConcurrentLinkedQueue<SimpleUserView>
     */
    @SuppressWarnings("unchecked")
    public static ConcurrentLinkedQueue<SimpleUserView> getOnLineUserView() {
        // Unchecked cast: the attribute is assumed to hold a ConcurrentLinkedQueue of
        // SimpleUserView, and the result is null if the attribute is unset.
        return (ConcurrentLinkedQueue<SimpleUserView>) InitServletBase.SERVLET_CONTEXT.getAttribute("ONLINE_USERS");
    }

    /**
     * 判断当前人是否已在前端登录
     *
     * @param accountId String
     * @return boolean
     */
    public static boolean checkIsOnLine(String accountId,String sessionId) {
        log.debug("正在确认[{}]是否已经登录",accountId);

        ConcurrentLinkedQueue<SimpleUserView> lst = getOnLineUserView();

        Iterator<SimpleUserView> it = lst.iterator();
        while (it.hasNext()) {
            SimpleUserView info = it.next();
            // Matches the same account under a different session id, so ("a", "S2") returns true
            // while "a" is online in S1, but ("a", "S1") returns false.
            if (info != null && info.getAccountId() != null && info.getAccountId().equals(accountId)&&!info.getSessionId().equals(sessionId)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * 通过sessionid获取当前用户
     *
     * @param sessionId 唯一标识
     * @return SimpleUserView
     */
    public static SimpleUserView getUserViewBySessionId(String sessionId) {
     try {

      ConcurrentLinkedQueue<SimpleUserView> lst = getOnLineUserView();
      if(lst != null && lst.size() > 0) {
       Iterator<SimpleUserView> it = lst.iterator();
       while (it.hasNext()) {
        SimpleUserView info = it.next();
        // Entries with an empty account id are skipped even when the session id matches.
        if (info.getSessionId().equals(sessionId) && StringUtils.isNotEmpty(info.getAccountId())) {
         return info;
        }
       }
      }
     } catch (Exception e) {
      // Any exception during the scan is logged and the method falls through to return null.
      log.error(e.getMessage());
     }
      return null;
    }
    /**
     * 删除当前用户
     *
     * @param loginId 账号标识
     */
    public static void removeOnLineUser(String loginId) {
        log.debug("正在移除在线人["+loginId+"]");
        ConcurrentLinkedQueue<SimpleUserView> lst = getOnLineUserView();
        Iterator<SimpleUserView> it = lst.iterator();
        while (it.hasNext()) {
            SimpleUserView info = it.next();
            // Only the first entry for this account is removed and its session invalidated; the
            // break leaves any further sessions of the same account in the queue.
            if (info != null && info.getAccountId() != null && info.getAccountId().equals(loginId)) {
                lst.remove(info);
                ((HttpSession) info.getSession()).invalidate();
                break;
            }
        }
    }
    
    /**
     * 通过sessionid删除当前用户
     *
     * @param sessionId 唯一标识
     */
    public static void removeOnLineUserBySessionId(String sessionId) {
     try {
      log.debug("正在移除会话：[{}]", sessionId);

      ConcurrentLinkedQueue<SimpleUserView> lst = getOnLineUserView();
      if (lst != null && lst.size() > 0) {
       Iterator<SimpleUserView> it = lst.iterator();
       while (it.hasNext()) {
        SimpleUserView info = it.next();
        if (info.getSessionId().equals(sessionId)
          && StringUtils.isNotEmpty(info.getAccountId())) {
         lst.remove(info);
         ((HttpSession) info.getSession()).invalidate();
         break;
        }
       }
      }
     } catch (Exception e) {
      log.error(e.getMessage());
     }
    }
}
