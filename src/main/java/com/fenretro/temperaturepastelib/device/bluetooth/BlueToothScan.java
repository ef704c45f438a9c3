/*
 * Runs a background loop that keeps Bluetooth LE on and scans in repeated 150-second windows,
 * turning matching advertisements into device-found callbacks and temperature records. Each
 * advertisement reaches uiDeviceFound in the constructor. There, display7764BroadCast classifies
 * the first 25 bytes and writes the derived name into the deviceName field, which the callback
 * then reads. Found devices pass through dispatchCallback into mHandler, which calls the
 * IMlinkScanCallback on the handler's thread. For names listed in BroadcastDataManager while its
 * save flag is set, getBroadcastData decodes current temperature, battery and history bytes into
 * shared static managers. stopScan clears the handler and interrupts the thread so run ends.
 */
package com.fenretro.temperaturepastelib.device.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.db.WdtHistoryRec;
import com.fenretro.temperaturepastelib.device.blewrapper.BleWrapper;
import com.fenretro.temperaturepastelib.device.blewrapper.BleWrapperUiCallbacks;
import com.fenretro.temperaturepastelib.minterface.IMlinkScanCallback;
import com.fenretro.temperaturepastelib.util.BroadcastDataManager;
import com.fenretro.temperaturepastelib.util.BroadcastManager;
import com.fenretro.temperaturepastelib.util.LogUtil;
import com.fenretro.temperaturepastelib.util.SDCardLog;
import com.fenretro.temperaturepastelib.wdt.BatteryVolManager;
import com.fenretro.temperaturepastelib.wdt.CurrentTempManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * start() runs the scan loop in run() on this thread. The handler and the wrapper callbacks are
 * built during construction, so the object must be constructed on a thread with a Looper and given
 * an Activity as the context.
 */
public class BlueToothScan extends Thread {
	private BleWrapper mBleWrapper = null;
	private boolean mScanning = false;
	/**
	 * display7764BroadCast writes this for each 7764 advertisement and uiDeviceFound reads it
	 * right after, so it holds the name from the most recent such advertisement.
	 */
	private String deviceName = "";
	/**
	 * Status text given to every newly found device.
	 */
	private static final String DISCONNECT = "未连接";
	private static final long SCANNING_TIMEOUT = 25000;
	public static final int TYPE_FIND_DEVICE = 1;
	// WDT计时器获取温度
	public static final int TYPE_WDT_CURRENT_TEMP = 2;
	
	/**
	 * Static, so it is shared by all instances.
	 */
	private static int isfinishflag = 0; // 解析广播数据完成标志  1：解析部分历史数据记录结束 2：解析广播数据结束
	
	/**
	 * Used only as the limit, in milliseconds, on how long checkBlueTooth waits for the adapter to
	 * turn on: 60000 / 200 allows at most 300 polls.
	 */
	private static final long SCAN_PERIOD = 60000;
	private static final long SLEEP_PERIOD = 200;
	
	/**
	 * Return codes of display7764BroadCast; it returns 0 for any other channel or for a record
	 * shorter than 25 bytes.
	 */
	private static final int CHANNEL_7764 = 1;
	private static final int CHANNEL_7765 = 2;
	
