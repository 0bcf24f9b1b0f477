package com.obmerex.ctp.util.xml;

import java.io.IOException;

/**
 * XML 输出工具
 */
public class XMLWriter {

	/**
	 * 转义 XML 文本中的特殊字符 (&amp; &lt; &gt;)
	 * @param text 原文本
	 * @return 转义后的文本
	 * @throws IOException
	 */
	public static String getEscapedText(String text) throws IOException {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
