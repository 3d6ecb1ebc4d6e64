/*
 * Requests installation of the given features and returns a Boolean Task for the outcome. One
 * TaskCompletionSource is wired into both the status listener and the continuation, and the
 * continuation decides whether to wait on it.
 */
package tflite.dynamite;

import java.util.concurrent.Executor;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class ModuleInstaller {
  public static Task installModules(ModuleInstallClient client, Feature[] features, Executor executor) {
    TaskCompletionSource taskSource = new TaskCompletionSource();
    ModuleFeatureRequest request = new ModuleFeatureRequest(features);
    InstallStateListener installStateListener = new InstallStateListener(taskSource, client);
    // The listener rides on the request itself, so it hears this install's states; the
    // continuation runs on the given executor.
    return client.installModules(ModuleInstallRequest.newBuilder().addApi(request).setListener(installStateListener).build()).continueWithTask(executor, new ModuleInstallContinuation(features, taskSource));
  }
}
