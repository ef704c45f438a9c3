/*
 * Mutable holder that pairs a temperature record string with a timestamp flag string; both start
 * null and are set independently, without checks.
 */
package com.fenretro.temperaturepastelib.util;

public class WdtTempRec {

	
	private String wdtTempRec;
	private String wdtTimeStampFlag;
	
	public void setWdtTempRec(String tempRecord)
	{
		wdtTempRec=tempRecord;		
	}
	
	public void setWdtTimeStampFlag(String timeStamp)
	{
		wdtTimeStampFlag=timeStamp;
	}
	
	
	public String getWdtTempRec()
	{
		return wdtTempRec;
	}
	
	
	public String getWdtTimeStampFlag()
	{
		return wdtTimeStampFlag;
	}
	
}
