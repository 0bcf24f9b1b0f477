/*
 * Reads settings and message texts from a resource bundle that is loaded once into static state
 * when the class loads. initialize can later point every instance at another bundle, since the
 * resource is shared. getProperty reads through that shared resource, and getStyle derives the key
 * from a base name.
 */
package com.obmerex.ctp.auth.util;

import com.obmerex.cte.base.Configs;
import com.obmerex.cte.base.Trace;
import com.obmerex.cte.base.international.MessageResources;

/**
 * Facade bridge to get attribute values in configuration property file.
 * 
 */
public class AuthConfigService {
	private String languageType = null;
	/**
	 * Static, so a call to initialize changes what every existing instance reads.
	 */
	private static String propertyFileName = null;
	private static MessageResources resource = null;   
	public static final String DEFAULT_RESOURCE = "ctp-auth-config";
	
	static {

		initialize(DEFAULT_RESOURCE);

	}


	public static void initialize(String fileName) {

		String errorMsg = null;
		// A null or empty name falls back to the default bundle and logs a warning trace instead
		// of failing.
		if (fileName == null || fileName.length() == 0) {
			fileName = DEFAULT_RESOURCE;
			errorMsg = "fileName is null when initialize";
			trace(errorMsg);
		}

		
		propertyFileName = fileName;
		
		resource = MessageResources.getMessageResources(propertyFileName);

	}
    
	public String getProperty(String propertyName) {
		
		return resource.getMessage(propertyName);
		
	}
	public String getStyle(String key) {
		// The key "menu" looks up the property "menu.style".
		String propertyName = key + ".style";
		return getProperty(propertyName);
	}
	
  	private static void trace(String info) {
        Trace.trace(
        "->GetAuthPropertyService",
        "M",
        "W",
        Configs.getTID(),
        info);
    }  
}
