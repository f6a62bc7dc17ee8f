// Stand-in for the Flutter engine's (v1 embedding) FlutterActivity: an Activity whose content is a
// FlutterView, and the PluginRegistry that GeneratedPluginRegistrant is handed.
package io.flutter.app;

import android.app.Activity;
import android.os.Bundle;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity implements PluginRegistry {
  private FlutterView flutterView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Starts no Dart code, unlike the engine's FlutterActivity.
    flutterView = new FlutterView(this);
    setContentView(flutterView);
  }

  public FlutterView getFlutterView() {
    return flutterView;
  }
}
