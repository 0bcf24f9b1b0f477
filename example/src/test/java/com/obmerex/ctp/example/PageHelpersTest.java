/*
 * Checks ToolBean's amount and date formatting, the stack trace AuthException prints, and
 * AuthConfigService's style lookup; none of these tests uses a Host.
 */
package com.obmerex.ctp.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obmerex.ctp.auth.AuthException;
import com.obmerex.ctp.auth.util.AuthConfigService;
import com.obmerex.ctp.auth.util.ToolBean;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** 页面工具: 格式化规则与配置值 */
class PageHelpersTest {

	@Test
	void addDotFormatsCentsWithThousandsSeparators() {
		// addDot reads the digits as cents: the last two become the fraction and the rest gets a
		// comma every three digits. For example, "123456789" becomes "1,234,567.89".
		assertEquals("1,234,567.89", ToolBean.addDot("123456789"));
		assertEquals("1,234.56", ToolBean.addDot("123456"));
		assertEquals("123.45", ToolBean.addDot("12345"));
		// Fewer than three digits get a leading "0." amount: "12" becomes "0.12" and "5" becomes
		// "0.05".
		assertEquals("0.12", ToolBean.addDot("12"));
		assertEquals("0.05", ToolBean.addDot("5"));
		assertEquals("-1,000.00", ToolBean.addDot("-100000"));
		// "0" stays "0" rather than "0.00", and a blank string gives an empty result.
		assertEquals("0", ToolBean.addDot("0"));
		assertEquals("", ToolBean.addDot(" "));
	}

	@Test
	void formatDateByLength() {
		// formatDate picks its layout by length: 6 digits give a time, 8 give a date joined by the
		// separator, 12 add hours and minutes, and 14 add seconds. The 7-character "2026-12" comes
		// back unchanged, and an empty string gives null.
		assertEquals("12时30分05秒", ToolBean.formatDate("123005", "/"));
		assertEquals("2026/12/10", ToolBean.formatDate("20261210", "/"));
		assertEquals("2026年12月10日08时05分", ToolBean.formatDate("202612100805", "/"));
		assertEquals("2026年12月10日08时05分09秒", ToolBean.formatDate("20261210080509", "/"));
		assertEquals("2026-12", ToolBean.formatDate("2026-12", "/"));
		assertNull(ToolBean.formatDate("", "/"));
	}

	@Test
	void authExceptionPrintsItsStackTraceToAStream() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new AuthException("CTP-ERR-000001", "here", "no such user.", new Exception("cause")).printStackTrace(new PrintStream(out));
		assertTrue(out.toString().startsWith("com.obmerex.ctp.auth.AuthException: no such user."));
		assertTrue(out.toString().contains("java.lang.Exception: cause"));
	}

	@Test
	void authConfigServiceReadsTheStyleOfAUserStyle() {
		assertEquals("{color:black;font-family:arial;font-size:10pt;}", new AuthConfigService().getStyle("default"));
		// An unknown style gives null rather than throwing.
		assertNull(new AuthConfigService().getStyle("unknown"));
	}
}
