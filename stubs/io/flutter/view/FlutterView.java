// Stand-in for the Flutter engine's FlutterView: draws nothing (the Dart UI is not here); it is the
// BinaryMessenger that hands each call from the Dart side to the handler of its channel.
package io.flutter.view;

import android.content.Context;
import android.view.View;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class FlutterView extends View implements BinaryMessenger {
  private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

  public FlutterView(Context context) {
    super(context);
  }

  @Override
  public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    handlers.put(channel, handler);
  }

  @Override
  public void send(String channel, MethodCall call, MethodChannel.Result result) {
    // Calls the handler synchronously; with no handler registered this throws, whereas the engine
    // replies empty.
    handlers.get(channel).onMethodCall(call, result);
  }
}
