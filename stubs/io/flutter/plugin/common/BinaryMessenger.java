// Stand-in for the Flutter engine's BinaryMessenger (no registry serves the engine's Android
// embedding, and the engine does not run on a JVM). Calls travel as MethodCall objects, not bytes.
package io.flutter.plugin.common;

/**
 * Handlers here are MethodCallHandlers; the engine registers BinaryMessageHandlers.
 */
public interface BinaryMessenger {
  /** Registers the handler for one channel name. */
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

  /** What the Dart side does: delivers a call on a channel name to the handler registered for it. */
  void send(String channel, MethodCall call, MethodChannel.Result result);
}
