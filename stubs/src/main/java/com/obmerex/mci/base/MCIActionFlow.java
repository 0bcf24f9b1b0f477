package com.obmerex.mci.base;

import com.obmerex.cte.base.CTEActionFlow;
import com.obmerex.cte.base.CTEActionFlowCache;
import com.obmerex.cte.base.CTEException;
import com.obmerex.cte.base.Configs;

import java.io.File;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 交易。先取缓存, 否则读 files.operations 中自定义的文件
 * 或操作目录 (paths.operations) 下的 交易名.xml, 读入后缓存。
 */
public class MCIActionFlow extends CTEActionFlow {
	public static MCIActionFlow readObject(String opName) throws CTEException {
		MCIActionFlow op = (MCIActionFlow) CTEActionFlowCache.operObject.get(opName);
		if (op == null) {
			String fileName = Configs.getSelfDefinedFileName("operations", opName);
			File file = fileName != null ? new File(fileName) : new File(new File(Configs.getXMLFilePath(),
					(String) Configs.getSettings().getValueAt("paths.operations")), opName + ".xml");
			op = new MCIActionFlow();
			op.readFrom(file);
			CTEActionFlowCache.operObject.put(opName, op);
		}
		return op;
	}
}
