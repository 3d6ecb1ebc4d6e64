/*
 * Continuation that runs once the install request task finishes and picks the task the caller's
 * chain ends on. A failed request passes its exception on. If the modules are already present, it
 * logs each feature and returns an immediate true. Otherwise the result comes from the
 * TaskCompletionSource that the install listener completes.
 */
package tflite.dynamite;

import android.util.Log;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public final class ModuleInstallContinuation implements Continuation {
  public final Feature[] features;
  
  public final TaskCompletionSource taskSource;
  
  public ModuleInstallContinuation(Feature[] features, TaskCompletionSource taskSource) {
    this.features = features;
    this.taskSource = taskSource;
  }
  
  @Override
  public final Object then(Task task) {
    Exception exception = task.getException();
    if (exception == null) {
      boolean bool = ((ModuleInstallResponse)task.getResult()).areModulesAlreadyInstalled();
      if (bool) {
        Feature[] installed = this.features;
        String tag = "TFLITE_MODULE_INSTALLER";
        Log.i(tag, "Following modules are already installed:");
        for (Feature feature : installed) {
          Log.i(tag, feature.toString());
        } 
        return Tasks.forResult(Boolean.valueOf(true));
      } 
      // This task finishes only when the listener sees a terminal install state, so it must be the
      // same source that was given to InstallStateListener.
      return this.taskSource.getTask();
    } 
    return Tasks.forException(exception);
  }
}
