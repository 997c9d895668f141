package com.qy.log.recorder;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

// Runs one of several QyLogRecorder actions, selected by taskType.
public final class RecorderCommitTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Serializable payload;

    public RecorderCommitTask(Object target, Serializable payload, int taskType) {
        super();
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        Serializable payload = this.payload;
        Object target = this.target;
        // Type 0 needs a QyLogRecorder target and a String payload. Type 1 needs a String
        // payload. Any other value treats the target as Function2. A mismatched type throws
        // ClassCastException.
        switch (taskType) {
            case 0:
                CommitSelfLogCoreHandler.showToast((QyLogRecorder) target, (String) payload);
                return;
            case 1:
                QyLogRecorder.showCommitToast((QyLogRecorder) target, (String) payload);
                return;
            default:
                QyLogRecorder.notifyAppendFailureOnUi((Function2) target, (String) payload);
                return;
        }
    }
}
