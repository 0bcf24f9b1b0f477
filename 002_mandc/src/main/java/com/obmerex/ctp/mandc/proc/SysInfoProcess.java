/*
 * Answers management queries about the running system. mcAgentExecute reads the appCode parameter
 * and routes each of eight codes to a do handler. Each handler returns a Vector of strings, or
 * null for an unknown code or a failure. The handlers read and write static counters and tables
 * held on CTEConstance and ConnectionManager, and read the runtime's memory figures. do01005
 * writes the limit table and then reports it through do01004. do01008 runs configured refresh
 * methods and then reports the config names through do01007.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

public class SysInfoProcess  extends SystemMCProcessor{

	/**
	 * Returns thirteen strings in a fixed order. First come the logon and online counts. Then come
	 * max and in-use pairs for database, MQ, CICS and TCP/IP connections. Last come total, free
	 * and used heap in whole megabytes.
	 */
	public java.util.Vector do01001(java.util.Hashtable hParams) {
		java.util.Vector v = new java.util.Vector(10);
		
		// A negative shared counter is reset to zero in place, so the stored value is corrected as
		// well as the reported one.
		if ( com.obmerex.cte.base.CTEConstance.logonCount < 0){
			com.obmerex.cte.base.CTEConstance.logonCount = 0;
		}
			
		if ( com.obmerex.cte.base.CTEConstance.onlineCount < 0){
			com.obmerex.cte.base.CTEConstance.onlineCount = 0;
		}
		
		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.logonCount));
		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.onlineCount));
		
		v.addElement(String.valueOf(com.obmerex.util.database.ConnectionManager.maxConnections));	
		v.addElement(String.valueOf(com.obmerex.util.database.ConnectionManager.inUseConnections));

		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.mqConnectionNum));	
		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.mqInUseNum));	

		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.cicsConnectionNum));
		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.inUsedcicsConnectionNum));		
		
		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.tcpipConnectionNum));
		v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.inUsedTcpipConnectionNum));
		
		Runtime rt = Runtime.getRuntime();
		long tm = rt.totalMemory();
		long fm = rt.freeMemory();
		// Integer division by 1048576 truncates to whole MB: 1572864 bytes (1.5 MB) reports as 1.
		// Used memory is taken from the exact byte counts before dividing.
		String total = String.valueOf(tm/1048576);
		String free = String.valueOf(fm/1048576);
		String used = String.valueOf((tm - fm)/1048576);
		v.addElement(total);
		v.addElement(free);
		v.addElement(used);
		return v;
	}

	public java.util.Vector mcAgentExecute(java.util.Hashtable hParams){
		// If appCode is missing, appcode stays null and the call falls through to the null return.
		// A non-String value does the same, because its failed cast is swallowed.
		String appcode = null;
		
		try {
			appcode = (String) hParams.get("appCode");	
		}
		catch (Exception e){

		}
		
		// Codes are compared after trimming, so " 01001 " selects the same handler as "01001".
		if(appcode != null && appcode.trim().equals("01001")){
			return do01001(hParams);
		}else if ( appcode != null && appcode.trim().equals("01002")){//查看资源文件
			return do01002(hParams);
		}else if ( appcode != null && appcode.trim().equals("01003")){//查看系统属性;
			return do01003(hParams);
		}else if ( appcode != null && appcode.trim().equals("01004")){  //交易控制
			return do01004(hParams);
		}else if (appcode != null && appcode.trim().equals("01005")){//更新限制表
			return do01005(hParams);
		}else if (appcode != null && appcode.trim().equals("01006")){//垃圾收集
			return do01006(hParams);
		}else if (appcode != null && appcode.trim().equals("01007")){//查看配置表
			return do01007(hParams);
		}else if (appcode != null && appcode.trim().equals("01008")){//更新配置表
			return do01008(hParams);
		}else {
			return null;
		}		
	}

	/**
	 * Returns one element holding the context resource text. Each '<' becomes "&lt", each '>'
	 * becomes "&gt" plus a line-break tag, and each double quote becomes "&quot". Any exception,
	 * such as a null resource, yields null.
	 */
	public java.util.Vector do01002(java.util.Hashtable hParams) {
		String context = "";
		java.util.Vector v = new java.util.Vector(1);

		try{
			context = com.obmerex.cte.base.CTEConstance.getContextResource();

			// 转义尖括号和引号以便在页面上显示
			StringBuffer str = new StringBuffer();
			int length = context.length();
			char c = '\0';
			for (int i = 0; i < length; ++i) {
				c = context.charAt(i);
				if (c == '<')
					str.append("&lt");
				else if (c == '>')
					str.append("&gt<br>");
				else if (c == '"')
					str.append("&quot");
				else {
					str.append(c);
				}
			}
			context = str.toString();
		}catch(Exception e){
			return null;
		}
		
		
		v.addElement(context);
		return v;
	}
	/**
	 * Builds one string of every system property as "key = value<br>", in the Properties
	 * enumeration order, which is unsorted. A non-String key or value makes the cast fail and the
	 * whole result null.
	 */
	public java.util.Vector do01003(java.util.Hashtable hParams) {
		java.util.Vector v = new java.util.Vector(1);
		String pkg = "";
		try{
			java.util.Properties ps = System.getProperties();
			java.util.Enumeration enu = ps.keys();
			while (enu.hasMoreElements()) {
				String key = (String) enu.nextElement();
				String value = (String) ps.get(key);
				pkg += key + " = " + value + "<br>";
			}
		}catch(Exception e){
			return null;
		}
		v.addElement(pkg);
		return v;
	}
	
	/**
	 * Element 0 is the number of limited op codes, followed by three strings per code, so two
	 * codes give seven elements. Returns null when the limit table is null or empty, or when any
	 * failure occurs outside the per-code count lookup.
	 */
	public java.util.Vector do01004(java.util.Hashtable hParams) {
		java.util.Vector v = new java.util.Vector(4);
		String opkey = null;
		String key = null;
		try{
			if(com.obmerex.cte.base.CTEConstance.limitedOpListConfig == null || 
					com.obmerex.cte.base.CTEConstance.limitedOpListConfig.isEmpty()){
				return null;
			}
			v.addElement(String.valueOf(com.obmerex.cte.base.CTEConstance.limitedOpListConfig.size()));	
			
			// 每个操作码依次输出: 操作码, 当前数量, 限额
			for (java.util.Enumeration enu = com.obmerex.cte.base.CTEConstance.limitedOpListConfig.keys(); enu.hasMoreElements();) {
				key = (String) enu.nextElement();
				v.addElement(key);
				try{
					opkey = (String) com.obmerex.cte.base.CTEConstance.opList.get(key);
					// A missing or empty current count, or a failed lookup, is reported as "0", so
					// each code still fills its three slots.
					if(opkey == null || opkey.equals(""))
						opkey = "0";
					
					v.addElement(opkey);				
				}catch(Exception ee){
					v.addElement("0");
				}
				v.addElement((String) com.obmerex.cte.base.CTEConstance.limitedOpListConfig.get(key));				
			}
		}catch(Exception e){
			return null;
		}
		
		return v;
	}
	public java.util.Vector do01005(java.util.Hashtable hParams) {
		// opnamelist and opnumlist are parallel '|'-separated lists. Names "A|B" with numbers
		// "5|10" store A=5 and B=10 in limitedOpListConfig, replacing any earlier limits for those
		// names.
		String opNamelist = (String)hParams.get("opnamelist");
		String opnumlist = (String)hParams.get("opnumlist");
		String name = null;
		String num = null;
		try{
			java.util.StringTokenizer tok = new java.util.StringTokenizer(opNamelist, "|");
			java.util.StringTokenizer tok1 = new java.util.StringTokenizer(opnumlist, "|");
			// When the token counts differ, as with "A|B" against "5", nothing is written. The
			// current table is still returned, as it also is when a missing list makes the
			// tokenizer throw.
			if(tok.countTokens() == tok1.countTokens())
			{
				while (tok.hasMoreElements()){
					name = (String)tok.nextElement();
					num = (String)tok1.nextElement();
					try{
						// A put that throws is skipped, and the remaining pairs are still applied.
						com.obmerex.cte.base.CTEConstance.limitedOpListConfig.put(name, num);
					}catch(Exception e){
						
					}					
				}
			}
			return do01004(hParams);
		}catch(Exception e){
			return do01004(hParams);
		}
	}
	/**
	 * Requests a garbage collection before reading the figures. Unlike do01001, the three values
	 * (total, free, used) are raw bytes.
	 */
	public java.util.Vector do01006(java.util.Hashtable hParams) {
		java.util.Vector v = new java.util.Vector(4);
		try{
			Runtime rt = Runtime.getRuntime();
			rt.gc();
			long tm = rt.totalMemory();
			long fm = rt.freeMemory();
			String total = String.valueOf(tm);
			String free = String.valueOf(fm);
			String av = String.valueOf(tm - fm);
			v.addElement(total);
			v.addElement(free);
			v.addElement(av);
			return v;
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Lists the entries of the resourceCfg collection in the settings. Element 0 is the entry
	 * count, followed by each name paired with an empty placeholder string. If resourceCfg is
	 * absent the vector comes back empty, and a failure gives null.
	 */
	public java.util.Vector do01007(java.util.Hashtable hParams) {
		java.util.Vector v = new java.util.Vector(4);
		com.obmerex.cte.base.KeyedDataCollection kColl = null;
		try{
			com.obmerex.cte.base.KeyedCompoundedElement ke= (com.obmerex.cte.base.KeyedCompoundedElement)com.obmerex.cte.base.Configs.getSettings();
			kColl = (com.obmerex.cte.base.KeyedDataCollection)ke.getElement("resourceCfg");
			if(kColl != null ){
				java.util.Vector names = kColl.getElementNames();
				v.addElement(String.valueOf(names.size()));
				if(names == null || names.isEmpty() )
					return v;
				for(int i=0;i<names.size();i++){
					v.addElement(names.elementAt(i));
					v.addElement("");
				}
			}
			return v;
		}catch(Exception e){
			return null;
		}
	}
	public java.util.Vector do01008(java.util.Hashtable hParams) {
		java.util.Vector v = new java.util.Vector(1);

		try{
			// filenamelist is a '|'-separated list of resourceCfg entry names.
			String al = (String) hParams.get("filenamelist");

			java.util.StringTokenizer tok = new java.util.StringTokenizer(al,"|");
			com.obmerex.cte.base.KeyedCompoundedElement ke = (com.obmerex.cte.base.KeyedCompoundedElement) com.obmerex.cte.base.Configs.getSettings();
			com.obmerex.cte.base.KeyedDataCollection kColl = (com.obmerex.cte.base.KeyedDataCollection) ke.getElement("resourceCfg");
			String name = null;
			while (tok.hasMoreElements()) {
				name = (String) tok.nextElement();
				// 配置值格式为 "类名|方法名", 调用该无参方法刷新配置
				String tmpStr = (String) kColl.getValueAt(name);
				try {
					// For the value "pkg.Cfg|reload", index is 7, giving class "pkg.Cfg" and
					// method "reload". A value without '|' sets index to -1, and substring then
					// throws.
					int index = tmpStr.indexOf("|");
					String className = tmpStr.substring(0, index);
					String method = tmpStr.substring(index + 1);

					Class[] emptyTypes = new Class[0];
					Object[] emptyArgs = new Object[0];
					// The class needs a public no-argument constructor, and a fresh instance is
					// created for each entry. Only public methods are found by getMethod.
					Object o = Class.forName(className).newInstance();
					java.lang.reflect.Method methodForValue = o.getClass().getMethod(method, emptyTypes);
					methodForValue.invoke(o, emptyArgs);
				} catch (Exception e) {
					// The first entry that fails ends the loop with null. Refresh methods already
					// invoked for earlier entries are not undone.
					return null;
				}
			}
			// Once every entry has run, the current resourceCfg name list is returned.
			return do01007(hParams);
		}catch(Exception e){
			return null;
		}
	}
}
