/*
 * Binder interface for a cross-process service that answers three string queries. Stub is the
 * service-side base class: its constructor registers the object under DESCRIPTOR, and onTransact
 * sends each transaction code to the matching abstract method and writes back the string.
 * asInterface gives a client either the Stub itself, when it lives in the same process, or a
 * Proxy. The Proxy turns each method into one blocking transact round trip. Both sides must use
 * the same DESCRIPTOR and transaction codes.
 */
package cn.dalnevel.xiaomi.android_mi_family.oauth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 按 RemoteSSO.aidl 生成的接口（手写）：其他应用绑定 RemoteSSOService 后取得授权页面。
 */
public interface RemoteSSO extends IInterface {

    String getPackageName() throws RemoteException;

    String getActivityName() throws RemoteException;

    String getLoginUserName() throws RemoteException;

    abstract class Stub extends Binder implements RemoteSSO {
        /**
         * Clients write this token into every request, and enforceInterface throws
         * SecurityException when the token in a parcel differs.
         */
        private static final String DESCRIPTOR = "cn.dalnevel.xiaomi.android_mi_family.oauth.RemoteSSO";
        /**
         * The codes depend on position: inserting a method shifts every later code, and clients
         * built with the old numbers then call the wrong method.
         */
        static final int TRANSACTION_getPackageName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getActivityName = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getLoginUserName = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // attachInterface lets queryLocalInterface in the same process return this object, so
            // local calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static RemoteSSO asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process, the local Stub is called directly; otherwise a Proxy wraps the
            // remote binder.
            return local instanceof RemoteSSO ? (RemoteSSO) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String result;
            switch (code) {
                // Descriptor queries are answered without checking the interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getPackageName:
                    data.enforceInterface(DESCRIPTOR);
                    result = getPackageName();
                    break;
                case TRANSACTION_getActivityName:
                    data.enforceInterface(DESCRIPTOR);
                    result = getActivityName();
                    break;
                case TRANSACTION_getLoginUserName:
                    data.enforceInterface(DESCRIPTOR);
                    result = getLoginUserName();
                    break;
                default:
                    // Unknown codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
            // The no-exception header must come before the string, because the Proxy calls
            // readException before readString.
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }

        private static class Proxy implements RemoteSSO {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Both parcels come from a pool and go back in finally, even when transact or
             * readException throws.
             */
            private String call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call that waits for the reply.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply before the string is
                    // read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getPackageName() throws RemoteException {
                return call(TRANSACTION_getPackageName);
            }

            @Override
            public String getActivityName() throws RemoteException {
                return call(TRANSACTION_getActivityName);
            }

            @Override
            public String getLoginUserName() throws RemoteException {
                return call(TRANSACTION_getLoginUserName);
            }
        }
    }
}
