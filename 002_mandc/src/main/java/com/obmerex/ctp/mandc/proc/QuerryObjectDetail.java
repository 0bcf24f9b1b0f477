/*
 * Returns the details of one registered monitoring object, found by objectType and objectName. The
 * result holds the number of sessions using the object, then the session id, user id and user name
 * of each, and last its description converted by AppAgent.convertXMLString. User fields are read
 * from each session's context under the data names passed in userIdDataName and userDataName.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.session.MultiChannelSessionManager;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mandc.appAgent.object.AppAgent;
import com.obmerex.mandc.appAgent.object.ObjectDescriptor;

import java.util.Hashtable;
import java.util.Vector;

public class QuerryObjectDetail extends SystemMCProcessor
{

  public Vector mcAgentExecute(Hashtable params)
  {
    String objectType = (String) params.get("objectType");
    String objectName = (String) params.get("objectName");
    ObjectDescriptor odesc = AppAgent.getObjectDescriptor(objectType,
        objectName);
    Vector v = new Vector(5);

    String userDataName = (String) params.get("userDataName");
    String userIdDataName = (String) params.get("userIdDataName");
    // A missing descriptor or a null user list makes the method return null instead of a Vector.
    Vector vi = odesc == null ? null : odesc.getHInUsers();
    int size = 0;
    if (vi != null)
    {
      size = vi.size();
      v.addElement(String.valueOf(size));
      
	  	for (int i = 0; i != vi.size(); i++)
	    {
	      // These placeholders remain when resolving the session context or reading its values
	      // throws.
	      String uid = "&nbsp;";
	      String uname = "&nbsp;";
	      String sessionId = (String) vi.elementAt(i);
	      
	      try
	      {
	        Context sctx = MultiChannelSessionManager.getCurrentContextForSession(sessionId);
	        uid = (String) sctx.getValueAt(userIdDataName);
	        uname = (String) sctx.getValueAt(userDataName);
	      }
	      catch (Exception e)
	      {
	      }
	      v.addElement(sessionId);
	      v.addElement(uid);
	      v.addElement(uname);
	    }
      
     {
    	v.addElement(AppAgent.convertXMLString(odesc.getObjDesc()));
    }
      return v;
    }
    else
    	return null;
    
  }

}
