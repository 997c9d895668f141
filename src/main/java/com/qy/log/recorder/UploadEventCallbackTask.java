package com.qy.log.recorder;

import unnamed.ObjectRef;

// Forwards an upload event to the callback, selected by taskType.
public final class UploadEventCallbackTask implements Runnable {
    public final int taskType;
    public final QyLogRecorder.OnLogUploadEventCallback callback;
    public final ObjectRef logInfo;

    public UploadEventCallbackTask(QyLogRecorder.OnLogUploadEventCallback callback, ObjectRef logInfo, int taskType) {
        super();
        this.taskType = taskType;
        this.callback = callback;
        this.logInfo = logInfo;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        ObjectRef logInfo = this.logInfo;
        QyLogRecorder.OnLogUploadEventCallback callback = this.callback;
        // Type 0 reports failure and every other value reports success. This is the reverse of
        // UploadEventSubmitTask, where 0 means success.
        switch (taskType) {
            case 0:
                QyLogRecorder$commitSelfLogCore$4.notifyFailed(callback, logInfo);
                return;
            default:
                QyLogRecorder$submitSpecifiedLogFile$7.notifySuccess(callback, logInfo);
                return;
        }
    }
}
