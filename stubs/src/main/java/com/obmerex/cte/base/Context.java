package com.obmerex.cte.base;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 数据上下文。按名存取时先找本上下文,
 * 再沿父上下文直到根上下文。
 */
public class Context {
	static Context root;
	private String name;
	private KeyedCollection kColl;
	private Context parent;

	private Context(String name, KeyedCollection kColl, Context parent) {
		this.name = name;
		this.kColl = kColl;
		this.parent = parent;
	}

	public static Context getRoot() {
		return root;
	}

	/** 按上下文定义新建上下文, 其父为根上下文 */
	public static Context readObject(String name) throws CTEObjectNotFoundException {
		return new Context(name, KeyedCollection.readObject(name), root);
	}

	/** 挂到另一个上下文之下 (如交易上下文挂到会话上下文) */
	public void chainTo(Context parent) {
		this.parent = parent;
	}

	public Context getParent() {
		return parent;
	}

	public KeyedCollection getKeyedCollection() {
		return kColl;
	}

	public KeyedDataCollection getKeyedDataCollection() {
		return kColl;
	}

	/** 沿上下文链找到含该名的数据集合 */
	private KeyedCollection holder(String elementName) throws CTEObjectNotFoundException {
		for (Context c = this; c != null; c = c.parent) {
			if (c.kColl.isElementExist(elementName)) {
				return c.kColl;
			}
		}
		throw new CTEObjectNotFoundException(elementName + " not found in context " + name);
	}

	public DataElement getElementAt(String elementName) throws CTEObjectNotFoundException {
		return holder(elementName).getElement(elementName);
	}

	public DataElement getElementExt(String elementName) throws CTEObjectNotFoundException {
		return getElementAt(elementName);
	}

	public Object getValueAt(String elementName) throws CTEObjectNotFoundException {
		return holder(elementName).getValueAt(elementName);
	}

	public void setValueAt(String elementName, Object value) throws CTEObjectNotFoundException {
		holder(elementName).setValueAt(elementName, value);
	}

	public void addElement(DataElement element) {
		kColl.addElement(element);
	}

	public void removeAt(String elementName) throws CTEObjectNotFoundException {
		kColl.removeElementAt(elementName);
	}

	public Service getService(String serviceName) throws CTEObjectNotFoundException {
		return Service.readObject(serviceName);
	}

	/** 关闭: 与父上下文脱离 */
	public void close() {
		parent = null;
	}
}
