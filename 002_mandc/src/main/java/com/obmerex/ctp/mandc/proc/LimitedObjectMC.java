/*
 * Stores the whole request on the system object descriptor for objectType, under the key "__SYS"
 * followed by the type, so objectType "X" uses "__SYSX", and answers with a single "succ".
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;
import com.obmerex.mandc.appAgent.object.AppAgent;
import com.obmerex.mandc.appAgent.object.ObjectDescriptor;

import java.util.Hashtable;
import java.util.Vector;

public class LimitedObjectMC extends SystemMCProcessor
{
    public LimitedObjectMC()
    {
    }

    public Vector mcAgentExecute(Hashtable hParams)
    {
        String objectType = (String) hParams.get("objectType");

        ObjectDescriptor desc = AppAgent.getObjectDescriptor(objectType,
            "__SYS");
        if (desc == null)
        {
            desc = AppAgent.getObjectDescriptor(objectType,
                "__SYS");
        }
        // A null descriptor makes this throw NullPointerException out of mcAgentExecute.
        desc.setReqParams("__SYS" + objectType, hParams);

        Vector v = new Vector(1);
        v.addElement("succ");

        return v;
    }
}
