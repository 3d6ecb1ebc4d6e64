/*
 * Install status listener that turns the client's state updates into a single Boolean result on a
 * TaskCompletionSource. On a terminal update it completes the task, then unregisters itself from
 * the client.
 */
package tflite.dynamite;

import com.google.android.gms.common.moduleinstall.InstallStatusListener;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate;
import com.google.android.gms.tasks.TaskCompletionSource;

final class InstallStateListener implements InstallStatusListener {
  final ModuleInstallClient client;
  
  final TaskCompletionSource taskSource;
  
  InstallStateListener(TaskCompletionSource taskSource, ModuleInstallClient client) {
    this.taskSource = taskSource;
    this.client = client;
  }
  
  // State 4 completes the task with true, states 3 and 5 with false; others are ignored.
  @Override
  public final void onInstallStatusUpdated(ModuleInstallStatusUpdate update) {
    int i = update.getInstallState();
    // State 3 falls through to the shared false branch below, the same path that state 5 takes.
    if (i != 3) {
      if (i != 4) {
        if (i != 5)
          return; 
      } else {
        TaskCompletionSource source = this.taskSource;
        Boolean bool = Boolean.TRUE;
        source.setResult(bool);
        // Unregistering right after setResult stops further updates from reaching a task that is
        // already complete.
        this.client.unregisterListener(this);
        return;
      } 
    } 
    TaskCompletionSource completionSource = this.taskSource;
    Boolean failed = Boolean.FALSE;
    completionSource.setResult(failed);
    this.client.unregisterListener(this);
  }
}
