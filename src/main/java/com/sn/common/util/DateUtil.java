package com.sn.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtil {

	/**
	 * 현재 날짜를 구한다.
	 * 
	 * @param strFormat	날짜 형식
	 * 
	 * @return 현재 날짜 형식
	 */
	public static String getCurrentDate(String strFormat) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
		
		return simpleDateFormat.format(new Date());
	}
	
	/**
	 * 요일번호를 알아낸다.
	 * 
	 * @param intYear		년
	 * @param intMonth		월
	 * @param intDay		일
	 * 
	 * @return 요일번호
	 * 			(0: 일요일, 1: 월요일, ....6: 토요일)
	 */
	public static int getWeekDay(int intYear, int intMonth, int intDay) {
		Calendar objRelativeDate = Calendar.getInstance();
		// Calendar months are zero-based, so the month is shifted down by one; DAY_OF_WEEK runs
		// from 1 (Sunday) to 7, so subtracting 1 gives 0 to 6.
		objRelativeDate.set(intYear, intMonth - 1, intDay);
		
		return objRelativeDate.get(Calendar.DAY_OF_WEEK) - 1;
	}
	
	/**
	 * 절대 날짜와 정수형 범위로 상대 날짜를 구한다.
	 * 
	 * @param strDate		: 절대 날짜
	 * @param intInterval	: 정수형 범위
	 * 
	 * @return 상대 날짜
	 */
	public static String getRelativeDate(String strDate, int intInterval) {
		String strNewDate;
		int intYear;
		int intMonth;
		int intDay;
		
		// strDate must begin with yyyyMMdd digits; a shorter string or non-digits throws before
		// any date work.
		intYear = Integer.parseInt(strDate.substring(0, 4));
		intMonth = Integer.parseInt(strDate.substring(4, 6));
		intDay = Integer.parseInt(strDate.substring(6, 8));
		
		Calendar objNDate = Calendar.getInstance();
		objNDate.set(intYear, intMonth - 1, intDay);
		
		objNDate.add(Calendar.DATE, intInterval);
		
		intYear = objNDate.get(Calendar.YEAR);
		intMonth = objNDate.get(Calendar.MONTH) + 1;
		intDay = objNDate.get(Calendar.DATE);
		
		// Month and day are zero-padded to two digits, e.g. 20240105 plus 30 days gives 20240204.
		if (intMonth < 10)
			strNewDate = Integer.toString(intYear) + "0" + intMonth;
		else
			strNewDate = Integer.toString(intYear) + intMonth;
		if (intDay < 10)
			strNewDate += "0" + intDay;
		else
			strNewDate += intDay;
		
		return strNewDate;
	}
	
	/**
	 * 날짜 사이의 모든 날짜를 리스트로 반환해준다.
	 * 
	 * @param startDt : 시작일자
	 * @param endDt   : 종료일자
	 * @param strFormat	: 날짜형식
	 * @return 시작일자부터 종료일자까지의 날짜 리스트
	 */
	public static List<String> getDateListFromStartDateToEndDate(String startDt, String endDt, String strFormat) throws ParseException {
		List<String> results = new ArrayList<String>();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strFormat);
		
		Date startDate = simpleDateFormat.parse(startDt);
		Date endDate = simpleDateFormat.parse(endDt);
		
		long curTime = startDate.getTime();
		// Each step is one calendar day in the default time zone, so a daylight-saving change keeps
		// the time of day. The loop includes the end date and returns an empty list when the start
		// is after the end.
		Calendar calendar = Calendar.getInstance();
		
		while (curTime <= endDate.getTime()) {
			results.add(simpleDateFormat.format(new Date(curTime)));
			calendar.setTimeInMillis(curTime);
			calendar.add(Calendar.DATE, 1);
			curTime = calendar.getTimeInMillis();
		}
		
		return results;

	}
}
