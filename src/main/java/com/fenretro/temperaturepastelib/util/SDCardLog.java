/*
 * Builds a log entry of the form "yyyy-MM-dd HH:mm:ss [TYPE] info" and appends it through FileOpe
 * to the day's external-storage file. The WDT_ and HIS_ constants are the type labels. Each is
 * exactly 20 characters, padded with trailing spaces, so the closing brackets line up in the file.
 */
package com.fenretro.temperaturepastelib.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDCardLog {
	
	public static String WDT_RECV_BROADCAST_DATA="RECV_BROADCAST_DATA ";
	public static String WDT_PARSE_TEMP_REC="PARSE_TEMPE_RECORDS ";
	public static String WDT_DISCONNECT="DIS_CONNECT_DEVICE  ";
	public static String WDT_START_SCAN="START_SCAN_BLUETOOTH";
	public static String WDT_CONNECT_OK="CONNECT_DEVICE_OK   ";
	public static String WDT_START_GET_TEMP_IN_MEM="START_GET_TMP_IN_MEM";
	public static String WDT_END_GET_TEMP_IN_MEM="END_GET_TMP_IN_MEM  ";
	public static String WDT_GET_TING_TEMP_IN_MEM="GETTING_TMP_IN_MEM  ";
	public static String WDT_TEMP_REC_PROCESS="TEMP_RECORD_PROCESS ";
	public static String HIS_RECORD_DIFF_DATA="HIS_RECORD_DIFF_DATA";
	
	/**
	 * For example, logtype WDT_CONNECT_OK and info "x" produce "<time> [CONNECT_DEVICE_OK   ] x".
	 */
	public static void saveLogToSDCard(Context context, String info, String logtype)
	{
		DateFormat sCurrentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strCurrentTime = sCurrentTime.format(new Date());
		
		String strLog = strCurrentTime;
		strLog += " ";
		strLog += "[";
		strLog += logtype;
		strLog += "]";
		strLog += " ";
		strLog += info;
		
		// A new FileOpe is made on every call; the context only matters for its toast when storage
		// is missing.
		FileOpe fo = new FileOpe(context);
		fo.writesd(strLog);
	}

}
