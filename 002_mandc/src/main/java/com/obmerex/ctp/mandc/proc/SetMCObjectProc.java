/*
 * Adds a monitoring task to the object named by objectType and objectName, first registering the
 * object with an empty third argument if it is not found. The task gets the mcServer parameter,
 * the userId from the SysParams table, a three-part condition and the whole parameter table. The
 * method always returns a Vector holding "0".
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mandc.appAgent.object.AppAgent;
import com.obmerex.mandc.appAgent.object.MonitorTask;
import com.obmerex.mandc.appAgent.object.ObjectDescriptor;

import java.util.Hashtable;
import java.util.Vector;

public class SetMCObjectProc extends SystemMCProcessor
{
  private final String PROCESS = "process";
  private final String LIMITED = "limited";

  public Vector mcAgentExecute(final Hashtable params) throws Exception
  {
    Vector v = new Vector();
    Hashtable sysParams = (Hashtable) params.get("SysParams");

    String opType = (String) params.get("opType");
    String objectType = (String) params.get("objectType");
    // A missing objectName is treated as the empty string, so both lookup and registration use "".
    String objectName = params.get("objectName")==null?"":(String)params.get("objectName");

    ObjectDescriptor obj = AppAgent.getObjectDescriptor(objectType, objectName);
    if (obj == null)
    {
      AppAgent.regist(objectType, objectName, "");
      obj = AppAgent.getObjectDescriptor(objectType, objectName);
    }

    String condLeft = null;
    String condMid = null;
    String condRight = null;

    try
    {
      condLeft = (String) params.get("condLeft");
      condMid = (String) params.get("condMid");
      condRight = (String) params.get("condRight");
      
      // If any condition part is null or empty, all three are replaced together with 1, = and 1,
      // so a partial condition is never kept.
      if(condLeft == null || condMid == null || condRight == null)
        {
    	  condLeft = "1";
          condMid = "=";
          condRight = "1";
  		}
  		else if(condLeft.equals("") || condMid.equals("") || condRight.equals(""))
  		{
  	          condLeft = "1";
  	          condMid = "=";
  	          condRight = "1";
  		}
    }
    catch (Exception e)
    {
    }
    // SysParams must be present, since its userId is read without a null check.
    MonitorTask task = new MonitorTask( (String) params.get("mcServer"),
                                       (String) sysParams.get("userId"),
                                       condLeft, condMid, condRight);
    task.setMCParams(params);
    obj.addMonitorTask(task);
    v.insertElementAt("0",0);

    return v;
  }
}
