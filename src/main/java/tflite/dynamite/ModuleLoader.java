package tflite.dynamite;

/** The loader of the optional modules; ModuleLoaderHolder hands out the current one. */
public interface ModuleLoader {
}
