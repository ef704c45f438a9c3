/*
 * Builds and uploads the last 13 hours of per-minute temperature readings for each data folder
 * that has records and a numeric name. run gathers each folder's records from TempModel and lays
 * out an empty 780-slot minute grid. It copies that grid per folder, fills the matching slots, and
 * then joins each hour's 60 values into one comma-separated string. The resulting beans go to
 * HttpService.tempUpload in a single call whose callbacks only log. listAll and namesHasDate are
 * rebuilt on each run and kept index-aligned.
 */
package com.fenretro.inteligentthemometer.util.thread;

import com.fenretro.inteligentthemometer.bean.ChartRecord;
import com.fenretro.inteligentthemometer.bean.TempRecord;
import com.fenretro.inteligentthemometer.model.TempModel;
import com.fenretro.inteligentthemometer.util.MyLogUtil;

import fenrolix.com.taxilibrary.bean.ResponseCommonParamsBean;
import fenrolix.com.taxilibrary.bean.temp.RecentlyUploadUserTempsBean;
import fenrolix.com.taxilibrary.network.biz.NetworkCallback;
import fenrolix.com.taxilibrary.network.http.HttpService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FileUploadTread extends Thread {

    /**
     * Names of folders with at least one record, parallel to listAll by index.
     */
    private ArrayList<String> namesHasDate;
    /**
     * Per-folder record lists: today's records, plus yesterday's before 13:00.
     */
    private ArrayList<List<TempRecord>> listAll;

    @Override
    public void run() {
        super.run();
        //获取当前时间
        Calendar calendar = Calendar.getInstance();
        //得到当前的小时
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        ArrayList<String> names = getAllFileNames();
        namesHasDate = new ArrayList<>();
        listAll = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            List<TempRecord> list = TempModel.getInstance().getTodayTemps(names.get(i));
            // Before 13:00 the 13-hour window reaches into the previous day, so that day's records
            // for this folder are added to the same list.
            if (hour < 13) {
                //查找前一天
                calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_YEAR, -1);

                List<TempRecord> specifyDayTemps = TempModel.getInstance().getSpecifyDayTemps(names.get(i), calendar.getTime());
                list.addAll(specifyDayTemps);
            }
            // Only folders with records are kept, so listAll and namesHasDate stay at matching
            // indexes.
            if (list.size() > 0) {
                listAll.add(list);
                namesHasDate.add(names.get(i));
            }
        }

        // The grid always covers 13 whole hours ending with the current hour. At 09:xx n is 3,
        // giving yesterday's hours 21, 22 and 23 plus today's 0 to 9. At 15:xx it is today's 3 to
        // 15. At 12:xx n is 0 and it is today's 0 to 12.
        Date date = new Date();
        //获取当前是几点钟
        int hours = date.getHours();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        ArrayList<ChartRecord> chartRecordArrayList ;
        if (hours < 13) {
             chartRecordArrayList = new ArrayList<>();
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            int n = 12 - hours;
            for (int i = n; i > 0; i--) {
                int yHour = 24 - i;
                String hourStr = yHour < 10 ? "0" + yHour : yHour + "";
                // Each slot is labelled yyyyMMddHHmm (these hours with the previous day's date) and
                // starts at -1 for "no reading".
                for (int j = 0; j < 60; j++) {
                    ChartRecord ca = new ChartRecord();
                    ca.setTemp(-1);
                    String minute = j < 10 ? "0" + j + "" + "" : j + "" + "";
                    ca.setX(df.format(yesterday.getTime()) + hourStr + minute + "");
                    chartRecordArrayList.add(ca);
                }
            }
            for (int i = 0; i <= hours; i++) {
                String hourStr = i < 10 ? "0" + i : i + "";
                for (int j = 0; j < 60; j++) {
                    ChartRecord ca = new ChartRecord();
                    ca.setTemp(-1);
                    String minute = j < 10 ? "0" + j + "" + "" : j + "" + "";
                    ca.setX(df.format(date) + hourStr + minute + "");
                    chartRecordArrayList.add(ca);
                }
            }
        } else {
            //当前时间
            chartRecordArrayList = new ArrayList<>();
            for (int i = hours - 12; i <= hours; i++) {
                String hourStr = i < 10 ? "0" + i : i + "";
                for (int j = 0; j < 60; j++) {
                    ChartRecord ca = new ChartRecord();
                    ca.setTemp(-1);
                    String minute = j < 10 ? "0" + j + "" + "" : j + "" + "";
                    ca.setX(df.format(date) + hourStr + minute + "");
                    chartRecordArrayList.add(ca);
                }
            }
        }
        ArrayList<ArrayList<ChartRecord>> chartRecordFinal = new ArrayList<>();
        for (int j = 0; j < listAll.size(); j++) {
            // Each folder fills its own copy of the empty grid.
            ArrayList<ChartRecord> memberRecords = new ArrayList<>();
            for (ChartRecord slot : chartRecordArrayList) {
                // Slots are copied rather than shared, so setting a temperature for one folder
                // cannot show up in another folder's grid.
                memberRecords.add(new ChartRecord(slot.getX(), slot.getTemp()));
            }
            for (int i = 0; i < memberRecords.size(); i++) {
                for (int k = 0; k < listAll.get(j).size(); k++) {
                    // A record matches when its getTime() printed as a decimal string equals the
                    // slot label, so times must be stored as yyyyMMddHHmm numbers. If several
                    // records share a minute, the last one in the list wins, and unmatched slots
                    // keep -1.
                    if (memberRecords.get(i).getX().equals(String.valueOf(listAll.get(j).get(k).getTime()))) {
                        memberRecords.get(i).setTemp(listAll.get(j).get(k).getTemp());
                    }
                }
            }
            chartRecordFinal.add(memberRecords);
        }
        ArrayList<ArrayList<String>> tempList = new ArrayList<>();
        for (int i = 0; i < chartRecordFinal.size(); i++) {
            ArrayList<String> tempItem = new ArrayList<>();
            // 13 hours of 60 slots fill the 780-slot grid exactly, so subList(n*60, n*60+60) never
            // runs past the end, and hour n of the grid becomes string n.
            for (int n = 0; n < 13; n++) {
                StringBuffer sb = new StringBuffer();
                List<ChartRecord> ch = chartRecordFinal.get(i).subList(n*60,n*60+60);
                MyLogUtil.i(ch.size()+"");
                for (int t = 0; t < ch.size(); t++) {
                    sb.append(ch.get(t).getTemp() + ",");
                }
                // Drops the trailing comma; each hour has 60 values, so the buffer is never empty.
                tempItem.add(sb.toString().substring(0, sb.toString().length() - 1));
            }

            tempList.add(tempItem);
        }

        MyLogUtil.i("待上传集合size:"+tempList.size());
        ArrayList<RecentlyUploadUserTempsBean>  uploadDate = new ArrayList<>();
        for (int i = 0; i < listAll.size(); i++) {
            RecentlyUploadUserTempsBean bean = new RecentlyUploadUserTempsBean();
            int floderName = 0;
            try {
                // Non-numeric folder names are skipped. tempList was built in listAll order, so
                // index i still picks this folder's strings.
                floderName = Integer.parseInt(namesHasDate.get(i));
            }catch (Exception e){
                continue;
            }
            bean.setId(floderName);
            ArrayList<String> listTemps = new ArrayList<>();
            for (int j = 0; j < tempList.get(i).size(); j++) {
                listTemps.add(tempList.get(i).get(j));
            }
            bean.setTemp(listTemps);
           uploadDate.add(bean);
        }
        // The hour sent is the one read at the start of run, as a plain decimal string such as 9.
        HttpService.getInstance().tempUpload(uploadDate, hour + "", new NetworkCallback() {
            @Override
            public void onResponse(Object object, ResponseCommonParamsBean commonParams) {
                MyLogUtil.e("上传成功");
                if (object != null) {
                    MyLogUtil.i("上传temp返回Code：" + commonParams.getCode());
                    MyLogUtil.i(object.toString());
                }
            }

            @Override
            public void onErrorResponse(ResponseCommonParamsBean commonParams) {
                MyLogUtil.i(commonParams.getErrorStr());
                MyLogUtil.e("上传失败------> 1  "+commonParams.getErrorStr());
            }

            @Override
            public void onErrorNetwork(String error) {
                MyLogUtil.i(error);
                MyLogUtil.e("上传失败------> 2  "+error);
            }
        });
    }

    /**
     * Returns the names of the direct subdirectories of TempModel.DATA_DIR other than WD12, in
     * listFiles order. If listFiles returns null, because the directory is missing or unreadable,
     * the list is empty and run uploads an empty bean list.
     */
    private ArrayList<String> getAllFileNames() {
        ArrayList<String> fileNames = new ArrayList<>();
        File dir = new File(TempModel.DATA_DIR);
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    String name = files[i].getName();
                    MyLogUtil.e(name);
                    if (!name.equals("WD12")) {
                        fileNames.add(name);
                    }
                }
            }
        }
        return fileNames;
    }
}
