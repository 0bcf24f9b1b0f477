/*
 * Lists the registered monitoring objects of the requested objectType. The result gives the object
 * count first, then seven strings per object: the type, a 1-based index, the name, the in-use
 * count, a shortened description, and the userNameDataName and userIdDataName parameters echoed
 * back.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mandc.appAgent.object.AppAgent;
import com.obmerex.mandc.appAgent.object.ObjectDescriptor;

import java.util.Hashtable;
import java.util.Vector;

public class QuerryObjectList extends SystemMCProcessor {

  public Vector mcAgentExecute(Hashtable params) {
    String objectType = (String) params.get("objectType");

	// Without objectType the method returns null; for a type with no objects it returns only "0".
	if(objectType==null)
		return null;

    Vector v = AppAgent.getObjectList(objectType);
    Vector tmpV = new Vector(10);
    int size = 0;
    if (v != null)
    	size = v.size();
    
    tmpV.addElement(String.valueOf(size));
	String uName = (String) params.get("userNameDataName");
	String uId = (String) params.get("userIdDataName");
    
    if (v == null || v.isEmpty())
      return tmpV;
    else {
      for (int i = 0; i < v.size(); ++i) {
        ObjectDescriptor obj = (ObjectDescriptor) v.elementAt(i);
        tmpV.addElement(objectType);
        tmpV.addElement(String.valueOf(i+1));
        tmpV.addElement(obj.getObjectName());
        tmpV.addElement(String.valueOf(obj.getInUsersCount()));
        String desc = String.valueOf(obj.getObjDesc());
        // Descriptions over 30 characters are cut to their first 30 plus "....", and a null
        // description becomes "null" through String.valueOf.
        if(desc.length() > 30)desc = desc.substring(0,30) + "....";
        tmpV.addElement(AppAgent.convertXMLString(desc));
		tmpV.addElement(uName);
		tmpV.addElement(uId);
      }
      return tmpV;
    }
  }



}
