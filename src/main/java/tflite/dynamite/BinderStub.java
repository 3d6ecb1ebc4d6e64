/*
 * Abstract base that joins Binder and IInterface and adds no members.
 */
package tflite.dynamite;

import android.os.Binder;
import android.os.IInterface;

public abstract class BinderStub extends Binder implements IInterface {
}