	public BlueToothScan(Context context, IMlinkScanCallback mlinkcallback) {
		// Stored before the wrapper is built because checkBlueTooth and the handler report through
		// it.
		this.mlinkcallback = mlinkcallback;
		// 获取Ble实例和回调方法
		mBleWrapper = new BleWrapper((Activity) context, new BleWrapperUiCallbacks.Null() {
					// 找到蓝牙设备
					@Override
					public void uiDeviceFound(final BluetoothDevice device, int rssi, final byte[] scanRecord) {
						super.uiDeviceFound(device, rssi, scanRecord);
						// Classification also sets deviceName, so it must run before the device
						// object below is built.
						int mchannel_Result = display7764BroadCast(scanRecord);
						if(mchannel_Result == CHANNEL_7764){
						// Only 7764 advertisements are reported; 7765 ones are classified but
						// cause no further action here.
						BleBluetoothDevice blebluetoothdevice = new BleBluetoothDevice(
									deviceName, device.getAddress(), DISCONNECT);
							dispatchCallback(TYPE_FIND_DEVICE,
									blebluetoothdevice);
						// History decoding runs only while the save flag is set and the current
						// deviceName is in the wanted list. Names are compared with equals, so the
						// listed names must match the "WDT-" form built in display7764BroadCast
						// exactly.
						if(BroadcastDataManager.issavewdtdatatomemflag){
							
							boolean isfind_devicenameflag = false;
							if(!BroadcastDataManager.wanttosaveWdttempdevicenameList.isEmpty() && BroadcastDataManager.wanttosaveWdttempdevicenameList.size() > 0){
								int i = 0;
								for(i = 0; i < BroadcastDataManager.wanttosaveWdttempdevicenameList.size(); i++){
									String tmpdevicename = BroadcastDataManager.wanttosaveWdttempdevicenameList.get(i);
									if(tmpdevicename.equals(deviceName)){
										isfind_devicenameflag = true;
										break;
									}
								}
								if(i == BroadcastDataManager.wanttosaveWdttempdevicenameList.size()){
									isfind_devicenameflag = false;
								}
								if(isfind_devicenameflag){
									List<WdtHistoryRec> tmp_list = new ArrayList<WdtHistoryRec>();
									tmp_list = getBroadcastData(scanRecord);
									
									// An empty result skips the upload and leaves isfinishflag at
									// the 2 set inside getBroadcastData. Otherwise the flag
									// becomes 1, and iCurrentTempFlag 2 marks these as history
									// records, unlike the 1 used for the single current reading.
									if(tmp_list != null && tmp_list.size() > 0){
										isfinishflag = 1;
										BroadcastManager.iCurrentTempFlag = 2;
										BroadcastManager.updateHistoryRecs(tmp_list);
									}
								}
							}	
						} 
					}
				}
					
					// 接收广播信息为广播数据
					private int display7764BroadCast(byte[] scanRecord){
						int mchannel = 0;
						
						StringBuilder scanRecord_tmp = new StringBuilder(scanRecord.length);
						// Records shorter than 25 bytes are never parsed, which keeps items[5]
						// through items[10] in range.
						if(scanRecord.length >= 25){
							// 获取广播数据
							for (int i = 0; i < 25; i++) {
								// Each byte becomes two uppercase hex digits and a space (byte -1
								// gives "FF "), so after the split, items[k] is byte k as text.
								scanRecord_tmp.append(String.format("%02X ", scanRecord[i]));
							}
							// 获取广播数据的数组对象
							String[] items = scanRecord_tmp.toString().split(" ");
							// 判断是否是7764通道
							if (items[5].equals("64") && items[6].equals("77")){
								// 取出WDT设备名
								deviceName = "WDT" + "-" + items[10] + items[9];
								// Name bytes are taken in reverse order: 0x12 at byte 9 and 0x34
								// at byte 10 give "WDT-3412".
								mchannel = CHANNEL_7764;
								String logcontent = deviceName + " ";
								logcontent = logcontent + scanRecord_tmp.toString();
								SDCardLog.saveLogToSDCard(MlinkSDK.getInstance().getContext(), logcontent, SDCardLog.WDT_RECV_BROADCAST_DATA);
							}else if (items[5].equals("65") && items[6].equals("77")){
								mchannel = CHANNEL_7765;
							}else{
								mchannel = 0;
							}
						}else{
							mchannel = 0;
						}
						return mchannel;
					}
				});
	}
	
	private IMlinkScanCallback mlinkcallback;
	
