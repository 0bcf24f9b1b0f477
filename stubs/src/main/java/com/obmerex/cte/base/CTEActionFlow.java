package com.obmerex.cte.base;

import java.io.File;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 交易, 依次执行的步骤,
 * 由 operation 元素 (context 属性为上下文定义名, 每个 step 的 class 与参数) 读出。
 */
public class CTEActionFlow {
	private String actionFlowContext;
	private Vector actions = new Vector();
	private Context context;

	public String getActionFlowContext() {
		return actionFlowContext;
	}

	public Context getContext() {
		return context;
	}

	/** 依次执行各步骤, 第一个非 0 的返回值结束交易 */
	public int execute(Context context) throws Exception {
		this.context = context;
		for (int i = 0; i < actions.size(); i++) {
			int ret = ((CTEAction) actions.get(i)).execute(context);
			if (ret != 0) {
				return ret;
			}
		}
		return 0;
	}

	protected void readFrom(File file) throws CTEException {
		if (!file.isFile()) {
			throw new CTEObjectNotFoundException("no operation file " + file);
		}
		try {
			Element operation = Configs.parse(file);
			actionFlowContext = operation.getAttribute("context");
			NodeList steps = operation.getElementsByTagName("step");
			for (int i = 0; i < steps.getLength(); i++) {
				Element step = (Element) steps.item(i);
				CTEAction action = (CTEAction) Class.forName(step.getAttribute("class")).getDeclaredConstructor().newInstance();
				action.params = (KeyedCollection) Configs.build(step);
				actions.add(action);
			}
		} catch (Exception e) {
			throw new CTEException("invalid operation file " + file + ": " + e);
		}
	}
}
