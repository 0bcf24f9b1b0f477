package com.obmerex.cte.base.international;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 宿主 CTE 的替身 (stand-in for the CTE host): 按名称取资源包中的信息, 缺少时为 null。
 */
public class MessageResources {
	private final String name;

	private MessageResources(String name) {
		this.name = name;
	}

	public static MessageResources getMessageResources(String name) {
		return new MessageResources(name);
	}

	public String getMessage(String key) {
		return getMessage(Locale.getDefault(), key);
	}

	public String getMessage(Locale locale, String key) {
		try {
			return ResourceBundle.getBundle(name, locale,
					ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT)).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}
}