	// 取得广播信息 判断是否含有7764标志 那么就表示是WDT计时器
			public List<WdtHistoryRec> getBroadcastData(byte[] scanRecord){
			
				// Returned empty, never null, when the record is short or its header does not
				// match.
				List<WdtHistoryRec> wdtHistoryRecsList = new ArrayList<WdtHistoryRec>();
				StringBuilder scanRecord_tmp = new StringBuilder(scanRecord.length);
				// A local name separate from the deviceName field, so this method does not rely on
				// display7764BroadCast having run.
				String deviceName  = null;
				// 字节数组拼成字符串
				if(scanRecord.length >= 25){
					for (int i = 0; i < 25; i++) {
						scanRecord_tmp.append(String.format("%02X ",
								scanRecord[i]));
					}
					
					// 取得广播整串字符串 并且分解成数组 以空格为准
					String[] items = scanRecord_tmp.toString().split(" ");
					WdtHistoryRec wdtHistoryRec = null;
					String historytemp = null;
					// 前12个字节是历史记录温度
					String temprecs = "[history temperature ] ";
					for (int j = 0; j < 12; j++) {
						// 将十六进制的字符串转化成整数
						String covertTemp = Integer.toString(Integer.parseInt(items[13 + j], 16) + 200);
						String integervalue = covertTemp.substring(0, covertTemp.length() - 1);
						String decimalvalue = covertTemp.substring(covertTemp.length() - 1, covertTemp.length());
						String historytemp_1 = integervalue + "." + decimalvalue;
						temprecs += historytemp_1;
						temprecs += " ";
					}
					
					// Set for every record of at least 25 bytes, including records that fail the
					// stricter header test that follows. Besides 64 77 at bytes 5 and 6, that test
					// also needs 11 and FF at bytes 7 and 8.
					isfinishflag = 2;
					// 广播以7764开始
					if (items[5].equals("64") && items[6].equals("77") && items[7].equals("11") && items[8].equals("FF")) {
						// 取出设备名
						deviceName = "WDT" + "-" + items[10] + items[9];
						// 存放所有标签下的当前温度值
						String covertTemp = Integer.toString(Integer.parseInt(items[11], 16) + 200);
						// Values are decoded by adding 200 and putting a decimal point before the
						// last digit. For example, 0x7B is 123, plus 200 gives 323 and so "32.3";
						// 0x00 gives "20.0" and 0xFF gives "45.5".
						String integervalue = covertTemp.substring(0, covertTemp.length() - 1);
						String decimalvalue = covertTemp.substring(covertTemp.length() - 1, covertTemp.length());
						String temp_now = integervalue + "." + decimalvalue;
						// The add-or-update keeps one current temperature per device name.
						if(!CurrentTempManager.isExistCurrentTempMapKey(deviceName)){
							CurrentTempManager.addCurrentTempMap(deviceName, temp_now);
						}else{
							CurrentTempManager.updateCurrentTempMap(deviceName, temp_now);
						}
						// 当前温度日志
						String logcontent = "[current temperature ] ";
						logcontent += temp_now;
						// 取得哪一组历史记录（分组的形式）
						int historyZuHao = Integer.parseInt(items[12] , 16);
						// 历史记录的分组
						logcontent = "[history record grpid] ";
						// The group number is byte 12 read as an unsigned value from 0 to 255.
						logcontent += String.valueOf(historyZuHao) + "\n";
						
						List<WdtHistoryRec> wdtHistoryRecsList_currenttemp = new ArrayList<WdtHistoryRec>();
						// 根据时间戳的规则统一当前温度***********************************
						String timestamp_currenttemp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
						// "hh" is the 12-hour clock, giving 01 to 12, so the test below only turns
						// 12 into 00. For example, 12:34 becomes 00:34, while 13:05 already
						// appears as 01:05.
						SimpleDateFormat df_currenttemp = new SimpleDateFormat("hh:mm");
						Date date_currenttemp = new Date();
						String index_currenttemp = df_currenttemp.format(date_currenttemp);
						if(Integer.parseInt(index_currenttemp.substring(0, 2)) >= 12){
							String strMinute = index_currenttemp.substring(index_currenttemp.length() - 2, index_currenttemp.length());
							index_currenttemp = "00:" + strMinute;
						}
						// 将温度放入History实体类中
						WdtHistoryRec wdtHistoryRec_currenttemp = new WdtHistoryRec();
						wdtHistoryRec_currenttemp.setmDeviceName(deviceName);
						wdtHistoryRec_currenttemp.setIndex(index_currenttemp);
						wdtHistoryRec_currenttemp.setTemprec(temp_now); //设置温度值
						wdtHistoryRec_currenttemp.setmTimestampflag(timestamp_currenttemp);
						wdtHistoryRecsList_currenttemp.add(wdtHistoryRec_currenttemp);
						// Flag 1 tells BroadcastManager that this list holds the single current
						// reading. It is sent before the history list, which uiDeviceFound sends
						// with flag 2.
						BroadcastManager.iCurrentTempFlag = 1;
						BroadcastManager.updateHistoryRecs(wdtHistoryRecsList_currenttemp); //将当前温度加入上传列表
						// 12个字节的历史记录温度，第59组的最后一个字节为电池数据
						for (int i = 0; i < 12; i++) {
							String batteryValue = "";
							// Group 59 carries the battery value in its last byte instead of a
							// temperature. In group 0 the first byte is dropped, and FF bytes are
							// skipped as empty.
							if (historyZuHao == 59 && i == 11) { // 电池数据
								// 电池数据的日志开头
								logcontent = "[battery voltage     ]: ";
								// 右移六位取高位
								byte temp = (byte) historyZuHao;
								byte temp1 = (byte) (temp >> 6); // 右移六位
								if (temp1 == 0x00) {
									covertTemp = Integer.toString(Integer.parseInt(items[i + 13], 16) + 200);
									// Battery values use two decimal digits: 0x64 is 100, plus 200
									// gives 300 and so "3.00".
									integervalue = covertTemp.substring(0, covertTemp.length() - 2);
									decimalvalue = covertTemp.substring(covertTemp.length() - 2, covertTemp.length());
									batteryValue += integervalue + "." + decimalvalue;
								} else if (temp1 == 0x01) {
									batteryValue += Integer.toString(Integer.parseInt(items[i + 13], 16));
								}
								// 是否存在电池电压的map
								if(!BatteryVolManager.isExistBatteryVolMapKey(deviceName)){
									BatteryVolManager.addBatteryVolMap(deviceName, batteryValue);
								}else{
									BatteryVolManager.updateBatteryVolMap(deviceName, batteryValue);
								}
								logcontent += batteryValue;
							} else if (historyZuHao == 0 && i == 0) { // 第一个历史记录不保存
							} else{ // 其余数据
								if (items[i + 13].equals("FF")) { // 数据为FF时不保存
								} else {
									// 将十六进制的字符串转化成整数
									covertTemp = Integer.toString(Integer.parseInt(items[i + 13], 16) + 200);
									integervalue = covertTemp.substring(0, covertTemp.length() - 1);
									decimalvalue = covertTemp.substring(covertTemp.length() - 1, covertTemp.length());
									historytemp = integervalue + "." + decimalvalue;
									// 根据时间戳的规则统一历史温度***********************************
							    	int past_second = historyZuHao * 62 + i * 60 * 60;
									SimpleDateFormat df = new SimpleDateFormat("hh:mm");
									Calendar c = new GregorianCalendar();
									Date date = new Date();
									c.setTime(date);
									// Byte i dates back group*62 seconds plus i hours. For
									// example, group 2 and i = 3 give 124 + 10800 = 10924 seconds
									// before now. That instant supplies both the yyyyMMddHHmmss
									// timestamp and the hh:mm index, with 12 mapped to 00 as
									// above.
									c.add(Calendar.SECOND, -past_second);
									date = c.getTime();
									String oldtimestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(date);
									String strIndex = df.format(date);
									if(Integer.parseInt(strIndex.substring(0, 2)) >= 12){
										String strMinute = strIndex.substring(strIndex.length() - 2, strIndex.length());
										strIndex = "00:" + strMinute;
									}
									String currenttimestamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
									// A byte is dropped when isOver12Hours returns false for this
									// device and index; the others become records in the returned
									// list.
									if(!BroadcastDataManager.isOver12Hours(deviceName, strIndex, currenttimestamp)){
										continue;
									}
									wdtHistoryRec = new WdtHistoryRec();
									wdtHistoryRec.setmDeviceName(deviceName);
									wdtHistoryRec.setIndex(strIndex);
									wdtHistoryRec.setTemprec(historytemp); //设置温度值
									wdtHistoryRec.setmTimestampflag(oldtimestamp);
								wdtHistoryRecsList.add(wdtHistoryRec); //保存历史温度到集合中
								}
							}
						}
					}
				}
				return wdtHistoryRecsList; //获取所有的历史温度
			}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the handler's Looper thread; both cases do nothing when no callback was
			// given.
			switch (msg.what) {
			case TYPE_FIND_DEVICE: {
				if (mlinkcallback != null) {
					// The "device" key must match the one dispatchCallback puts in the Bundle.
					BleBluetoothDevice device = msg.getData().getParcelable(
							"device");
					mlinkcallback.findDevice(device);
				}
				break;
			}
			// Case 2 has the value of TYPE_WDT_CURRENT_TEMP and passes msg.obj to faild.
			case 2: {
				if (mlinkcallback != null) {
					mlinkcallback.faild(msg.obj);
				}
			}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Clears mScanning and stops the wrapper's scan; stopScan removes it from the handler.
	 */
	private Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (mBleWrapper != null) {
				mScanning = false;
				mBleWrapper.stopScanning();
				LogUtil.d("停止蓝牙扫描.....");
			}
		}
	};

	/**
	 * True from the start of a scan window in run until that window ends or stopScan is called.
	 */
	public Boolean isSearching() {
		return mScanning;
	}

	public void stopScan() {
		if (mHandler != null) {
			mHandler.removeCallbacks(timeout);
			// Discards finds that are queued but not yet delivered; nulling the handler next makes
			// dispatchCallback drop any later finds.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		mBleWrapper.stopScanning();
		mScanning = false;
		// Ends the run loop, which would otherwise start the next scan.
		interrupt();
	}

	/**
	 * The device travels in a Bundle under "device", so findDevice runs on the handler's thread
	 * rather than the thread that calls this.
	 */
	private void dispatchCallback(int action, BleBluetoothDevice device) {
		if (mHandler != null) {
			@SuppressWarnings("static-access")
			Message message = mHandler.obtainMessage();
			message.what = action;
			Bundle bundle = new Bundle();
			bundle.putParcelable("device", device);
			message.setData(bundle);
			message.sendToTarget();
		}
	}

	/**
	 * Returns true once the adapter is on and the wrapper is initialized. It reports through the
	 * callback when BLE hardware is missing or enable() is refused. It returns false without a
	 * report when the adapter is still off after SCAN_PERIOD.
	 */
	private Boolean checkBlueTooth() {
		Boolean bResult = false;
		Boolean b;
		// 检查蓝牙硬件
		if (mBleWrapper.checkBleHardwareAvailable()) {
			// An exception from isBtEnabled leaves bResult false, which leads to the enable
			// attempt below.
			try {
				bResult = mBleWrapper.isBtEnabled();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!bResult) {
				mBleWrapper.initialize();
				boolean enable = mBleWrapper.getAdapter().enable();
				if (!enable) {
					mlinkcallback.faild("BT is disabled");
					return false;
				}
				// wait counts the time slept, so 300 sleeps of 200 ms reach the 60000 ms limit. An
				// interrupt during a sleep is caught and polling continues.
				int wait = 0;
				while (!mBleWrapper.isBtEnabled()) {
					if (wait >= SCAN_PERIOD) {
						return false;
					}
					try {
						Thread.sleep(SLEEP_PERIOD);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					wait += SLEEP_PERIOD;
				}
			} else {
				mBleWrapper.initialize();
			}
			b = true;
		} else {
			mlinkcallback.faild("BLE is not supported");
			b = false;
		}
		return b;
	}

	@Override
	public void run() {
		super.run();
		boolean flag = false;
		while (!isInterrupted()) {
			if (!checkBlueTooth()) {
				// The scan is stopped only on the first failed check, keeping the handler for when
				// Bluetooth comes back. Later failures wait SLEEP_PERIOD and check again.
				if (!flag) {
					mBleWrapper.stopScanning();
					mScanning = false;
					flag = true;
				}
				try {
					Thread.sleep(SLEEP_PERIOD);
				} catch (InterruptedException e) {
					e.printStackTrace();
					// stopScan ended it; the while condition sees the flag again
					interrupt();
				}
				continue;
			}
			// Each pass that finds Bluetooth on runs one full window: start, sleep 150000 ms,
			// stop. The loop then checks Bluetooth again and starts the next window.
			if (mBleWrapper.isBtEnabled()) {
				if (!mScanning) {
					String logcontent = "=============start scan bluetooth================";
					SDCardLog.saveLogToSDCard(MlinkSDK.getInstance().getContext(), logcontent, SDCardLog.WDT_TEMP_REC_PROCESS);
					// 扫描150秒后停止
					  mScanning = true;
					  mBleWrapper.startScanning();
					  try {
						  Thread.sleep(150000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
							// stopScan ended it; the while condition sees the flag again
							interrupt();
						}
						// Even after an interrupt, the window is closed and the stop is logged
						// before the loop condition ends run.
						mScanning = false;
						 mBleWrapper.stopScanning();
						 
						 logcontent = "==============stop scan bluetooth================";
						SDCardLog.saveLogToSDCard(MlinkSDK.getInstance().getContext(), logcontent, SDCardLog.WDT_TEMP_REC_PROCESS);
				}
			}
		}
	}

}
