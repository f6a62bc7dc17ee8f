/*
 * Adapts a Flutter method call and its reply object to ResultDelegate. Arguments are read from the
 * MethodCall, and success or error replies pass straight through ChannelSink to the
 * MethodChannel.Result.
 */
package app.channel.result;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class CallResult extends ResultDelegate {
  
  final MethodCall call;

  final ChannelSink holder;
  
  public CallResult(MethodCall call, MethodChannel.Result result) {
    this.call = call;
    this.holder = new ChannelSink(result);
  }

  
  @Override
  public <T> T getArgument(String key) {
    // The type parameter T decides how the caller sees the value that MethodCall.argument returns
    // for the key.
    return call.argument(key);
  }

  @Override
  public ResultSink getSink() {
    return holder;
  }

  class ChannelSink implements ResultSink {

    final MethodChannel.Result result;

    ChannelSink(MethodChannel.Result result) {
      this.result = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      result.error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void success(Object result) {
      this.result.success(result);
    }
  }
  
}
