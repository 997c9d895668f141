/*
 * Mirrors UploadEventCallbackTask with the outcomes swapped. A taskType of 0 calls
 * CommitSelfLogCoreHandler.notifySuccess, and every other value calls
 * SubmitSpecifiedLogHandler.notifyFailed. Together the two classes give each handler both calls.
 * The callback and logInfo are passed on unchecked, null included.
 */
package com.qy.log.recorder;

// Forwards an upload event to the callback, selected by taskType.
public final class UploadEventSubmitTask implements Runnable {
    public final int taskType;
    public final QyLogRecorder.OnLogUploadEventCallback callback;
    public final String logInfo;

    public UploadEventSubmitTask(QyLogRecorder.OnLogUploadEventCallback callback, String logInfo, int taskType) {
        super();
        this.taskType = taskType;
        this.callback = callback;
        this.logInfo = logInfo;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        // This local copy of logInfo is read by both branches below.
        String logInfo1 = logInfo;
        QyLogRecorder.OnLogUploadEventCallback callback = this.callback;
        switch (taskType) {
            case 0:
                CommitSelfLogCoreHandler.notifySuccess(callback, logInfo1);
                return;
            default:
                SubmitSpecifiedLogHandler.notifyFailed(callback, logInfo1);
                return;
        }
    }
}
