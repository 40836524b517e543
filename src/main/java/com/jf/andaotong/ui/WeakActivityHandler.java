/*
 * Handler that forwards what-codes to a Myadt_Getcoderesult_Activity held only weakly: 100 calls
 * notifyWifiScan, 200 processTimeCard, 300 showProgress, 400 hideProgress and 500 showInvalidCode.
 */
package com.jf.andaotong.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 处理各种消息
 */
class WeakActivityHandler extends Handler {
    /**
     * A weak reference lets a closed activity be collected even while messages are still queued;
     * it is a raw type, hence the cast in handleMessage.
     */
    private WeakReference activityRef;

    public WeakActivityHandler(Myadt_Getcoderesult_Activity weakHandleActivity) {
        activityRef = new WeakReference(weakHandleActivity);
    }

    @Override
    public void handleMessage(Message msg) {
        Myadt_Getcoderesult_Activity weakHandleActivity = null;
        if (activityRef != null) {
            weakHandleActivity = (Myadt_Getcoderesult_Activity) activityRef
                    .get();
        }
        // Once the activity has been collected, get returns null and every code is dropped.
        switch (msg.what) {
        case 100:
            if (weakHandleActivity != null) {
                weakHandleActivity.notifyWifiScan();
            }
            break;
        case 200:
            if (weakHandleActivity != null) {
                weakHandleActivity.processTimeCard();
            }
            break;
        case 300:
            if (weakHandleActivity != null) {
                weakHandleActivity.showProgress();
            }
            break;
        case 400:
            if (weakHandleActivity != null) {
                weakHandleActivity.hideProgress();
            }
            break;
        case 500:
            if (weakHandleActivity != null) {
                weakHandleActivity.showInvalidCode();
            }
            break;
        default:
            break;
        }
        // The base Handler.handleMessage is empty, so this call adds no behavior.
        super.handleMessage(msg);
    }

}
