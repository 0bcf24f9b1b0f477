/*
 * Returns the status Vector reported by the cached service named in the serviceName parameter.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.Service;
import com.obmerex.cte.base.ServiceMonitorInterface;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.util.Hashtable;
import java.util.Vector;

public class GetServiceStatus extends SystemMCProcessor
{

    public GetServiceStatus()
    {}

    public Vector mcAgentExecute(Hashtable hParams)
    {
        ServiceMonitorInterface mt;
        try
        {
            //根据传入的服务名得到对应的服务
            mt = (ServiceMonitorInterface) Service.getXMLReader().getClassCache().
                get(hParams.
                    get("serviceName"));
            Vector v = mt.getServiceStatus();
            return v;
        }
        catch (Exception ee)
        {
            // Any failure, including an unknown name, a missing parameter or an entry of another
            // type, yields null rather than an exception.
            return null;
        }
    }
}
