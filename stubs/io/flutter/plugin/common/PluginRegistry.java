// Stand-in for the Flutter engine's PluginRegistry: the app registers no plugins, so it has no members.
package io.flutter.plugin.common;

public interface PluginRegistry {
}
