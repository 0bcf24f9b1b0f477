/*
 * Converts between the platform's IndexedCollection, KeyedCollection and DataElement tree and
 * plain java.util Collection and Map values. It also looks up elements in a Context by a name that
 * may itself be read from a parameter collection. Java-to-tree conversion runs through the private
 * genDataElement, which recurses into nested collections and maps and shares one SimpleMap per
 * top-level call, so a value met twice maps to one element. Tree-to-Java conversion runs through
 * parseDataElement: IndexedCollection becomes a Vector, KeyedCollection a HashMap, and leaf
 * elements their raw value. The value lookups call the element lookups, which resolve a name and
 * fall back to a default name.
 */
package com.obmerex.ctp.auth.util;

import com.obmerex.cte.base.CTEInvalidParameterException;
import com.obmerex.cte.base.CTEObjectExistException;
import com.obmerex.cte.base.CTEObjectNotFoundException;
import com.obmerex.cte.base.Context;
import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.IndexedCollection;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.bizdata.CTEBizRuleException;
import com.obmerex.cte.base.international.Log;
import com.obmerex.cte.base.international.LogFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 此工具用于对IndexedCollection,KeyedCollection与java标准结构之间的相互转换以及
 * 对Context中相应元素的操作。IndexedCollection与 java中Collection相对应，
 * KeyedCollection与java中Map结构类似，DataElement中的每个元素对应于java中的基本数据类型
 * 此工具主要用于将JSP或Servlet中获取的java对象放入Context中，或者从Context
 * 中取得java对象，复杂的java对象可以以集合的形式存在。
 */
public class XCollUtil
{
	/**
	 * 取得一个KeyedCollection中字段名为fieldName,字段值为value的集合
	 * @param iColl 查找的集合
	 * @param fieldName 字段名
	 * @param value 字段值
	 * @throws CTEObjectNotFoundException
	 */
	public static List getKeyedCollection(IndexedCollection iColl, String fieldName, Object value)
		throws CTEObjectNotFoundException
	{
		// The result is a Vector of matching rows, in index order, and is empty when nothing
		// matches.
		List rows = new Vector();
		if ((iColl == null) || (fieldName == null) ||
										 (value == null))
		{
			throw new IllegalArgumentException(
				"parameters could not be null!");
		}
		else
		{
			// Elements that are not KeyedCollection are skipped, and matching uses equals on the
			// field value.
			for (int i = 0; i < iColl.size(); i++)
			{
				Object obj = iColl.getElement(i);
				if (obj instanceof KeyedCollection)
				{
					KeyedCollection row = (KeyedCollection)obj;
					// A CTEObjectNotFoundException from this lookup is not caught, so it ends the
					// scan and reaches the caller.
					Object fieldValue = row.getValueAt(fieldName);
					if ( (fieldValue != null) &&
						fieldValue.equals(value) )
					{
						rows.add(row);
					}
				}
			}
		}

		return rows;
	}

	/**
	 * 从KeyedCollection中取得元素名称为elementFieldName的值，然后在
	 * Context中取得名称等于其值的数据元素。如果参数中指定的数据元素不存在，则从
	 * Context中直接取得名称为defaultElementName的数据元素
	 * @param params KeyedCollection
	 * @param context Context
	 * @param elementFieldName 数据元素名称的数据元素名称
	 * @param defaultElementName 默认的元素名称
	 * @return Object
	 * @throws CTEObjectNotFoundException
	 */
	public static Object getElementAt(KeyedCollection params, Context context,
									  String elementFieldName,
									  String defaultElementName) throws
		CTEObjectNotFoundException
	{
		Object element = null;

		String elementName = null;
		// If the field is missing, elementName stays null, so the Context lookup below falls back
		// to defaultElementName.
		try
		{
			elementName = (String) params.getValueAt(elementFieldName);
		}
		catch (CTEObjectNotFoundException ex1)
		{

		}

		element = getElementAt(context, elementName, defaultElementName);

		return element;
	}

