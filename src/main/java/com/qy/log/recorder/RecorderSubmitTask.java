package com.qy.log.recorder;

import java.io.Serializable;

import kotlin.jvm.functions.Function2;

// Runs one of several QyLogRecorder actions, selected by taskType.
public final class RecorderSubmitTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Serializable payload;

    public RecorderSubmitTask(Object target, Serializable payload, int taskType) {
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
        // Type 0 needs a QyLogRecorder target and a String payload. Every other value casts
        // the target to Function2 and the payload to String. A mismatch throws ClassCastException.
        switch (taskType) {
            case 0:
                SubmitSpecifiedLogHandler.showToast((QyLogRecorder) target, (String) payload);
                return;
            default:
                QyLogRecorder.notifyAppendFailureOnQueue((Function2) target, (String) payload);
                return;
        }
    }
}
