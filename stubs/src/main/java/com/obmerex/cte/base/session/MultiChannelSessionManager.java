package com.obmerex.cte.base.session;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;

import java.util.Hashtable;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 会话 (会话号 -> 会话上下文) 与渠道 (渠道号 -> 渠道)。
 */
public class MultiChannelSessionManager {
	private static Hashtable sessions = new Hashtable();
	private Hashtable channelsList = new Hashtable();

	public static void addSession(String sessionId, Context context) {
		sessions.put(sessionId, context);
	}

	public static Context getCurrentContextForSession(String sessionId) throws CTEObjectNotFoundException {
		Context context = (Context) sessions.get(sessionId);
		if (context == null) {
			throw new CTEObjectNotFoundException("no session " + sessionId);
		}
		return context;
	}

	public Hashtable getChannelsList() {
		return channelsList;
	}
}