	/**
	 * 取得Context下指定名称为elementName的数据元素
	 * @param context Context
	 * @param elementName 元素名称
	 * @param defaultElementName 默认的元素名称
	 * @return Object
	 * @throws CTEObjectNotFoundException
	 */
	public static Object getElementAt(Context context, String elementName,
									  String defaultElementName) throws
		CTEObjectNotFoundException
	{
			Log log = LogFactory.getLog(XCollUtil.class);
			Object element = null;

			// The default name is tried only when elementName is null, not when a lookup under
			// elementName returns null.
			if (elementName != null)
			{
				log.debug("Get element from " + elementName);
				element = context.getElementAt(elementName);
			}
			else if (defaultElementName != null)
			{
				log.debug("Get element from default element " +
							  defaultElementName);
				element = context.getElementAt(defaultElementName);
			}
			// This exception is thrown when both names are null or the lookup returns null. The
			// message uses elementName, so it reads "null not found!" when the default name was
			// the one tried.
			if (element == null)
			{
				throw new CTEObjectNotFoundException(elementName +
					" not found!");
			}
			return element;
		}

	/**
	 * 取得Context下从KeyedCollection中取得元素名称为elementFieldName的值，然后在
	 * Context中取得名称等于其值的数据元素的值。如果参数中指定的数据元素不存在，则从
	 * Context中直接取得名称为defaultElementName的数据元素的值
	 * @param params KeyedCollection
	 * @param context Context
	 * @param elementFieldName 数据元素名称的数据元素名称
	 * @param defaultElementName 默认的元素名称
	 * @return Object
	 * @throws CTEObjectNotFoundException
	 */
	public static Object getValueAt(KeyedCollection params, Context context,
									String elementFieldName,
									String defaultElementName) throws
			CTEObjectNotFoundException
		{
			Object element = getElementAt(params, context, elementFieldName,
										  defaultElementName);

			// DataElement results are unwrapped to their value, and any other object from the
			// Context is returned as it is.
			if (element instanceof DataElement)
			{
				return ( (DataElement) element).getValue();
			}

			return element;
		}

	/**
	 * 取得Context下指定名称为elementName的数据元素的值
	 * @param context
	 * @param elementName
	 * @param defaultElementName
	 * @return Object
	 * @throws CTEObjectNotFoundException
	 */
	public static Object getValueAt(Context context, String elementName,
									String defaultElementName) throws
		CTEObjectNotFoundException
	{
		Object element = getElementAt(context, elementName, defaultElementName);

		if (element instanceof DataElement)
		{
			return ( (DataElement) element).getValue();
		}
		return element;
	}

	/**
	 * 将java中的Collection类转化为IndexedCollection。也可以将内部含有另外
	 * java对象创建成相应的DataElement
	 * @param collection Collection
	 * @throws CTEObjectExistException
	 * @throws CTEBizRuleException
	 * @throws CTEInvalidParameterException
	 * @return IndexedCollection
	 */
	public static IndexedCollection toIndexCollection(Collection collection) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		IndexedCollection result = new IndexedCollection();

		// A new SimpleMap per call limits element reuse to this one conversion.
		addAll(new SimpleMap(), result, collection);

