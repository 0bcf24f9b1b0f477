/*
 * Serves menu strings from a resource bundle that is loaded once when the class initialises; a
 * missing key comes back wrapped in exclamation marks.
 */
package com.obmerex.ctp.util.menu;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MenuResourceDef {
    private static final String BUNDLE_NAME ="com.obmerex.ctp.util.menu.MenuResource";

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private MenuResourceDef() {  }
    
   
    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // For example, a missing key Foo returns !Foo! instead of throwing.
            return '!' + key + '!';
        }
    }
    
}
