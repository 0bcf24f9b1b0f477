/*
 * Answers every monitoring request with a one-element Vector holding "succ", whatever parameter
 * table it receives.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: 交易MAP</p>
 * <p>Description: 固定返回 succ</p>
 */

public class OperationMC extends SystemMCProcessor {

  public Vector mcAgentExecute(Hashtable params)
  {
    Vector v = new Vector(1);

    v.addElement("succ");
    return v;
  }


}
