/*
 * Helpers that convert and format date and time text for display. They reformat a Chinese-style
 * date, cut a string around a delimiter, turn a timestamp into a relative-age label, and turn a
 * number of seconds into countdown or hh:mm:ss text. Each method works only on its arguments and
 * the current clock; getFormatTime supplies two-digit padding for the clock format.
 */
package com.lansavik.riderside.jyg_riderside.utils;

import android.support.annotation.Nullable;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public String getCalendarByInitData(String initDateTime) {
		// 输入形如 "2014年06月14日 12时:03分:30秒"

		// 按空格拆分日期与时间
		String[] date_time = initDateTime.split(" ");

		// 日期
		String showDate = date_time[0];

		// 将日期2014年06月14日拆分成年 月 日
		String[] date = showDate.split("年");
		// Example: "2014年06月14日 12时:03分:30秒" splits into "2014", "06" and "14", giving
		// "2014-06-14". If 年 or 月 is missing, the next index access throws
		// ArrayIndexOutOfBoundsException.
		String tempYear = date[0];

		String[] dateMonth = date[1].split("月");
		String tempMonth = dateMonth[0];

		String[] dateDay = dateMonth[1].split("日");
		String tempDay = dateDay[0];

		return tempYear + "-" + tempMonth + "-" + tempDay;
	}

  /**
 * 截取分割字符串
 * <p>
 * 例如：<br>
 * String str = "1,2,3,4,5,6";<br>
 * String result = splitString(str, ",", "last", "front");<br>
 * result = "1,2,3,4,5";<br>
 * 
 * @param srcStr
 *            String 源字符串
 * @param pattern
 *            String 匹配的字符串
 * @param indexOrLast
 *            String "index" 取第一个出现的位置，否则取最后一个出现的位置
 * @param frontOrBack
 *            String "front" 取匹配位置之前的子串，否则取之后的子串
 * @return String 未匹配时返回空串
 */
  public static String splitString(String srcStr, String pattern, String indexOrLast, String frontOrBack) {
    // The pattern is matched literally with indexOf/lastIndexOf, not as a regex; when it is not
    // found, "" is returned for both front and back.
    String result = "";
    int loc = -1;
    if (indexOrLast.equalsIgnoreCase("index")) {
      loc = srcStr.indexOf(pattern); // 取得字符串第一次出现的位置
    } else {
      loc = srcStr.lastIndexOf(pattern); // 最后一个匹配串的位置
    }
    if (frontOrBack.equalsIgnoreCase("front")) {
      if (loc != -1)
        result = srcStr.substring(0, loc); // 截取子串
    } else {
      if (loc != -1) {
        // Example: "1,2,3" with ",", "index" and a back selector gives loc = 1 and the result
        // "2,3".
        result = srcStr.substring(loc + pattern.length(), srcStr.length()); // 截取子串
      }
    }
    return result;
  }
//   获取距离当前时间多少天、小时、分钟

  public static String getTime(String s) {
    // Parses in the device's local time zone; if the text does not parse, the original string is
    // returned unchanged.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date(System.currentTimeMillis());
    Date date1 = null;
    try {
      date1 = df.parse(s);
    } catch (ParseException e) {
      e.printStackTrace();
      return s;
    }
    long diff = date.getTime() - date1.getTime();

    // The difference is split into whole days, the leftover hours, and the leftover minutes.
    // Example: 90 minutes ago gives diff = 5,400,000 ms, so days = 0, hours = 1 and minutes = 30,
    // and the result is "1小时前".
    long days = diff / (1000 * 60 * 60 * 24);
    long hours = (diff / (1000 * 60 * 60) - (days * 24));
    long minutes = ((diff / (1000 * 60)) - days * 24 * 60 - hours * 60);
    // Exactly one day gives "1天前", and more than one day gives the date part of s. Anything under
    // a minute gives "1分钟前", and so does any time in the future, because its negative values fail
    // every earlier test.
    return days == 1 ? days + "天前" : days > 1 ? s.split(" ")[0] : hours >= 1 ? hours + "小时前" : minutes >= 1 ? minutes + "分钟前"
        : "1分钟前";

  }

  /**
   * 求的是距离的倒计时
   *
   * @param time 秒数
   * @param end 拼接在结果后的文字
   */

  public static String getTime(Double time, @Nullable String end) {
    // Picks the largest unit that stays under its threshold, truncated to an int. Example: 3700 s
    // gives minute ≈ 61.7, which is not below 60, and hour ≈ 1.03, so the result is "1小时" + end.
    // At 24 days or more the result is "超过一天" without end.
    double day = time / (24 * 60 * 60);
    double hour = time / (60 * 60);
    double minute = time / 60;
    double second = time;
    return second < 60 ? (int) second + "秒" + end : minute < 60 ? (int) minute + "分钟" + end : hour < 24 ? (int) hour + "小时" + end
        : day < 24 ? (int) day + "天" + end : "超过一天";
  }

    public static String getTime(Double time) {
        Log.i("time_my", "getTime: " + time);
        // Example: 3725 s gives hour 1, minute 62 % 60 = 2 and second 3725 % 60 = 5, so the result
        // is "01:02:05". Hours do not wrap, so 100 hours shows as "100".
        double hour = time / (60 * 60);
        double minute = time / 60;
        double second = time;
        return getFormatTime((int) hour) + ":" + getFormatTime((int) (minute % 60)) + ":" + getFormatTime((int) (second % 60));
    }

    private static String getFormatTime(int value) {
        return (value >= 10 ? "" + value : "0" + value);
    }
}
