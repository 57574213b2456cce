/*
 * Periodically asks the server whether the current login is still valid and forces a logout when
 * it is not. onCreate starts a worker thread that runs run(). On each pass the worker reads the
 * shared config and user from GlobalInfo, sleeps the configured interval and then calls
 * ServiceUtil.isOnline. onDestroy clears mKeep and interrupts the sleep to end the loop.
 */
package com.quarolio.safety;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quarolio.driverpartner.GlobalInfo;
import com.quarolio.driverpartner.MyUtils;
import com.quarolio.driverpartner.model.CommonConfig;
import com.quarolio.driverpartner.model.CommonData;
import com.quarolio.driverpartner.model.UserInfo;
import com.quarolio.driverpartner.util.ServiceUtil;
import com.quarolio.safety.activity.LoginActivity;

public class HeartService extends Service implements Runnable {
    /**
     * Volatile so the worker thread sees the false written by onDestroy on the main thread.
     */
    private volatile boolean mKeep = true;
    private Thread mThread;

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new Thread(this);
        mThread.start();
    }

    @Override
    public void run() {
        while (mKeep) {
            CommonConfig mConfig = GlobalInfo.getInstance().getCommonConfig();
            UserInfo mUser = GlobalInfo.getInstance().GetUserInfo();
            // stopSelf only asks for destruction. The loop keeps repeating this check until
            // onDestroy clears mKeep.
            if (mConfig == null || mUser == null || !mConfig.isIsSingleLogin()) {
                stopSelf();
                continue;
            }
            // The interval comes from config as a string of seconds, so "30" gives 30000 ms. A
            // non-numeric value throws NumberFormatException.
            long time = Integer.parseInt(GlobalInfo.getInstance().getCommonConfig().getCheckSingLoginTime()) * 1000;
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                // onDestroy interrupts the wait; the loop then ends without a check.
                e.printStackTrace();
            }
            if (!mKeep) {
                break;
            }

            CommonData cd = ServiceUtil.isOnline(mUser.getPersonalId(),
                    GlobalInfo.getInstance().getCommonConfig().getLoginKey());
            Log.i("bobby", "HeartService: check login, mobile="+ mUser.getMobileNo());
            // A logout needs both success "true" and rntData "false". A failed call logs its
            // message, and the loop sleeps and asks again.
            if (cd.getSuccess().equals("true")) {
                if ("false".equals(cd.getRntData())) {
                    Log.i("bobby", "HeartService: will unlogin");
                    new MyUtils().finishActivities();
                    Intent intent = new Intent(getApplicationContext(),
                            LoginActivity.class);
                    // 在新的任务中开启登录界面
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK is added because the activity is started from the application
                    // context rather than from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("logout_multi", true);

                    // 清除缓存
                    GlobalInfo.getInstance().clearInfo();

                    getApplicationContext().startActivity(intent);
                    stopSelf();
                }
            }else {
                Log.e("bobby", "HeartService:" + cd.getMsg());
            }
        }
    }

    @Override
    public void onDestroy() {
        mKeep = false;
        mThread.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after killing it, and onCreate then
        // starts a fresh worker thread.
        return START_STICKY;
    }

}
