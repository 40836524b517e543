/*
 * Main-thread state machine for the SOS screen. Code 400 starts a request, 200 draws each
 * countdown tick, 100 dials the chosen number, and 300 returns to the normal view when a response
 * arrives.
 */
package com.jf.andaotong.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class SosHandler extends Handler {
    final Myadt_Sos sos;

    SosHandler(Myadt_Sos sos) {
        this.sos = sos;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // 拨打救援电话
            case 100:
                sos.cancelView.setVisibility(View.GONE);
                sos.normalView.setVisibility(View.VISIBLE);
                // sosMessage holds the number picked at random from the SOSPhones table; when none
                // was found, the user gets a toast instead of a call.
                if (sos.sosMessage == null || sos.sosMessage.isEmpty()) {
                    Toast.makeText(sos.getApplicationContext(), "未能获取救援电话",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // ACTION_CALL places the call at once and needs the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                            .parse("tel:" + sos.sosMessage));
                    sos.startActivity(intent);
                    Toast.makeText(sos.getApplicationContext(), sos.sosMessage,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // 更新界面
            case 200:
                // When frameIndex reaches 0, this tick interrupts sosThread if it is alive and
                // queues 100 to dial instead of drawing a frame.
                if (sos.frameIndex == 0) {
                    if (sos.sosThread != null && sos.sosThread.isAlive()) {
                        sos.sosThread.interrupt();
                    }
                    sos.sosHandler.sendEmptyMessage(100);
                    break;
                }
                // frameCount is always 0 to 4, so iconIds needs at least five entries.
                sos.sosIcon.setImageResource(sos.iconIds[sos.frameCount]);
                sos.sosText.setText(String.valueOf(sos.frameIndex));
                break;
            // 收到救援信息回复
            case 300:
                sos.cancelView.setVisibility(View.GONE);
                sos.normalView.setVisibility(View.VISIBLE);
                break;
            // 开始求援
            case 400:
                Toast.makeText(sos.getApplicationContext(), "开始求援",
                        Toast.LENGTH_SHORT).show();
                sos.sendSos();
                // 20 matches the first frameIndex the countdown produces, 41 / 2.
                sos.sosText.setText("20");
                sos.cancelView.setVisibility(View.VISIBLE);
                sos.normalView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
