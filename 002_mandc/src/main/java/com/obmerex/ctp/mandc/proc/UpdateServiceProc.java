/*
 * Forwards a management command to one named service taken from the service class cache, then
 * replies with status. With doFlag "1" it lists every cached service and its enabled flag;
 * otherwise it returns the named service's own status vector. Any failure prints the stack trace
 * and returns null, even if executeCommand has already run. Failures include an unknown service
 * name and a missing doFlag.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.ServiceMonitorInterface;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.util.Enumeration;

public class UpdateServiceProc  extends SystemMCProcessor{
	
	public java.util.Vector mcAgentExecute(java.util.Hashtable hParams){
		try{
			
			ServiceMonitorInterface mt = (ServiceMonitorInterface)com.obmerex.cte.base.Service.getXMLReader()
			.getClassCache().get(hParams.get("serviceName"));
			String flag =(String)hParams.get("doFlag");
			mt.executeCommand(hParams);		
			java.util.Vector v = new java.util.Vector();
			if(flag.equals("1")){
				int cnt=0;
				java.util.Hashtable table = (java.util.Hashtable)com.obmerex.cte.base.Service.getXMLReader()
				.getClassCache().clone();
				Enumeration e = table.keys();
				while(e.hasMoreElements()){
					String name = (String)e.nextElement();
					
					try{
						ServiceMonitorInterface o = (ServiceMonitorInterface)table.get(name);
						com.obmerex.cte.base.Service so = (com.obmerex.cte.base.Service)table.get(name);
						v.add(name);
						v.add(String.valueOf(so.isEnable()));
						cnt=cnt+1;
					}catch(Exception ee){
						
					}
				}				
				if(cnt>0){
					// The count goes first, ahead of the name/enabled pairs, so two services give
					// five elements. With no matching entries the vector stays empty and has no
					// count.
					v.insertElementAt(String.valueOf(cnt),0);
				}
			}else{
				v= mt.getServiceStatus();
			}
			return v;
		}catch(Exception ee){
			ee.printStackTrace();
			return null;
		}
	}
}
