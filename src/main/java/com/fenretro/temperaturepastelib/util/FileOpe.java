/*
 * Appends lines to a per-day text file in a WDT folder on external storage, and reads it back as
 * tokens. The file is named wdtlog_ plus the current date as yyyyMMdd, and both methods rebuild
 * the path from the clock. So a read only sees what was written on the same calendar day. When
 * storage is not mounted, neither method touches the file; each shows a long toast through the
 * stored context instead.
 */
package com.fenretro.temperaturepastelib.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Scanner;

public class FileOpe {

	
	/**
	 * Used only to show the toast when storage is not mounted.
	 */
	Context mContext;
	private static final String FILE_DIR="WDT";
	private static final String FILE_NAME="wdtlog_";

	public FileOpe(Context ctx) {
		mContext = ctx;
	}

	public void writesd(String ins) {

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

			Date date = new Date();

			String tempDate = sdf.format(date);
			// The file name is wdtlog_ followed by eight digits (year, month, day) and .txt, so a
			// new file starts each day.
			String savefile=FILE_NAME+tempDate+".txt";

			File file = new File(Environment.getExternalStorageDirectory().toString()+File.separator+FILE_DIR+File.separator+savefile);
			// 创建目录
			if (!file.getParentFile().exists())
				// 按照指定的路径创建文件夹
				file.getParentFile().mkdirs();

			if (!file.exists())
				try {
					// 在指定的文件夹中创建文件
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
				}

			PrintStream ps = null;
			try {
				// Opening with true appends, so every call adds one line and never truncates
				// earlier entries.
				FileOutputStream fos = new FileOutputStream(file, true);
				ps = new PrintStream(fos);
				// 往文件里写入字符串
				ps.println(ins);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (ps != null)
					ps.close();
			}
		} else {
			Toast.makeText(mContext, "保存失败，SD卡不存在！", Toast.LENGTH_LONG).show();
		}
	}
	
	public String readsd(){

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			
			String savefile=FILE_NAME+new SimpleDateFormat("yyyyMMdd").format(new Date())+".txt";

			File file = new File(Environment.getExternalStorageDirectory().toString()+File.separator+FILE_DIR+File.separator+savefile);
			// 创建目录
			if (!file.getParentFile().exists())
				// 按照指定的路径创建文件夹
				file.getParentFile().mkdirs();

			

			Scanner sc = null;
			
			StringBuilder sb = new StringBuilder();
			try {
				FileInputStream fis = new FileInputStream(file);
				sc = new Scanner(fis);
				// Scanner.next splits on any whitespace, so a stored line "a b" comes back as
				// "a\nb\n" and blank lines vanish.
				while(sc.hasNext())
				{
					sb.append(sc.next()+"\n");
				}
				// An empty file yields "", while a missing or unreadable file throws, is caught,
				// and falls through to return null.
				return sb.toString();
				
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sc != null)
					sc.close();
			}
		} else {
			Toast.makeText(mContext, "读取失败，SD卡不存在！", Toast.LENGTH_LONG).show();
		}
		// Null means either that storage was not mounted or that opening or reading the file
		// failed.
		return null;
	}
}