		return result;
	}

	/**
	 * 将java中Map类转化为KeyedCollection。也可以将内部含有另外
	 * java对象创建成相应的DataElement
	 * @param map Map
	 * @return KeyedCollection
	 * @throws CTEObjectExistException
	 * @throws CTEBizRuleException
	 * @throws CTEInvalidParameterException
	 */
	public static KeyedCollection toKeyedCollection(Map map) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		KeyedCollection kColl = new KeyedCollection();
		// A new SimpleMap per call limits element reuse to this one conversion.
		putAll(new SimpleMap(), kColl, map);
		return kColl;
	}

	private static void putAll(Map value2element, KeyedCollection kColl, Map map) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		Set keys = map.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext())
		{
			// Keys are cast to String, so a map with non-String keys throws ClassCastException.
			String name = (String) it.next();
			put(value2element, kColl, name, map.get(name));
		}
	}

	public static Object put(KeyedCollection kColl, Object key, Object value) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		return put(new SimpleMap(), kColl, key, value);
	}

	private static Object put(Map value2element, KeyedCollection kColl, Object key, Object value) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		DataElement element = null;
		// Keys must be Strings. If the lookup's not-found exception is caught, element stays null
		// and a new element is generated below.
		boolean exist = kColl.isElementExist((String)key);
		if(exist)
		{
			try
			{
				element = kColl.getElement((String) key);
			}
			catch (CTEObjectNotFoundException e)
			{}
		}

		// an existing element keeps its value; only a new one is generated from value
		element = element == null ? genDataElement(value2element, value) : element;
		element.setName( ( (String) key).trim());
		// Only new elements are added, so this method never adds a second element under a name
		// that already exists.
		if( !exist)
		{
			kColl.addElement(element);
		}
		// For an element that already existed, this is its stored value rather than the argument.
		return element.getValue();
	}

	private static void addAll(Map value2element, IndexedCollection iColl, Collection coll) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		Iterator it = coll.iterator();
		while (it.hasNext())
		{
			add(value2element, iColl, it.next());
		}
	}

	private static void add(Map value2element, IndexedCollection iColl, Object value) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		// Elements are appended in the collection's iteration order.
		iColl.addElement(genDataElement(value2element, value));
	}

	private static DataElement genDataElement(Map value2element, Object value) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		// reuse the element already created for this value, so shared or cyclic references do not recurse endlessly
		if(value2element.containsKey(value))
		{
			return (DataElement)value2element.get(value);
		}
		Object o;
		if (value instanceof Collection)
		{
			// Each collection or map is registered before its contents are converted, so a nested
			// reference back to it finds the cache entry and does not recurse.
			o = new IndexedCollection();
			value2element.put(value, o);
			addAll(value2element, (IndexedCollection) o, (Collection) value);
		}
		else if (value instanceof Map)
		{
			o = new KeyedCollection();
			value2element.put(value, o);
			putAll(value2element, (KeyedCollection) o, (Map) value);
		}
		else if (value instanceof DataElement)
		{
			// A DataElement is used as it is, not copied, and, like plain leaf values, it is not
			// recorded in value2element. Equal leaf values therefore become separate elements.
			o = (DataElement) value;
		}
		else
		{
			// Any other object, null included, is wrapped in a new unnamed DataElement.
			o = new DataElement();
			 ( (DataElement) o).setValue(value);

		}

		return (DataElement) o;
	}

	public static DataElement genDataElement(Object key, Object value) throws
		CTEObjectExistException, CTEBizRuleException,
		CTEInvalidParameterException
	{
		// Uses its own SimpleMap and sets the name to key untrimmed, unlike put, which trims it.
		DataElement element = genDataElement(new SimpleMap(), value);
		element.setName( (String) key);
		return element;
	}

	/**
	 * 将KeyedCollection转化为java中Map类。但对于KeyedCollection中值为另外
	 * java对象，则直接采用对象指针。
	 * @param kColl KeyedCollection
	 * @return Map
	 */
	public static Map toMap(KeyedCollection kColl)
	{
		// Nested collections become new Vector or HashMap instances, while leaf values are the
		// same objects the elements hold.
		Map map = new HashMap();
		putAll(map, kColl);
		return map;
	}

	public static void putAll(Map map, KeyedCollection kColl)
	{
		// Elements whose lookup throws CTEObjectNotFoundException are skipped. A later element
		// with the same name overwrites an earlier one in the map.
		int count = kColl.getElementCount();
		for (int i = 0; i < count; i++)
		{
			try
			{
				DataElement element = kColl.getElementAt(i);
				put(map, element);
			}
			catch (CTEObjectNotFoundException e)
			{}
		}
	}

	public static void put(Map map, DataElement element)
	{
		String key = element.getName();
		map.put(key, parseDataElement(element));
	}

	/**
	 * 将IndexedCollection转化为java中的Collection类。但对于IndexedCollection中值为
	 * 其它java对象，则直接引用该java对象
	 * @param iColl IndexedCollection
	 * @return Collection
	 */
	public static Collection toCollection(IndexedCollection iColl)
	{
		Collection collection = new Vector();
		addAll(collection, iColl);

		return collection;
	}

	/**
	 * 将IndexedCollection中的各元素转换后加入collection
	 * @param collection Collection
	 * @param iColl IndexedCollection
	 */
	public static void addAll(Collection collection, IndexedCollection iColl)
	{
		// Indices are read in ascending order, so the collection keeps the IndexedCollection's
		// order, and failed lookups are skipped.
		int count = iColl.getSize();
		for (int i = 0; i < count; i++)
		{
			try
			{
				DataElement element = iColl.getElement(i);
				add(collection, element);
			}
			catch (CTEObjectNotFoundException e)
			{}
		}
	}

	public static void add(Collection collection, DataElement element)
	{
		collection.add(parseDataElement(element));
	}

	public static Object parseDataElement(DataElement element)
	{
		Object value = null;
		// IndexedCollection and KeyedCollection are tested before DataElement because they are
		// DataElement subclasses. The last branch would otherwise catch them and return getValue
		// instead of a converted structure. A null element matches no branch and yields null.
		if (element instanceof IndexedCollection)
		{
			value = new Vector();
			addAll( (Collection) value, (IndexedCollection) element);
		}
		else if (element instanceof KeyedCollection)
		{
			value = new HashMap();
			putAll( (HashMap) value, (KeyedCollection) element);
		}
		else if (element instanceof DataElement)
		{
			value = element.getValue();
		}
		return value;
	}

	/**
	 * 此Map给数据转换时，采用指针时必须同时重写equals 和 hashCode
	 */
	private static class SimpleMap implements Map
	{

		SimpleMap()
		{
		}

		/**
		 * Parallel lists: index i in keys pairs with index i in values. Lookups are linear and
		 * compare keys with equals, so two distinct but equal collections or maps share one
		 * converted element.
		 */
		private List keys = new Vector();
		private List values = new Vector();

		public int hashCode()
		{
			return 0;
		}

		public int size()
		{
			return keys.size();
		}

		public void clear()
		{
			keys.clear();
			values.clear();
		}

		public boolean isEmpty()
		{
			return keys.isEmpty();
		}

		public boolean containsKey(Object key)
		{
			return keys.contains(key);
		}

		public boolean containsValue(Object value)
		{
			return values.contains(value);
		}

		public boolean equals(Object o)
		{
			return false;
		}

		public Collection values()
		{
			return values;
		}

		public void putAll(Map t)
		{
			throw new UnsupportedOperationException("putAll not suported.");
		}

		public Set entrySet()
		{
			return null;
		}

		public Set keySet()
		{
			return null;
		}

		public Object get(Object key)
		{
			int i = keys.indexOf(key);
			if (i >= 0)
			{
				return values.get(i);
			}
			return null;
		}

		/**
		 * Removing at the same index from both lists keeps them aligned.
		 */
		public Object remove(Object key)
		{
			int i = keys.indexOf(key);
			if (i >= 0)
			{
				keys.remove(i);
				return values.remove(i);
			}
			return null;
		}
		/**
		 * An existing key has its value replaced in place, which keeps both lists aligned. The new
		 * value is returned, not the previous one.
		 */
		public Object put(Object key, Object value)
		{
			if (!containsKey(key))
			{
				keys.add(key);
				values.add(value);
			}
			else
			{
				int i = keys.indexOf(key);
				values.set(i, value);
			}
			return value;
		}
	}

}
