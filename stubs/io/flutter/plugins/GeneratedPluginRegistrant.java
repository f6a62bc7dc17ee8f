// Stand-in for the registrant that the Flutter tool generates; this app has no plugins to register.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;

public final class GeneratedPluginRegistrant {
  public static void registerWith(PluginRegistry registry) {
  }
}
