/*
 * A reply target with success and error only, without notImplemented.
 */
package app.channel.result;

/**
 * Where a call's reply goes: the channel result itself, or a holder that keeps it for later.
 */
public interface ResultSink {

  void success(Object result);

  void error(String errorCode, String errorMessage, Object errorDetails);
}
