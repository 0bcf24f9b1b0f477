/*
 * Holds one transaction exception record for MCIAgentService.saveEventTrace. Each field starts as
 * an empty string, so a field left unset is stored as an empty column.
 */
package com.obmerex.ctp.mandc.server;

public class TraceEvent
{
	public String trancode = "";
	public String hosttrancode = "";
	public String hostsequenceno = "";
	public String ejsequenceno = "";
	public String operationname = "";
	public String branchid = "";
	public String tellerid = "";
	public String errorcode = "";
	public String trandate = "";
	public String trantime = "";
	public String tranmessage = "";
	public String ChannelType = "";
	
	public TraceEvent()
	{
		super();
	}
}
