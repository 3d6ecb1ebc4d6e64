package tflite.dynamite;

/** What supplies the flags' file overrides; the flags context holds one and compares it. */
public interface FileOverridesSupplier {
}
