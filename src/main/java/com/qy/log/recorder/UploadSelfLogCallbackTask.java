/*
 * Bundles a callback, a log name and a selector into a Runnable whose three branches each make one
 * call with the same two arguments. A taskType of 0 calls CommitSelfLogHandler.notifyUploadFailed,
 * and 1 calls QyLogRecorder.notifyCommitEndErrorSecond. Neither argument is checked before being
 * passed on.
 */
package com.qy.log.recorder;

// Forwards a log upload notification to the callback, selected by taskType.
public final class UploadSelfLogCallbackTask implements Runnable {
    public final int taskType;
    public final QyLogRecorder.OnLogUploadEventCallback callback;
    public final String logName;

    public UploadSelfLogCallbackTask(QyLogRecorder.OnLogUploadEventCallback callback, String logName, int taskType) {
        super();
        this.taskType = taskType;
        this.callback = callback;
        this.logName = logName;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        String logName = this.logName;
        QyLogRecorder.OnLogUploadEventCallback callback = this.callback;
        switch (taskType) {
            case 0:
                CommitSelfLogHandler.notifyUploadFailed(callback, logName);
                return;
            case 1:
                QyLogRecorder.notifyCommitEndErrorSecond(callback, logName);
                return;
            // Every value except 0 and 1 lands here, so taskType 2 and -1 both call
            // notifySubmitEndErrorFirst.
            default:
                QyLogRecorder.notifySubmitEndErrorFirst(callback, logName);
                return;
        }
    }
}
