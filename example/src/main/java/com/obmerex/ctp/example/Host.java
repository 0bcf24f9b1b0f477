/*
 * Runs the framework's business operations and monitor processors from the command line or from
 * tests. The constructor loads the configuration and the startup data and registers one session
 * context. run executes a named action flow in its own context chained to that session, journals
 * the outcome in tranlog and, when the flow fails, hands a trace event to the agent service. mc
 * creates a monitor processor from its class name and passes it the parsed arguments. request
 * prints either kind of result, and main turns its arguments, or each line of standard input, into
 * requests.
 */
package com.obmerex.ctp.example;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.cte.base.CTEException;
import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Configs;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.DataField;
import com.obmerex.cte.base.Service;
import com.obmerex.cte.base.TranFailException;
import com.obmerex.cte.base.session.MultiChannelSessionManager;
import com.obmerex.ctp.auth.init.AuthInfoModelInit;
import com.obmerex.ctp.mandc.proc.OpLogQuery;
import com.obmerex.ctp.mandc.server.MCIAgentService;
import com.obmerex.ctp.mandc.server.TraceEvent;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mandc.appAgent.object.AppAgent;
import com.obmerex.mandc.appAgent.object.ObjectDescriptor;
import com.obmerex.mci.base.MCIActionFlow;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 宿主程序 (the host's part, not a stand-in): 从配置目录启动宿主, 执行启动装载 AuthInfoModelInit,
 * 开一个会话, 然后执行参数 (每组一个请求) 或标准输入 (每行一个请求) 给出的请求:
 * <li> 交易名 名称=值 ...: 在挂到会话上下文的交易上下文中执行交易, 同名给两次即为 String[];
 *      show=名称 只输出该数据元素 (沿上下文链), 否则输出交易上下文
 * <li> mc 处理器名 名称=值 ...: 监控代理执行 com.obmerex.ctp.mandc.proc 中的该处理器
 */
public class Host {
	/**
	 * The one session id: the session manager stores the session under it, and every operation
	 * that runs adds it to its users.
	 */
	static final String SESSION_ID = "S0001";
	static final String AGENT_SERVICE = "mciAgentService";
	/**
	 * Pool name for the tranlog connection; the tests' sql helper uses the same name, so it sees
	 * the journal rows.
	 */
	static final String TRANLOG_DB = "DB2JDBC";

	/**
	 * Every run chains its operation context to this session, so values a logon stores here, such
	 * as userId, stay visible to later operations and to saveTrace.
	 */
	private final Context session;

	/** 一笔交易的结果 */
	public static class Reply {
		/**
		 * 0 on success and non-zero on failure; -1 when execute threw.
		 */
		public int returnCode;
		/**
		 * Either the exception execute threw or, for a non-zero return code, the CTEException
		 * element left in the context; otherwise null.
		 */
		public Exception error;
		/**
		 * run leaves this context open; request closes it after printing, and the tests read it
		 * without closing it.
		 */
		public Context context;
	}

	public Host() throws Exception {
		// Loads the configuration and then runs the startup loader; MenuTest builds a second Host
		// to repeat this and reload the root context.
		Configs.initialize();
		new AuthInfoModelInit().init();
		session = Context.readObject("sessionCtx");
		MultiChannelSessionManager.addSession(SESSION_ID, session);
		CTEConstance.logonCount++;
		CTEConstance.onlineCount++;
	}

	public Context getSession() {
		return session;
	}

	/** 名称=值 参数, 同名多次为 String[] */
	static Hashtable params(String[] args) {
		// A name given once keeps a String value and becomes String[] from its second use on. Only
		// the first '=' splits, so a value may itself contain '='. An argument without '=' makes
		// substring throw.
		Hashtable params = new Hashtable();
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			String name = args[i].substring(0, eq);
			String value = args[i].substring(eq + 1);
			Object old = params.get(name);
			if (old == null) {
				params.put(name, value);
			} else {
				// Example: a=1 a=2 a=3 gives "1", then {"1","2"}, then {"1","2","3"};
				// Arrays.asList on the single String yields a one-element list.
				List values = new ArrayList(old instanceof String ? Arrays.asList(old) : Arrays.asList((String[]) old));
				values.add(value);
				params.put(name, values.toArray(new String[0]));
			}
		}
		return params;
	}

	/** 执行交易并记入交易日志; 交易失败时把交易跟踪事件交给 MCIAgentService */
	public Reply run(String opName, String... args) throws Exception {
		MCIActionFlow op = MCIActionFlow.readObject(opName);
		Context context = Context.readObject(op.getActionFlowContext());
		context.chainTo(session);
		Hashtable params = params(args);
		// show only selects what request prints and is never set in the operation context.
		params.remove("show");
		for (Object name : params.keySet()) {
			try {
				// An element the context already has takes the value; any other name is added as a
				// new data field, and String[] values stay arrays.
				context.setValueAt((String) name, params.get(name));
			} catch (CTEObjectNotFoundException e) {
				context.getKeyedCollection().addDataField((String) name, params.get(name));
			}
		}
		// Registers the operation as a monitored object and adds the session id to its users no
		// more than once, however often the operation runs.
		AppAgent.regist("operation", opName, op.getActionFlowContext());
		ObjectDescriptor desc = AppAgent.getObjectDescriptor("operation", opName);
		if (!desc.getHInUsers().contains(SESSION_ID)) {
			desc.getHInUsers().add(SESSION_ID);
		}
		Reply reply = new Reply();
		reply.context = context;
		try {
			reply.returnCode = op.execute(context);
			// Some flows report failure through a non-zero code and leave the exception in the
			// context instead of throwing; it is taken only when that element exists.
			if (reply.returnCode != 0 && context.getKeyedCollection().isElementExist("CTEException")) {
				reply.error = (Exception) context.getValueAt("CTEException");
			}
		} catch (Exception e) {
			// A throwing flow still yields a Reply with code -1, and it is traced and journaled
			// like any other failure.
			reply.returnCode = -1;
			reply.error = e;
		}
		// The journal gets null on success, the exception's code for a coded failure, and
		// otherwise the return code as text, e.g. "-1".
		String errorCode = reply.error instanceof CTEException ? ((CTEException) reply.error).getErrorCode() : null;
		if (reply.returnCode != 0) {
			// The trace receives the exception's own code, which may be null, before the journal's
			// fallback to the return code is applied.
			saveTrace(opName, reply.error, errorCode);
			errorCode = errorCode == null ? String.valueOf(reply.returnCode) : errorCode;
		}
		saveTranLog(opName, errorCode);
		return reply;
	}

	/** 交易日志 tranlog (OpLogQuery 统计): 交易名, 失败时的错误码 (成功为 null), 交易时间 */
	private void saveTranLog(String opName, String errorCode) {
		// A journal failure is printed and swallowed, so it never changes the Reply; the
		// connection is released in finally even when the prepare or the insert fails.
		try {
			Connection con = CTEConstance.JDBCPool.getConnection(TRANLOG_DB);
			try (PreparedStatement st = con.prepareStatement("insert into tranlog (opname, ERRORCODE, TRANDATE) values (?, ?, ?)")) {
				st.setString(1, opName);
				st.setString(2, errorCode);
				st.setString(3, OpLogQuery.getCurrentTimeString());
				st.executeUpdate();
				con.commit();
			} finally {
				CTEConstance.JDBCPool.releaseConnection(TRANLOG_DB, con);
			}
		} catch (Exception e) {
			System.out.println("Host.saveTranLog(): " + e);
		}
	}

	private void saveTrace(String opName, Exception error, String errorCode) throws CTEException {
		Date now = new Date();
		TraceEvent trace = new TraceEvent();
		trace.trancode = opName;
		trace.operationname = opName;
		// Teller and branch are read from the session, so they are those of the last logon.
		trace.tellerid = (String) session.getValueAt("userId");
		trace.branchid = (String) session.getValueAt("branchId");
		trace.errorcode = errorCode;
		trace.tranmessage = error == null ? null : error.getMessage();
		// Date and time are formatted from the same instant, so the two fields always agree.
		trace.trandate = new SimpleDateFormat("yyyyMMdd").format(now);
		trace.trantime = new SimpleDateFormat("HHmmss").format(now);
		// MonitorTest reads this channel type back as the trace's APPLICATIONID.
		trace.ChannelType = "example";
		((MCIAgentService) Service.readObject(AGENT_SERVICE)).saveEventTrace(trace);
	}

	/** 监控代理: 以参数执行监控处理器 */
	public Vector mc(String processor, String... args) throws Exception {
		Hashtable params = params(args);
		// SysParams is copied before this put, so it holds only the parsed arguments and not
		// itself.
		params.put("SysParams", new Hashtable(params));
		// Looks the processor up by its simple class name in the proc package and calls its
		// no-argument constructor; an unknown name throws ClassNotFoundException, which request
		// prints.
		SystemMCProcessor proc = (SystemMCProcessor) Class.forName("com.obmerex.ctp.mandc.proc." + processor)
				.getDeclaredConstructor().newInstance();
		return proc.mcAgentExecute(params);
	}

	/** 执行一个请求并输出结果 */
	void request(String[] words) {
		System.out.println("> " + String.join(" ", words));
		try {
			// "mc" as the first word selects the monitor processor named by the second word; any
			// other first word is an operation name.
			if (words[0].equals("mc")) {
				System.out.println(mc(words[1], Arrays.copyOfRange(words, 2, words.length)));
				return;
			}
			String[] args = Arrays.copyOfRange(words, 1, words.length);
			Reply reply = run(words[0], args);
			try {
				System.out.println("return code: " + reply.returnCode);
				if (reply.error instanceof CTEException) {
					CTEException e = (CTEException) reply.error;
					System.out.println("error: " + (e.getErrorCode() == null ? "" : e.getErrorCode() + " ") + e.getMessage()
							+ (e instanceof TranFailException ? " / " + ((TranFailException) e).getDispMsg() : ""));
				} else if (reply.error != null) {
					System.out.println("error: " + reply.error);
				}
				// show is parsed again from the raw arguments because run drops it before setting
				// the context values.
				Object show = params(args).get("show");
				if (show == null) {
					System.out.print(reply.context.getKeyedCollection());
				} else {
					// A single show gives a String and several give String[]. Each name is looked
					// up along the context chain; fields print as name = value and collections
					// print whole.
					for (String name : show instanceof String ? new String[] {(String) show} : (String[]) show) {
						DataElement element = reply.context.getElementAt(name);
						System.out.print(element instanceof DataField ? name + " = " + element.getValue() + "\n" : element);
					}
				}
			} finally {
				// The context is closed even when printing fails.
				reply.context.close();
			}
		} catch (Exception e) {
			// A failed request is printed and swallowed, so the requests after it still run.
			System.out.println("error: " + e);
		}
	}

	public static void main(String[] args) throws Exception {
		Host host = new Host();
		if (args.length == 0) {
			// Without arguments, each non-blank line of standard input, split on whitespace, is
			// one request.
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
			for (String line; (line = in.readLine()) != null;) {
				if (line.trim().length() > 0) {
					host.request(line.trim().split("\\s+"));
				}
			}
			return;
		}
		// 不含 = 的参数开始一个新请求 (mc 之后的处理器名除外)
		int start = 0;
		// Example: branchQueryOp show=x mc GetServiceList splits at i=2 (mc has no '=') and at i=4
		// (the end), giving [branchQueryOp, show=x] and [mc, GetServiceList]; GetServiceList
		// starts no request because it follows mc.
		for (int i = 1; i <= args.length; i++) {
			if (i == args.length || (args[i].indexOf('=') < 0 && !args[i - 1].equals("mc"))) {
				host.request(Arrays.copyOfRange(args, start, i));
				start = i;
			}
		}
	}
}
