/*
 * ModuleLoader with no members; ModuleLoaderHolder uses it as its initial loader.
 */
package tflite.dynamite;

import app.capture.DeviceInfo2;

final class EmptyModuleLoader implements ModuleLoader {
  EmptyModuleLoader(DeviceInfo2 deviceInfo) {}
}
