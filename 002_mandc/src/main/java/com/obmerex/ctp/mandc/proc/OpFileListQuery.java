/*
 * Builds the transaction and XML file list for service monitoring from two sources: entries
 * registered under files.operations in the settings, then .xml files found in the operations
 * directory. Both sources append name/file pairs to one Vector in that order, with no check for
 * duplicates. Once both are added, the pair count is inserted as a string at the front.
 */
package com.obmerex.ctp.mandc.proc;

import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Configs;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.mandc.appAgent.handler.SystemMCProcessor;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Title: 交易文件列表查询</p>
 * <p>Description: 服务监控获取交易及其XML文件的列表</p>
 */

public class OpFileListQuery extends SystemMCProcessor {

	/**
	 * 取配置中登记的交易及交易目录下的XML文件。
	 * 返回的Vector首元素为交易个数，其后依次为交易名和文件名。
	 *
	 * @param hParams
	 *            Hashtable
	 * @return Vector
	 * @throws Exception
	 */

	public Vector mcAgentExecute(Hashtable hParams) throws Exception {
		Vector tmpV = new Vector();

		KeyedCollection settings = Configs.getSettings();

		try {
			KeyedCollection filesKey = (KeyedCollection) settings.getElement("files");
			KeyedCollection opKey = (KeyedCollection) filesKey.getElement("operations");
			Vector opNameVec = opKey.getElementNames();
			for (int i = 0; i < opNameVec.size(); i++) {
				String opName = (String) opNameVec.get(i);
				String opFile = (String) opKey.getValueAt(opName);
				tmpV.addElement(opName);
				tmpV.addElement(opFile);
			}

			String operationsPath = null;
			String fileSeparator = System.getProperty("file.separator");
			try {
				// The directory comes from paths.operations, or "operations" when that setting is
				// null or the lookup throws; it is then prefixed with the XML file path, and stays
				// relative if that call fails.
				operationsPath = (String) Configs.getSettings().getValueAt("paths.operations");
				if (operationsPath == null) {
					operationsPath = "operations";
				}
			} catch (Exception e) {
				operationsPath = "operations";
			}

			try {
				operationsPath = Configs.getXMLFilePath() + fileSeparator
						+ operationsPath;

			} catch (Exception e) {
			}
			File file = new File(operationsPath);
			String[] fileNames = file.list();
			for (int i = 0; i < fileNames.length; i++) {
				String opName = fileNames[i];
				// Any name containing .xml qualifies, and the part before its first occurrence
				// becomes the transaction name, so deposit.xml gives deposit.
				int j = opName.indexOf(".xml");
				if (j != -1) {
					String opFile = opName;
					opName = opName.substring(0, j);
					tmpV.addElement(opName);
					tmpV.addElement(opFile);
				}
			}
			// The count is taken before the insert, so three pairs yield "3".
			String sVsize = String.valueOf(tmpV.size() / 2);
			tmpV.insertElementAt(sVsize, 0);
			return tmpV;
		} catch (CTEObjectNotFoundException e) {
			throw e;
		}
	}
}
