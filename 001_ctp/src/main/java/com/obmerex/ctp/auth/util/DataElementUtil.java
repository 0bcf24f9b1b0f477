package com.obmerex.ctp.auth.util;

import com.obmerex.cte.base.DataElement;
import com.obmerex.cte.base.KeyedCollection;
import com.obmerex.cte.base.bizdata.CTEBizRuleException;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class DataElementUtil {
     
    /**
     * generate or cast specific object to DataElement
     * 
     * @param element
     * @return DataElement
     */
    public static DataElement genDataElement(Object element)
        throws CTEBizRuleException{
        
        DataElement e = null;
        
        // An existing DataElement, including a KeyedCollection, is returned as it is. Any other
        // value, null included, is wrapped in a new element.
        if(element instanceof DataElement){
            e = (DataElement)element;
        }else{
            e = new DataElement();
            e.setValue(element);
        }
        return e;
    }
    
    /**
     * generate or cast specific object list to DataElement list
     *  
     * @param c
     * @return DataElement list
     */    
    public static Collection genDataElementList(Collection c)
        throws CTEBizRuleException{
        
        // Input order is kept. An empty collection gives an empty list.
        List values = new Vector();
        Iterator it = c.iterator();
        while(it.hasNext()){
            values.add(genDataElement(it.next()));
        }
        return values;
    }
    
    /**
     * get values of all elements in list, if not a element, return self 
     */
    public static List getValueList(List list){
        List values = new Vector();
        Iterator it = list.iterator();
        while(it.hasNext()){
            values.add(DataElementUtil.getValue(it.next()));
        }
        return values;
    }
    /**
     * get value of a element
     */
    public static Object getValue(Object element){
        // Keyed collections are returned whole and not unwrapped. Plain elements give their value,
        // and anything else is returned unchanged.
        if(element instanceof DataElement 
                && !(element instanceof KeyedCollection)){
            return ((DataElement)element).getValue();
        }
        return element;
    }
}
