/*
 * Stand-in for the Android platform's hidden AIDL interface android.content.pm.IPackageInstallObserver
 * (removed from the public/hidden API of the android-all jar this project compiles against).
 * Only the members the app's code uses: packageInstalled and the Stub base class.
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
