/*
 * Background countdown for a sent SOS that ticks every 500 ms, updating the frame values and
 * posting 200 on each tick; it posts 300 if a response flag ends it.
 */
package com.jf.andaotong.ui;

import com.jf.andaotong.communal.GlobalVar;

class SosCountdownThread extends Thread {
    final Myadt_Sos sos;

    SosCountdownThread(Myadt_Sos sos) {
        this.sos = sos;
    }

    @Override
    public void run() {
        super.run();
        // 计数器
        int frameTimer = 0;
        // i runs from 41 to 0, so there are at most 42 ticks of 500 ms, about 21 s; frameIndex = i
        // / 2 gives 20 for i 41 and 40, down to 0 for i 1 and 0, while frameCount cycles from 0 to
        // 4.
        for (int i = 41; !GlobalVar.sosisResponse && i >= 0
                && !sos.sosCancelled; i--, frameTimer++) {
            // 帧数序号
            sos.frameCount = frameTimer % 5;
            sos.frameIndex = (i / 2);
            // 暂停
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt status and stops counting, so no further 200 is sent.
                Thread.currentThread().interrupt();
                break;
            }
            sos.sosHandler.sendEmptyMessage(200);
        }
        if (GlobalVar.sosisResponse) {
            sos.sosHandler.sendEmptyMessage(300);
        }
    }
}
