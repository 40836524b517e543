/*
 * Keeps a static, lazily created map from task id to UnzipRes records. The map is used to check
 * whether an id is registered and to flag a task as cancelled. AsyncUnzipRes keeps an id only if
 * it is already a key here, and DownloadRunnable calls cancelDownloadTask when a copy fails.
 */
package com.jf.andaotong.otg;

import java.util.HashMap;

public class UnzipResTask {
    /**
     * Raw map; values are cast to UnzipRes on lookup, so any other value type fails in
     * cancelDownloadTask.
     */
    private static HashMap unzipResMap;

    public static void cancelDownloadTask(String taskId) {
        UnzipResTask.UnzipRes unzipRes = (UnzipResTask.UnzipRes) getUnzipResMap().get(taskId);
        // An unknown id, or an id mapped to null, changes nothing.
        if (unzipRes != null)
            unzipRes.setCancel(true);
    }

    public static HashMap getUnzipResMap() {
        // Created on first access; after setUnzipResMap(null) the next call starts a new empty
        // map.
        if (unzipResMap == null)
            unzipResMap = new HashMap();
        return unzipResMap;
    }

    public static boolean isTaskExist(String taskId) {
        return getUnzipResMap().containsKey(taskId);
    }

    public static void setUnzipResMap(HashMap unzipResMap) {
        UnzipResTask.unzipResMap = unzipResMap;
    }

    /**
     * Holds one task's state; setCancel only records the flag for isCancel to read and stops no
     * work itself.
     */
    public static class UnzipRes {


        private int progress;
        private boolean cancel;
        private String taskId;
        private String spotId;
        private String resName;

        public UnzipRes(UnzipResTask task) {
        }

        public int getProgress() {
            return progress;
        }

        public String getResName() {
            return resName;
        }

        public String getSpotId() {
            return spotId;
        }

        public String getTaskId() {
            return taskId;
        }

        public boolean isCancel() {
            return cancel;
        }

        public void setCancel(boolean cancel) {
            this.cancel = cancel;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public void setSpotId(String spotId) {
            this.spotId = spotId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }
    }


}
