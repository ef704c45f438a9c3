/*
 * Runs a queue of BleCommands one at a time: the head is sent through BLEManager.send, a 2000 ms
 * timeout is posted, and the answer arrives through success, faild or jump. Responses are matched
 * to queued commands by location code; a handled command is removed if canRemove is set, and the
 * next check is posted 100 ms later on the DeviceManagerObersver handler. isWorking marks the
 * queue loop as active and isGettingData marks a response as awaited; checkTask sends nothing
 * while isGettingData is set, and clear or start reset it.
 */
package com.fenretro.temperaturepastelib.device.manager;

import com.fenretro.temperaturepastelib.MlinkSDK;
import com.fenretro.temperaturepastelib.device.callback.BleResultWait;
import com.fenretro.temperaturepastelib.device.command.BleCommand;
import com.fenretro.temperaturepastelib.device.exception.BLEException;
import com.fenretro.temperaturepastelib.device.obersver.DeviceManagerObersver;
import com.fenretro.temperaturepastelib.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CommandManager implements BleResultWait {
    private static CommandManager ourInstance;
    private static final int TASK_OVERTIME = 2000;

    private Boolean isWorking = false;
    private Boolean isGettingData = false;
    private List<BleCommand> tasks = new ArrayList<>();

    private CommandManager() {

    }

    public static CommandManager getDefault() {
        if (ourInstance == null) {
            ourInstance = new CommandManager();
        }
        return ourInstance;
    }

    public void insert(BleCommand task, int position) {
        synchronized (tasks) {
            // contains uses equals, which BleCommand does not override, so only the same object
            // counts as a duplicate; position must be within 0..size or add throws.
            if (!tasks.contains(task)) {
                tasks.add(position, task);
            }
        }
    }

    public void clear() {
        clearTask();
        this.isWorking = false;
        this.isGettingData = false;
    }

    public void insertToEnd(BleCommand task) {
        if (!tasks.contains(task))
            tasks.add(task);

        if (!isWorking)
            start();
    }

    public void addAll(List<BleCommand> commands) {
        if (commands != null)
            _insert(commands);
    }

    /**
     * The whole loop holds the tasks lock, and the first insertToEnd may start the queue, which
     * sends the head inside the lock; isWorking is then true, so the later calls only append.
     */
    private void _insert(List<BleCommand> commands) {
        synchronized (tasks) {
            for (BleCommand task : commands) {
                if (task != null) {
                    insertToEnd(task);
                }
            }
        }
        if (!isWorking) {
            start();
        }
    }

    public void start() {
        isGettingData = false;
        checkTask();
    }

    public BleCommand getCurrentMethod() {
        synchronized (tasks) {
            BleCommand task = null;
            if (tasks.size() > 0) {
                task = tasks.get(0);
            }
            return task;
        }
    }

    private void jumpTask() {
        //jump任务，更改当前为不正在执行任务状态
        isGettingData = false;
        BleCommand task = getCurrentMethod();
        synchronized (tasks) {
            if (tasks.contains(task)) {
                LogUtil.d("移除任务成功");
                tasks.remove(task);
            }
        }
        continueCheckTask();
    }

    private void checkTask() {
        if (!BLEManager.getDefault().isConnect()) {
            LogUtil.d("bluetooth is disconnected");
            isWorking = false;
            return;
        }
        if (isGettingData)
            return;

        if (tasks.size() > 0) {
            isWorking = true;
            isGettingData = true;
            BleCommand message = getCurrentMethod();
            if (message == null) {
                LogUtil.d("task is null exit!");
                clearTask();
                return;
            }
            ProcessManager.getDefault().setCommandMessage(message);
            fireTask(message);
        } else {
            LogUtil.d("");
            isWorking = false;
        }
    }

    private void fireTask(BleCommand message) {

        try {
            BLEManager.getDefault().send(message.getCommand());
            // A failed write drops the whole queue and reports code 10. A successful one starts
            // the timeout, counted from the end of send, which already slept a second per piece.
            if (!BLEManager.getDefault().getWriteResult()) {
                clearTask();
                MlinkSDK.getInstance().faild(10, "Write Characteristic Failed!");
            } else {
                startOverTime();
            }
        } catch (BLEException e) {
            // The exception is only printed: no timeout is posted and isGettingData stays true, so
            // nothing else is sent until start or clear.
            e.printStackTrace();
        }
    }

    private void clearTask() {
        if (tasks != null)
            tasks.clear();
    }

    private void startOverTime() {
        LogUtil.i("start over time");
        DeviceManagerObersver.get().getHandler().postDelayed(overtimeRunable, TASK_OVERTIME);
    }

    private void exitOverTime() {
        LogUtil.i("exit over time");
        DeviceManagerObersver.get().getHandler().removeCallbacks(overtimeRunable);
    }

    private void continueCheckTask() {
        DeviceManagerObersver.get().getHandler().postDelayed(checkRunnable, 100);
    }


    /**
     * Returns the first queued command whose location equals the code, not necessarily the head;
     * null if none.
     */
    public BleCommand getTargetMethod(int location) {
        BleCommand task = null;
        synchronized (tasks) {
            Iterator<BleCommand> iterator = tasks.iterator();

            while (iterator.hasNext()) {
                BleCommand next = iterator.next();
                if (next.success(location)) {
                    task = next;
                    break;
                }
            }
            return task;
        }
    }

    @Override
    public void success(int type, Object obj) {
        exitOverTime();
        if (tasks.size() > 0) {
            // type is the response's location code; for example 0xA1 (0x11+0x90) matches
            // ReadCurrentTempCommand. With no match, isGettingData is cleared but no re-check is
            // posted.
            BleCommand task = getTargetMethod(type);
            isGettingData = false;
            if (task != null) {
                if (task.getCallback().success(obj)) {
                    if (task.getCanRemove()) {
                        synchronized (tasks) {
                            if (tasks.contains(task)) {
                                LogUtil.d("移除任务成功");
                                tasks.remove(task);
                            }
                        }
                    }
                    continueCheckTask();
                } else {
                    // A false result skips only for canJump commands, and jumpTask drops the head,
                    // which may differ from the matched task; otherwise the command stays queued
                    // with no re-check.
                    if (task.getCanJump()) {
                        jumpTask();
                    }
                }
            } else {
                LogUtil.d("task is null , exit ");
            }
        } else {
            LogUtil.d("CommandManager success but tasks is empty , exit");
        }
    }

    @Override
    public void faild() {
        exitOverTime();
        if (tasks.size() > 0) {
            LogUtil.d("");
            // Without canJump the head stays queued, its callback and MlinkSDK (code 11) are
            // notified, and isGettingData remains set.
            if (getCurrentMethod().getCanJump()) {
                jumpTask();
            } else {
                getCurrentMethod().getCallback().faild();
                MlinkSDK.getInstance().faild(11, "");
            }
        } else {
            LogUtil.d("CommandManager faild but tasks is empty , exit");
        }
    }

    @Override
    public void jump() {
        // Expects a non-empty queue, as getCurrentMethod returns null otherwise. isGettingData is
        // not cleared here, so the re-check sends the next head only if it was already false.
        exitOverTime();
        getCurrentMethod().getCallback().faild();
        if (getCurrentMethod().getCanRemove()) {
            synchronized (tasks) {
                tasks.remove(0);
            }
        }
        continueCheckTask();
    }

    private Runnable overtimeRunable = new Runnable() {
        @Override
        public void run() {
            // Fires 2000 ms after a successful send unless a response cancelled it. A canJump
            // command is dropped and the queue continues; otherwise code 9 is reported and the
            // head stays queued.
            if (getCurrentMethod().getCanJump()) {
                LogUtil.i("time is complete");
                jumpTask();
            } else {
                MlinkSDK.getInstance()
                        .faild(9,
                                "task timeout，fail...");
            }
        }
    };

    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkTask();
        }
    };
}
