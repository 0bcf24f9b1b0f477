/*
 * Lets the monitoring client list, start or stop channels held by CTEConstance.manager. doFlag "0"
 * lists, "1" starts and "2" stops the channel named by chnid, and each change is followed by a
 * fresh list. Starting and stopping only set the descriptor status to "0" or "1". Any exception is
 * printed and null is returned, and an unknown doFlag gives an empty Vector.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.CTEConstance;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mci.base.ChannelsDescriptor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MCIControlProc extends SystemMCProcessor
{
public MCIControlProc()
    {
    }

    /**
     * 监控客户端利用此函数查询、启动或停止渠道
     * @param hParams Hashtable
     * @return Vector
     */
    public Vector mcAgentExecute(Hashtable hParams)
    {
    	try{
        String doFlag = (String) hParams.get("doFlag");
        String netType = (String) hParams.get("netType");
        Vector v = new Vector();
        if (doFlag.equals("0"))
        {
            v = listChannel();
        }
        else if (doFlag.equals("1"))
        {
            //启动单个渠道
            startChannel((String)hParams.get("chnid"));
            v = listChannel();
        }
        else if (doFlag.equals("2"))
        {
            stopChannel((String)hParams.get("chnid"));
            v = listChannel();
        }

     
        return v;
    	}
    	catch(Exception e){
    		e.printStackTrace();
    		return null;
    	}
    }

    
    private Vector listChannel()throws Exception{
    	Hashtable list = CTEConstance.manager.getChannelsList();
        Vector ve = new Vector();
        Enumeration enu = list.keys();
        // c is taken from size before the walk. The result is the count, then id, name and status
        // for each channel, so two channels give seven elements.
        int c = list.size();
        while (enu.hasMoreElements()) {
          String id = (String) enu.nextElement();
          ChannelsDescriptor desc = (ChannelsDescriptor) list.get(id);
          String name = desc.getName();
          String status = desc.getStatus();
          
          ve.addElement(id);
          ve.addElement(name);
          ve.addElement(status);
        }
        ve.insertElementAt(String.valueOf(c),0);
        
        return ve;
    }
    
    private void startChannel(String id)throws Exception{
    	Hashtable list = CTEConstance.manager.getChannelsList();
    	// An unknown id leaves desc null, and the resulting NullPointerException becomes a null
    	// result in mcAgentExecute.
    	ChannelsDescriptor desc = (ChannelsDescriptor) list.get(id);
    	desc.setStatus("0");
    }
    
    private void stopChannel(String id)throws Exception{
    	Hashtable list = CTEConstance.manager.getChannelsList();
    	ChannelsDescriptor desc = (ChannelsDescriptor) list.get(id);
    	desc.setStatus("1");    	
    }
    
}
