package tflite.dynamite;

import app.capture.DeviceInfo2;

/**
 * Keeps a volatile process-wide ModuleLoader, read through getLoader, that starts as an
 * EmptyModuleLoader built with null device info.
 */
public abstract class ModuleLoaderHolder {
  private static final ModuleLoader noOpLoader = new EmptyModuleLoader((DeviceInfo2)null);
  
  private static volatile ModuleLoader loader = noOpLoader;
  
  public static ModuleLoader getLoader() {
    return loader;
  }
}
