/*
 * Lists every cached service by name with its enabled flag. The result is the count followed by
 * name and "true"/"false" pairs, so two services give ["2", name1, flag1, name2, flag2].
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.Service;
import com.obmerex.cte.base.ServiceMonitorInterface;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GetServiceList extends SystemMCProcessor
{

    public GetServiceList()
    {}

    public Vector mcAgentExecute(Hashtable hParams) throws Exception
    {
        Vector vRet = new Vector(10);

        int cnt = 0;

        // The walk runs over a shallow clone, so entries added to or removed from the cache
        // meanwhile do not disturb the iteration.
        Hashtable table = (Hashtable) Service.getXMLReader().getClassCache().
            clone();
        Enumeration e = table.keys();
        while (e.hasMoreElements())
        {
            try
            {
                String name = (String) e.nextElement();
                // Entries that are not both ServiceMonitorInterface and Service fail a cast and
                // are skipped by the empty catch, so cnt counts only listed services.
                ServiceMonitorInterface o = (ServiceMonitorInterface) table
                    .get(name);
                Service so = (Service) table.get(name);
                vRet.add(name);
                vRet.add(String.valueOf(so.isEnable()));
                cnt++;
            }
            catch (Exception ee)
            {}
        }
        // If nothing qualifies the Vector is empty, with no "0" count in front.
        if (cnt > 0)
        {
            vRet.insertElementAt(String.valueOf(cnt), 0);
        }
        return vRet;
    }
}
