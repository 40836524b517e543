/*
 * Callback interface that delivers an integer return code to a listener.
 */
package com.jf.andaotong.ui;

import java.util.EventListener;

public interface OnReturnListener extends EventListener
{
    public void onReturn(int returnCode);
}
