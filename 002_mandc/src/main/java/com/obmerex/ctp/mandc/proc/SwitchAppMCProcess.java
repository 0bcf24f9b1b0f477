/*
 * Switches the shared CTEConstance.mcAgent on or off and records the requesting serverId with it.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mandc.appAgent.object.AppAgent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Description: 开启或停止应用服务器的监控数据传输</p>
 */

public class SwitchAppMCProcess extends SystemMCProcessor {
	public Vector mcAgentExecute(Hashtable params) {
		String flag = (String) params.get("startMC");
		String server= (String) params.get("serverId");
		Vector v = new Vector(1);
		// An absent startMC, or "false" in any letter case, stops the agent; any other value
		// starts it.
		if(flag==null||flag.equalsIgnoreCase("false"))
		{
			if(CTEConstance.mcAgent!=null)
				{
					CTEConstance.mcAgent.remove();
					CTEConstance.mcAgent.removeSakerServer(server);
				}
				CTEConstance.mcAgent = null;


			v.addElement("成功停止应用服务器监控数据传输。");

		}
		else
		{
			if(CTEConstance.mcAgent!=null)
				v.addElement("应用服务器监控数据传输已经被启动，请求失败。");
			else
			{
				CTEConstance.mcAgent = new AppAgent();
				v.addElement("应用服务器监控数据传输启动启动完毕。");
			}
			// The server is added even when the agent was already running and the request is
			// reported as failed.
			CTEConstance.mcAgent.addSakerServer(server);
		}
		return v;

	}

}
