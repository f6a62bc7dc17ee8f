/*
 * A test double for MethodChannel.Result that overwrites answer and value on each reply, so only
 * the last reply can be seen.
 */
package com.callenor.schedule;

import io.flutter.plugin.common.MethodChannel;

/** A channel result that keeps what it was answered. */
public class RecordingResult implements MethodChannel.Result {
    public String answer;
    public Object value;

    @Override
    public void success(Object result) {
        answer = "success";
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        answer = "error " + errorCode + " " + errorMessage;
        value = errorDetails;
    }

    @Override
    public void notImplemented() {
        // value is left untouched and may keep an earlier reply's data.
        answer = "notImplemented";
    }
}
