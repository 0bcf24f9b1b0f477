package com.obmerex.ctp.auth.util;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class HttpRequestUtil {
    
    /**
     * This is shared by the whole class, so setSeparator on any instance changes splitting and
     * joining for every caller.
     */
    private static String separator = "_";
    
    /**
     * Get the key-value pairs string from combined values
     */
    public static Map getSeprateValues(Object values){
        
        Map separatedValues = new Hashtable();
        
        List valueList = getValueList(values);
        Iterator it = valueList.iterator();
        while(it.hasNext()){
            String combineValue = (String)it.next();
            String key = getKey(combineValue);
            String value = getValue(combineValue);
            separatedValues.put(key,value);
        }
        
        return separatedValues;
    }
     
    /**
     * extract the key part from combined value 
     */
    public static String getKey(String combineValue){
        
        if (combineValue != null) {
            int index = combineValue.indexOf(getSeparator());
            // Only the first separator splits: "a_b_c" gives key "a" and value "b_c". Because
            // index must be above 0, "_x" and "x" are not split, so the whole string becomes the
            // key and the value is "".
            if (index > 0) {
                return combineValue.substring(0, index);
            }
        }
        return combineValue;
    
    }
    
    /**
     * extract the value part from combined value 
     */
    public static String getValue(String combineValue){

        if (combineValue != null) {
            int index = combineValue.indexOf(getSeparator());
            if (index > 0) {
                return combineValue.substring(index + 1);
            }
        }
        return "";

    }
 
    /**
     * get request value-list
     * @param values
     */
    public static List getValueList(Object values) {

        List valueList = new Vector();
        //      get values
        if (values != null) {
            // Only a String or a String[] is taken, and any other type gives an empty list. Array
            // entries must not be null, because length() is called on each one.
            if (values instanceof String) {
                valueList.add(values);
            } else if (values instanceof String[]) {
                valueList.addAll(Arrays.asList((String[]) values));
            }
        }
        //      exclude the empty string
        Iterator it = valueList.iterator();
        while (it.hasNext()) {
            String value = (String) it.next();
           if (value.length() == 0) {
                it.remove();
            }
        }
        
        return valueList;

    }
 
    /**
     * @param key
     * @param value
     * @return key and value joined by the separator
     */
    public static String combineValue(String key, String value) {

        return key + getSeparator() + value;
    }

    /**
     * set combine value separator 
     */
    public void setSeparator(String aSeparator) {
        separator = aSeparator;
    }

    /**
     * get combine value separator
     */
    public static String getSeparator() {

        return separator;
    }   
 
}
