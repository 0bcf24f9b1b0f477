/*
 * Static helpers that turn compact digit strings and numeric codes into display text. Date and
 * time strings are split by their length and labelled with Chinese unit characters or a separator
 * the caller passes in. Integer amounts in hundredths get a decimal point and thousands commas,
 * and small numeric codes map to fixed Chinese labels. The current-time helpers each read a fresh
 * Calendar and zero-pad fields to two digits. No state is shared between the methods.
 */
package com.obmerex.ctp.auth.util;

import com.obmerex.cte.base.Trace;

import java.util.Calendar;

public class ToolBean {

        /**
         * 格式化日期为GUI显示
         * @param aString 输入的日期形式
         * @param fengefu 分割符号
         * @return String
         */
	public static String formatDate(String aString, String fengefu)
	{
		String temp_str = "";
		if (aString == null || aString.length() == 0)
		{
			return null;
		}
		else
		{
			int length = aString.length();
			StringBuffer temp = new StringBuffer();

			// The layout is chosen by length alone and the digits are never checked; for example
			// "12345678" with "-" becomes "1234-56-78". Any other length, such as 10, returns the
			// input unchanged, and null or empty input returns null.
			switch (length)
			{
				// The separator is used only by the length-8 case; for example "123456" becomes
				// 12时34分56秒.
				case 6: //HHMMSS
					temp.append(aString.substring(0, 2)).append("时");
					temp.append(aString.substring(2, 4)).append("分");
					temp.append(aString.substring(4, 6)).append("秒");
					temp_str = temp.toString();
					break;
				case 8: //YYYYMMDD
					temp.append(aString.substring(0, 4)).append(fengefu);
					temp.append(aString.substring(4, 6)).append(fengefu);
					temp.append(aString.substring(6, 8));
					temp_str = temp.toString();
					break;
				case 12: //YYYYMMDDHHMM
					temp.append(aString.substring(0, 4)).append("年");
					temp.append(aString.substring(4, 6)).append("月");
					temp.append(aString.substring(6, 8)).append("日");
					temp.append(aString.substring(8, 10)).append("时");
					temp.append(aString.substring(10, 12)).append("分");
					temp_str = temp.toString();
					break;
				case 14: //YYYYMMDDHHMMSS
					temp.append(aString.substring(0, 4)).append("年");
					temp.append(aString.substring(4, 6)).append("月");
					temp.append(aString.substring(6, 8)).append("日");
					temp.append(aString.substring(8, 10)).append("时");
					temp.append(aString.substring(10, 12)).append("分");
					temp.append(aString.substring(12, 14)).append("秒");
					temp_str = temp.toString();
					break;
				default:
					return aString;
			}
		}

		return temp_str;
	}

        /**
         * 格式化日期为GUI显示
         * @param dates 输入的日期形式
         * @param fengefu 分割符号
         * @return String
         */
	public static String formatYear(String dates,String fengefu){

		// A six-character input gets the prefix "20", so "123456" becomes "20123456" and then
		// "2012", "34", "56" joined by the separator. A null argument throws NullPointerException,
		// and input shorter than six characters throws from substring.
		if(dates.length()==6)
		 dates="20"+dates;
		String year=dates.substring(0,4);
		String month=dates.substring(4,6);
		// The day takes everything from position 6 on, so input longer than eight characters keeps
		// its whole tail here.
		String day=dates.substring(6);
		String newDate=year+fengefu+month+fengefu+day;
		return newDate;
	}
        /**
         * 获取卡类别名称
         * @param zhonglei 卡类别
         * @return String
         */
	public static String getcardZhongleiName(String zhonglei)
	{
		String cardName= "";
		// Codes are compared after trimming, and unknown codes give the empty string. A null code
		// throws NullPointerException inside the try, where it is printed and swallowed, so the
		// result is also empty.
		try
		{
			if(zhonglei.trim().equals("01"))
			{
				cardName = "充值卡";
			}
			else if(zhonglei.trim().equals("02"))
			{
				cardName = "IP卡";
			}
			else if(zhonglei.trim().equals("03"))
			{
				cardName = "上网卡";
			}
		}
		catch(Exception e)
		{
			System.out.println("Error in com.bccb.inbs.pb.operation.ToolBean.getcardZhongleiName(String).\n"+e.toString());
		}
		return cardName;
	}

        /**
         * 添加数字"," 作为金额分割符号
         * @param aString 格式化前金额数字形式
         * @return String 格式化后金额数字形式
         */
	public static String addDot(String aString)
	{
		String y = null;
		if (aString == null || aString.trim().length() == 0)
		{
			return "";
		}
		else
		{
			// Only the exact string "0" short-circuits; "00" or " 0" are parsed and come out as
			// "0.00".
			if (aString.equals("0"))
			{
				return "0";
			}
			else
			{
				//对金额为负数的特殊处理
				boolean flag = false;
				// Non-numeric text or a value outside long range throws NumberFormatException to
				// the caller.
				long t = Long.parseLong(aString.trim());
				if(t < 0)
				{
					t = -t;
					flag = true;
				}
				// The last two digits become the fraction: 5 gives "0.05", 45 gives "0.45", and
				// 1234567 gives ".67", leaving 12345 to be placed.
				String g = String.valueOf(t);
				if (g.length() < 3)
				{
					if (g.length() == 1)
					{
						y = "0.0" + g;
					}
					else
					{
						y = "0." + g;

					}

				}
				else
				{
					y = "." + g.substring(g.length() - 2);
				}
				// x counts the integer-part digits and u is ceil(x/3), the number of digit groups;
				// for 1234567, x is 5 and u is 2.
				int x = g.length() - 2;
				int u = 0;
				if (x > 0)
				{
					if (x % 3 == 0)
					{
						u = x / 3;
					}
					else
					{
						u = x / 3 + 1;
					}
				}
				// Groups of three are taken from the right while more than three digits remain,
				// each with a leading comma. The last pass prepends the leading one to three
				// digits with no comma. Trace for 1234567: ".67" becomes ",345.67", then
				// "12,345.67".
				for (int i = 0; i < u; i++)
				{
					if (x - 3 > 0)
					{
						y = "," + String.valueOf(t).substring(x - 3, x) + y;
						x -= 3;
					}
					else
					{
						if (x > 0)
						{
							y = String.valueOf(t).substring(0, x) + y;
						}
					}
				}
				// The sign is restored only after grouping, so -1234567 gives "-12,345.67".
				if (flag)
				{
					y = "-" + y;
				}
				return y;
			}
		}
	}

