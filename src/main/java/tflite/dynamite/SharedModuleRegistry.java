/*
 * Holds a static ArrayMap registry; clearRegistry, synchronized on the class, empties it, and
 * FlagsInitializer calls it together with ModuleRegistry.clearRegistry.
 */
package tflite.dynamite;

import java.util.Iterator;
import java.util.Map;

import androidx.collection.ArrayMap;

public abstract class SharedModuleRegistry {
  private static final Map registry = new ArrayMap();
  
  static synchronized void clearRegistry() {
    Map map = registry;
    Iterator iterator = map.values().iterator();
    // Fails with a NullPointerException if any entry is registered.
    if (iterator.hasNext()) {
      iterator.next();
      throw null;
    } 
    map.clear();
  }
}
