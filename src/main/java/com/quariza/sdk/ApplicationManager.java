/*
 * Installs an APK given as a path, File or Uri, and uninstalls one by package name, by handing the
 * request to a DeviceManager with a callback observer. Every install request shares one
 * PackageInstallObserver and every delete request shares one PackageDeleteObserver. Both observers
 * forward results to the OnFinishObserver that was last set with setOnInstalledPackaged. If none
 * is set, install results are only logged and delete results are dropped.
 */
package com.quariza.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.quariza.pm.IPackageDeleteObserver;
import com.quariza.pm.IPackageInstallObserver2;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.Set;

public class ApplicationManager {
  private static final String TAG = "ApplicationManager";

  public static final int DELETE_SUCCEEDED = 1;
  public static final int INSTALL_SUCCEEDED = 1;
  public final int INSTALL_REPLACE_EXISTING = 2;


  private DeviceManager pm;

  private PackageInstallObserver observer = new PackageInstallObserver();
  /**
   * Both observers read this when their callback fires, not when the request is made, so replacing
   * it redirects results of requests still in progress.
   */
  private OnFinishObserver onInstalledPackaged;
  private PackageDeleteObserver delObserver = new PackageDeleteObserver();

  public ApplicationManager(Context ctx) throws SecurityException,
      NoSuchMethodException {
    pm = new DeviceManager();
  }

  public void setOnInstalledPackaged(OnFinishObserver onInstalledPackaged) {
    this.onInstalledPackaged = onInstalledPackaged;
  }

  public void installPackage(Context ctx, String filepath) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    installPackage(ctx, new File(filepath));
  }

  public void installPackage(Context ctx, File file) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // A missing file is rejected here, before it is turned into a file Uri whose path is passed
    // on.
    if (!file.exists()) {
      throw new IllegalArgumentException();
    }

    Uri packageUri = Uri.fromFile(file);
    installPackage(ctx, packageUri);
  }

  public void installPackage(Context ctx, Uri packageUri) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    // Only the path part of the Uri reaches DeviceManager, so the Uri must point at a local file.
    pm.installApplication(packageUri.getPath(), false, observer);
  }

  public void deletePackage(String pkg) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
    pm.uninstallApplication(pkg, false, delObserver);
  }

  public class PackageInstallObserver extends IPackageInstallObserver2.Stub {

    PackageInstallObserver() {
    }

    @Override
    public void onPackageInstalled(String basePackageName, int returnCode, String msg, Bundle extras) throws RemoteException {
      Log.d("sss","onPackageInstalled basePackageName=" + basePackageName +" onInstalledPackaged" + onInstalledPackaged);
      if (extras != null) {
        Set<String> keySet = extras.keySet();
        for (String key:keySet) {
          Log.i("sss", "Key=" + key + ", content=" + extras.get(key));
        }
      }
      // The reported package name comes from the extras rather than basePackageName, and it is
      // null whenever extras is null.
      String pkg = extras != null ? extras.getString("android.content.pm.extra.PACKAGE_NAME") : null;

      if (onInstalledPackaged != null) {
        Log.i("sss","onPackageInstalled  onPackageInstalled onPackageInstalled");
        onInstalledPackaged.packageInstalled(pkg, returnCode);
      }

    }

    @Override
    public void onUserActionRequired(Intent arg0) throws RemoteException {
    }
  }

  class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

    @Override
    public void packageDeleted(String packageName, int returnCode)
        throws RemoteException {
      // Delete results go to the same listener as install results, through its packageDeleted
      // method.
      if (onInstalledPackaged != null) {
        onInstalledPackaged.packageDeleted(packageName, returnCode);
      }
    }

  }

}