        /**
         * 获取当前时间
         * @return String 当前时间
         */
	public static String getCurrentTime()
	{
		// Returns yyyyMMddHHmmss for four-digit years, the layout that formatDate's length-14 case
		// reads. Calendar months are zero-based, hence the +1.
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);
		int month = ca.get(Calendar.MONTH) + 1;
		String smonth = "";
		if (month < 10)
		{
			smonth = "0";
		}
		smonth += month;
		int day = ca.get(Calendar.DATE);
		String sday = "";
		if (day < 10)
		{
			sday = "0";
		}
		sday += day;
		int hh = ca.get(Calendar.HOUR_OF_DAY);
		String shh = "";
		if (hh < 10)
		{
			shh = "0";
		}
		shh += hh;
		int mm = ca.get(Calendar.MINUTE);
		String smm = "";
		if (mm < 10)
		{
			smm = "0";
		}
		smm += mm;
		int ss = ca.get(Calendar.SECOND);
		String sss = "";
		if (ss < 10)
		{
			sss = "0";
		}
		sss += ss;

		return year + smonth + sday + shh + smm + sss;
	}

        /**
         * 获取当前日期
         * @return String 当前日期
         */
	public static String getDay()
	{
		// Each of these getters reads the clock anew, so separate calls do not share one instant.
		Calendar ca = Calendar.getInstance();
		int day = ca.get(Calendar.DATE);
		String sday = "";
		if (day < 10)
		{
			sday = "0";
		}
		sday += day;
		return sday;
	}

        /**
         * 获取当前月份
         * @return String 当前月份
         */
	public static String getMonth()
	{
		Calendar ca = Calendar.getInstance();
		int month = ca.get(Calendar.MONTH) + 1;
		String smonth = "";
		if (month < 10)
		{
			smonth = "0";
		}
		smonth += month;
		return smonth;
	}

        /**
         * 获取当前年份
         * @return String 当前年份
         */
	public static String getYear()
	{
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);

		return String.valueOf(year);
	}

        /**
         * 取得通知方式名称
         * @param code 通知方式
         * @return String
         */
	public static String getNoticeMethod(String code)
	{
		String codeName = "";
		// Unlike the helpers below it, parsing is not inside a try, so a null or non-numeric code
		// throws to the caller. Unmatched numbers such as 1 give the empty string.
		int icode = Integer.parseInt(code.trim());

		switch (icode)
		{
			case 0 :
				codeName = "不通知";
				break;
			case 2 :
				codeName = "Email通知";
				break;
			case 3 :
				codeName = "短信通知";
				break;
			default :
				break;
		}

		return codeName;
	}

        /**
         * 取得缴费期限名称
         * @param code 缴费期限
         * @return String
         */
	public static String getPayPeriod(String code)
	{
		String periodName = "";
		try
		{
			// Parse failures are logged through Trace and leave the empty string as the result.
			int icode = Integer.parseInt(code.trim());

			switch (icode)
			{
				case 1 :
					periodName = "月初";
					break;
				case 2 :
					periodName = "月中";
					break;
				case 3 :
					periodName = "月底";
					break;
				default :
					break;
			}
		}
		catch(Exception e)
		{
			Trace.trace("Error in ToolBean.getPayPeriod().\n"+e.toString());
		}
		return periodName;
	}
        /**
         * 取得缴费类型
         * @param payType 缴费类型
         * @return String
         */
	public static String getPayTypeName(String payType)
	{
		// This trim runs before the try, so a null payType throws NullPointerException to the
		// caller instead of being logged.
		String pay = payType.trim();
		String payName= "";
		try
		{
			int ipay = Integer.parseInt(pay.trim()) ;

			switch (ipay)
			{
				case 4 :
					payName = "联通手机费";
					break;
				case 5 :
					payName = "移动手机费";
					break;
				case 6:
					payName = "北京通信市话费";
					break;
				default :
					break;
			}
		}
		catch(Exception e)
		{
			Trace.trace("Error in com.obmerex.ctp.auth.util.ToolBean.getPayTypeName.\n"+e.toString());
		}

		return payName;
	}
        /**
         * 换成中文缴费方式
         * @param scode 缴费方式
         * @return String 中文缴费方式
         */
	public static String getPaymentName(String scode)
	{
		String paymentName = "";
		try
		{
			// Only codes 3 to 6 are mapped; other numbers and parse failures return the empty
			// string.
			int code = Integer.parseInt(scode.trim());

			switch (code)
			{
				case 3:
					paymentName = "电汇(T/T)";
					break;
				case 4:
					paymentName = "票汇(D/D)";
					break;
				case 5:
					paymentName = "信汇(M/T)";
					break;
				case 6:
					paymentName = "其它(other)";
					break;
				default :
					break;
			}
		}
		catch(Exception e)
		{
			Trace.trace("Error in com.obmerex.ctp.auth.util.ToolBean.getPaymentName(String).\n"+e.toString());
		}
		return paymentName;
	}
}
