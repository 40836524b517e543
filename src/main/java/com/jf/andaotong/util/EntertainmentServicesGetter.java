/*
 * Adapts an EntertainmentServicesClient to IGet: get returns the client's entertainment services
 * list, or null when it sees a quit request under the instance lock, and quit sets that flag and
 * then forwards quit to the client.
 */
package com.jf.andaotong.util;

import com.jf.andaotong.entity.EntertainmentServicesClient;

import java.util.List;

public class EntertainmentServicesGetter implements IGet {
    
    private EntertainmentServicesClient client = null;
    private boolean quitRequested = false;
    
    public EntertainmentServicesGetter(EntertainmentServicesClient client) {
	if (client == null)
	    throw new NullPointerException("EntertainmentsClient无效");
	this.client = client;
    }
    
    @Override
    public List get() {
	// get clears the flag before its locked check, so it returns null only when quit lands between
	// these two steps.
	quitRequested = false;
	synchronized (this) {
	    if (quitRequested) {
		quitRequested = false;
		return null;
	    }
	}
	
	return client.getEntertainmentServices();
    }
    
    @Override
    public void quit() {
	synchronized (this) {
	    quitRequested = true;
	}
	client.quit();
    }
}
