/*
 * Turns date text or epoch numbers into Date values, returning a caller-supplied default when the
 * input is empty or cannot be parsed. It also tells whether more than one day separates two dates.
 */
package com.mitatro.toutiao;

import com.mitatro.toutiao.util.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * One day in milliseconds (86,400,000), which fits within an int.
	 */
	private static int OneDay = 1000 * 60 * 60 * 24;

	public static boolean isOneDayAgo(Date oldDate) {
		Date nowDate = new Date();
		return isOneDayAgo(oldDate, nowDate);
	}

	public static boolean isOneDayAgo(Date oldDate, Date newDate) {
		try {
			long time = newDate.getTime() - oldDate.getTime();
			// The comparison is strictly greater, so a gap of exactly 24 hours gives false. A null
			// date throws inside the try and also gives false.
			return time > OneDay;
		} catch (Exception e) {
			return false;
		}
	}

	public static Date getDateFromString(String time){
		return getDateFromString(time,new Date());
	}

	public static Date getDateFromString(String time,Date defDate){
		if(CommonUtil.isTypeEmpty(time)){
			return defDate;
		}
		// Strings that CommonUtil.isNumber accepts are read as epoch timestamps; all other text is
		// tried against the date patterns.
		if(CommonUtil.isNumber(time)){
			return timeMill2Date(time,defDate);
		}
		return time2Date(time,defDate);
	}

	private static Date time2Date(String time1,Date defDate) {
		// Slashes become dashes so slash-separated dates match the dash patterns. The patterns are
		// then tried from most to least specific, and the first that parses wins.
		time1=time1.replace("/","-");
		try{
			SimpleDateFormat simpleDateFormat1=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return simpleDateFormat1.parse(time1);
		}catch (Exception e1){
			try{
			SimpleDateFormat simpleDateFormat2=new SimpleDateFormat("yyyy-MM-dd");
			return simpleDateFormat2.parse(time1);
			}catch (Exception e2){
				try{
					SimpleDateFormat simpleDateFormat3=new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
					return simpleDateFormat3.parse(time1);
				}catch (Exception e3){
					try{
						SimpleDateFormat simpleDateFormat4=new SimpleDateFormat("yyyy年MM月dd日");
						return simpleDateFormat4.parse(time1);
					}catch (Exception e4){
						return defDate;
					}
				}
			}
		}
	}

	private static Date timeMill2Date(String times,Date defDate) {
		try{
			// A 10-digit value is taken as seconds and gains three zeros to become milliseconds;
			// values of any other length are used as milliseconds.
			if(times.length()==10){
				times=times+"000";
			}
			return new Date(Long.parseLong(times));
		}catch (Exception e){
			return defDate;
		}
	}
}
