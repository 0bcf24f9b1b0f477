package com.obmerex.cte.base;

import com.obmerex.cte.base.session.MultiChannelSessionManager;
import com.obmerex.cte.services.jdbc.JDBCConnectionPool;
import com.obmerex.mandc.appAgent.object.AppAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Locale;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 宿主的共享状态与计数器。
 */
public class CTEConstance {
	public static JDBCConnectionPool JDBCPool;
	/** 监控数据传输代理, 未启动时为 null */
	public static AppAgent mcAgent;
	public static MultiChannelSessionManager manager;
	public static int logonCount;
	public static int onlineCount;
	public static int mqConnectionNum;
	public static int mqInUseNum;
	public static int cicsConnectionNum;
	public static int inUsedcicsConnectionNum;
	public static int tcpipConnectionNum;
	public static int inUsedTcpipConnectionNum;
	/** 受限交易: 交易名 -> 限额 */
	public static Hashtable limitedOpListConfig = new Hashtable();
	/** 受限交易: 交易名 -> 当前数量 */
	public static Hashtable opList = new Hashtable();

	public static String getThrowableStackMsg(Throwable t) {
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}

	/** 由 "zh_CN" 形式的语言信息得到 Locale, 无信息时为缺省 Locale */
	public static Locale getDefaultLocale(String info) {
		if (info == null || info.length() == 0) {
			return Locale.getDefault();
		}
		String[] parts = info.split("_");
		return new Locale(parts[0], parts.length > 1 ? parts[1] : "");
	}

	/** 根上下文的文本 */
	public static String getContextResource() {
		return Context.getRoot().getKeyedCollection().toString();
	}
}
