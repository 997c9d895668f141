/*
 * Defines a Binder interface with four calls that carry no return value. Stub runs on the
 * receiving side: onTransact matches a transaction code and reads the arguments, then calls the
 * matching abstract method. Proxy runs on the calling side: it writes the arguments into a Parcel
 * and sends them through a remote IBinder. Both sides must agree on the codes and on the order of
 * arguments. Booleans travel as ints 1 or 0 and strings as strings.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the VPN service, called by QyAccelerator from the app process.
 */
public interface IQyProxyService extends IInterface {
    /**
     * Proxy writes this string as the interface token, and Stub checks it with enforceInterface,
     * so both sides must use the same value or the call is rejected. It is also the reply to
     * INTERFACE_TRANSACTION.
     */
    String DESCRIPTOR = "com.renvatec.qyvpn.IQyVPNServiceInternal";

    void pause2() throws RemoteException;

    void resume2() throws RemoteException;

    void stopVpn(boolean isWaitIdleStop, String reason) throws RemoteException;

    void stopServiceSelf(String reason, boolean isKill, boolean isNotify) throws RemoteException;

    abstract class Stub extends Binder implements IQyProxyService {
        /**
         * The codes are consecutive from FIRST_CALL_TRANSACTION, and the range check in onTransact
         * depends on that. A new code must extend the STOP_SELF bound and the switch.
         */
        static final int PAUSE = FIRST_CALL_TRANSACTION;
        static final int RESUME = FIRST_CALL_TRANSACTION + 1;
        static final int STOP_VPN = FIRST_CALL_TRANSACTION + 2;
        static final int STOP_SELF = FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Lets queryLocalInterface with this descriptor return this object, so a caller in the
            // same process gets it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside PAUSE to STOP_SELF go to Binder's default handling.
            if (code < PAUSE || code > STOP_SELF) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case PAUSE:
                    pause2();
                    break;
                case RESUME:
                    resume2();
                    break;
                case STOP_VPN:
                    // The reads follow Proxy's write order. For example, stopVpn(true, "x") writes
                    // 1 and then "x", which read back as true and "x".
                    stopVpn(data.readInt() != 0, data.readString());
                    break;
                // Only STOP_SELF reaches here, since the range check excluded other codes. It
                // reads a string and then two ints, matching Proxy's order: reason, isKill,
                // isNotify.
                default:
                    stopServiceSelf(data.readString(), data.readInt() != 0, data.readInt() != 0);
                    break;
            }
            // Marks success, so that readException on the Proxy side returns without throwing.
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IQyProxyService {
            private final IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Arguments are written in the order given. Anything that is not a Boolean is cast to
             * String, so another type throws ClassCastException, while a null reason is written as
             * a null string.
             */
            private void call(int code, Object... args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    for (Object arg : args) {
                        if (arg instanceof Boolean) {
                            data.writeInt((Boolean) arg ? 1 : 0);
                        } else {
                            data.writeString((String) arg);
                        }
                    }
                    // Flags 0 makes the call block until the remote onTransact finishes.
                    // readException then rethrows any exception recorded in the reply.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even if transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause2() throws RemoteException {
                call(PAUSE);
            }

            @Override
            public void resume2() throws RemoteException {
                call(RESUME);
            }

            @Override
            public void stopVpn(boolean isWaitIdleStop, String reason) throws RemoteException {
                call(STOP_VPN, isWaitIdleStop, reason);
            }

            @Override
            public void stopServiceSelf(String reason, boolean isKill, boolean isNotify) throws RemoteException {
                call(STOP_SELF, reason, isKill, isNotify);
            }
        }
    }
}
