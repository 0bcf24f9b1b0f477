/*
 * Reloads the transaction given by the MOpName parameter. Its cached entry in
 * CTEActionFlowCache.operObject is dropped, then MCIActionFlow.readObject reads it again, and the
 * method answers with a single success message containing the name.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.CTEActionFlowCache;
import com.obmerex.cte.base.CTEException;
import com.obmerex.cte.base.Configs;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mci.base.MCIActionFlow;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: 交易XML文件装入</p>
 * <p>Description: 从缓存中移除交易并重新装载</p>
 */

public class OpFileLogQuery extends SystemMCProcessor {

	/**
	 * 重新装载参数MOpName指定的交易。
	 *
	 * @param hParams
	 *            Hashtable
	 * @return Vector
	 * @throws Exception
	 */

	public Vector mcAgentExecute(Hashtable hParams) throws Exception {

		Vector tmpV = new Vector();
		String s_MOpName = (String) hParams.get("MOpName");
		Configs.getSelfDefinedFileName("operations", s_MOpName);
		Object operObject = null;

		try {
			operObject = CTEActionFlowCache.operObject
					.get(s_MOpName);
			// The removal happens before readObject, so no cached entry under that name remains
			// while it runs.
			if (operObject != null) {
				CTEActionFlowCache.operObject.remove(s_MOpName);
			}
			MCIActionFlow.readObject(s_MOpName);
		} catch (CTEException e) {
			// On a CTEException the trace is printed and the exception rethrown, and no message
			// Vector is returned.
			e.printStackTrace();
			throw e;
		}


		tmpV.addElement("OK!"
				+ s_MOpName
				+ "交易装载成功！");
		return tmpV;
	}
}
