/*
 * Bundles a callback, a log string and a selector into a Runnable, so the chosen notification runs
 * on whatever thread executes it. All fields are final, so each instance makes one fixed call. A
 * taskType of 0 calls CommitSelfLogCoreHandler.notifyFailed.
 */
package com.qy.log.recorder;

// Forwards an upload event to the callback, selected by taskType.
public final class UploadEventCallbackTask implements Runnable {
    public final int taskType;
    public final QyLogRecorder.OnLogUploadEventCallback callback;
    public final String logInfo;

    public UploadEventCallbackTask(QyLogRecorder.OnLogUploadEventCallback callback, String logInfo, int taskType) {
        super();
        this.taskType = taskType;
        this.callback = callback;
        this.logInfo = logInfo;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        String logInfo = this.logInfo;
        QyLogRecorder.OnLogUploadEventCallback callback = this.callback;
        switch (taskType) {
            case 0:
                CommitSelfLogCoreHandler.notifyFailed(callback, logInfo);
                return;
            // Every value except 0 lands here, so taskType 1, 7 or -1 all call
            // SubmitSpecifiedLogHandler.notifySuccess.
            default:
                SubmitSpecifiedLogHandler.notifySuccess(callback, logInfo);
                return;
        }
    }
}
