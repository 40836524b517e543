/*
 * Hands map refreshes to one background RefreshWorker, started when this manager is built, or
 * draws them at once on the caller's thread. refreshAsync and refresh pass an envelope only while
 * the worker is idle and then mark it busy, so a request made during a refresh is dropped rather
 * than queued. startLayerId tells the drawing code which layer to start from. beginNotify and
 * endNotify switch refreshAsync on and off; refresh and refreshSync ignore that switch.
 */
package cn.braverex.gridgis.controls;

import cn.braverex.gridgis.geometry.IEnvelope;

/**
 * 管理地图刷新线程，提供异步与同步刷新。
 * 
 */
public final class MapControl$ThreadPoolManager {
	private RefreshWorker refreshWorker;
	private boolean notifyEnabled = true;
	
	
	public MapControl ctrl;
	int startLayerId = 0;
	public int endLayerId = -1;

	MapControl$ThreadPoolManager(MapControl mapControl, MapControl control) {
		this.ctrl = control;
		refreshWorker = new RefreshWorker(mapControl);
		refreshWorker.start();
	}

	/**
	 * 异步刷新地图，刷新线程空闲且未停止接受请求时才执行。
	 * 
	 * @param env
	 *            地图视图
	 */
	final void refreshAsync(IEnvelope env) {
	    // Marking the worker busy right after handing over the envelope means that calls arriving
	    // while isRunning stays true do nothing.
	    if(notifyEnabled && !refreshWorker.isRunning())
	    {
	        // A full refresh restarts from layer 0, overwriting any start index left by an earlier
	        // partial refresh.
	        startLayerId = 0;
	        refreshWorker.requestRefresh(env);
	        refreshWorker.setRunning(true);
	    }
	}
	
	
	/**
	 * Redraws only the layers from startLayerId on. Unlike refreshAsync, this ignores
	 * notifyEnabled.
	 */
	void refresh(IEnvelope env, int startLayerId) {
        if(!refreshWorker.isRunning())
        {
            this.startLayerId = startLayerId;
            refreshWorker.requestRefresh(env);
            refreshWorker.setRunning(true);
        }
	}

	/**
	 * 同步刷新地图。
	 * 
	 * @param env
	 *            地图视图
	 */
	final void refreshSync(IEnvelope env) {
		refreshWorker.drawNow(env);
	}
    
    /**
     * 等待当前刷新结束，然后停止接受异步刷新请求。
     */
    public void beginNotify(){
        // Polls every 100 ms until the worker is idle, so a refresh already under way finishes
        // before requests are refused; an interrupt is printed and polling goes on.
        while (isThreadRunning()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        notifyEnabled = false;
    }
    
    public void endNotify(){
        notifyEnabled = true;
    }
    
    public final boolean isThreadRunning(){
        return refreshWorker.isRunning();
    }
}
