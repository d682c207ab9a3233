/*
 * Declares a binder interface for four account operations and the two sides that carry them
 * between processes. Proxy writes the interface token and arguments into a Parcel, calls transact
 * with a fixed code, then reads an exception marker, an int result and a string array back.
 * Stub.onTransact checks the token, reads the same fields in the same order, calls the local
 * implementation and writes the reply. Each result array is sent only as a length: the service
 * side allocates an empty array of that size and fills it, and the proxy copies the returned
 * elements into the caller's array.
 */
package com.qihoo.accountcenter.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAccountService extends IInterface {

   /**
    * Subclasses implement the four abstract account methods. The constructor registers this object
    * under the descriptor so that lookups in the same process find it directly.
    */
   abstract class Stub extends Binder implements IAccountService {
      private static final String DESCRIPTOR = "com.qihoo.accountcenter.aidl.IAccountService";
      /**
       * These codes are the wire contract: Proxy and onTransact must use the same number for each
       * method, and changing one side alone breaks calls from the other.
       */
      static final int TRANSACTION_getUserList = 4;
      static final int TRANSACTION_login = 2;
      static final int TRANSACTION_logout = 3;
      static final int TRANSACTION_register = 1;

      public Stub() {
         this.attachInterface(this, "com.qihoo.accountcenter.aidl.IAccountService");
      }

      /**
       * A null binder gives null. A binder in the same process returns the local implementation
       * found by queryLocalInterface, and a remote one is wrapped in a Proxy so that calls go
       * through transact.
       */
      public static IAccountService asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.qihoo.accountcenter.aidl.IAccountService");
            return iin != null && iin instanceof IAccountService?(IAccountService)iin:new IAccountService.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      /**
       * Each case reads its fields in exactly the order the matching Proxy method writes them, so
       * reordering either side shifts every later read. Codes not handled here go to the Binder
       * superclass.
       */
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         String _arg0;
         String _arg1;
         String _arg2;
         String[] resultArray;
         int _result;
         switch(code) {
         case TRANSACTION_register:
            // enforceInterface rejects a parcel whose token does not match this descriptor with a
            // SecurityException before any argument is read.
            data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
            _arg0 = data.readString();
            _arg1 = data.readString();
            _arg2 = data.readString();
            int regType = data.readInt();
            String tryAccount = data.readString();
            String regUrl = data.readString();
            int len = data.readInt();
            // A negative length, which the proxy writes for a null array, yields null. Otherwise a
            // length of 3, for example, gives an empty String[3] that register may fill before it
            // is written back.
            if(len < 0) {
               resultArray = null;
            } else {
               resultArray = new String[len];
            }

            _result = this.register(_arg0, _arg1, _arg2, regType, tryAccount, regUrl, resultArray);
            // writeNoException comes first so the proxy's readException sees no error; the int
            // result and the array follow in the order the proxy reads them.
            reply.writeNoException();
            reply.writeInt(_result);
            reply.writeStringArray(resultArray);
            return true;
         case TRANSACTION_login:
            data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
            _arg0 = data.readString();
            _arg1 = data.readString();
            _arg2 = data.readString();
            int loginType = data.readInt();
            String loginUrl = data.readString();
            String authUrl = data.readString();
            int len1 = data.readInt();
            if(len1 < 0) {
               resultArray = null;
            } else {
               resultArray = new String[len1];
            }

            _result = this.login(_arg0, _arg1, _arg2, loginType, loginUrl, authUrl, resultArray);
            reply.writeNoException();
            reply.writeInt(_result);
            reply.writeStringArray(resultArray);
            return true;
         case TRANSACTION_logout:
            data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
            _arg0 = data.readString();
            _arg1 = data.readString();
            _arg2 = data.readString();
            int len2 = data.readInt();
            if(len2 < 0) {
               resultArray = null;
            } else {
               resultArray = new String[len2];
            }

            _result = this.logout(_arg0, _arg1, _arg2, resultArray);
            reply.writeNoException();
            reply.writeInt(_result);
            reply.writeStringArray(resultArray);
            return true;
         // getUserList reads only two strings, and the int limit sits between the key and the
         // array length.
         case TRANSACTION_getUserList:
            data.enforceInterface("com.qihoo.accountcenter.aidl.IAccountService");
            _arg0 = data.readString();
            _arg1 = data.readString();
            int limit = data.readInt();
            int len3 = data.readInt();
            if(len3 < 0) {
               resultArray = null;
            } else {
               resultArray = new String[len3];
            }

            _result = this.getUserList(_arg0, _arg1, limit, resultArray);
            reply.writeNoException();
            reply.writeInt(_result);
            reply.writeStringArray(resultArray);
            return true;
         // A descriptor query is answered with the interface name and needs no token check.
         case INTERFACE_TRANSACTION:
            reply.writeString("com.qihoo.accountcenter.aidl.IAccountService");
            return true;
         default:
            return super.onTransact(code, data, reply, flags);
         }
      }

      /**
       * Runs in the caller's process and forwards each call to mRemote; asBinder returns that
       * remote binder, not this object.
       */
      private static class Proxy implements IAccountService {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.qihoo.accountcenter.aidl.IAccountService";
         }

         public int register(String packageName, String inputAccountName, String key, int randomKeyType, String accountName, String m, String[] result) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
               _data.writeString(packageName);
               _data.writeString(inputAccountName);
               _data.writeString(key);
               _data.writeInt(randomKeyType);
               _data.writeString(accountName);
               _data.writeString(m);
               int _result;
               // A null result array is sent as length -1, which onTransact turns into null for
               // the implementation.
               if(result == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(result.length);
               }

               // Flags 0 makes this a blocking two-way call, and a RemoteException from a failed
               // transport reaches the caller.
               this.mRemote.transact(TRANSACTION_register, _data, _reply, 0);
               // readException rethrows an exception that the remote side wrote into the reply, so
               // the result is read only from a normal reply.
               _reply.readException();
               _result = _reply.readInt();
               // The returned strings are copied into the caller's own array, so the caller sees
               // the service's output through the array it passed in.
               _reply.readStringArray(result);
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int login(String packageName, String userName, String key, int loginType, String loginUrl, String authUrl, String[] result) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
               _data.writeString(packageName);
               _data.writeString(userName);
               _data.writeString(key);
               _data.writeInt(loginType);
               _data.writeString(loginUrl);
               _data.writeString(authUrl);
               int _result;
               if(result == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(result.length);
               }

               this.mRemote.transact(TRANSACTION_login, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readInt();
               _reply.readStringArray(result);
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int logout(String packageName, String userName, String key, String[] result) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
               _data.writeString(packageName);
               _data.writeString(userName);
               _data.writeString(key);
               int _result;
               if(result == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(result.length);
               }

               this.mRemote.transact(TRANSACTION_logout, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readInt();
               _reply.readStringArray(result);
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         public int getUserList(String packageName, String key, int limit, String[] userlist) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            try {
               _data.writeInterfaceToken("com.qihoo.accountcenter.aidl.IAccountService");
               _data.writeString(packageName);
               _data.writeString(key);
               _data.writeInt(limit);
               int _result;
               // As in the other methods, userlist is the output array, and its length tells the
               // service how many entries to allocate. For example, passing String[10] gives the
               // service an empty String[10] to fill.
               if(userlist == null) {
                  _data.writeInt(-1);
               } else {
                  _data.writeInt(userlist.length);
               }

               this.mRemote.transact(TRANSACTION_getUserList, _data, _reply, 0);
               _reply.readException();
               _result = _reply.readInt();
               _reply.readStringArray(userlist);
               return _result;
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }

   int getUserList(String packageName, String key, int limit, String[] userlist) throws RemoteException;

   int login(String packageName, String userName, String key, int loginType, String loginUrl, String authUrl, String[] result) throws RemoteException;

   int logout(String packageName, String userName, String key, String[] result) throws RemoteException;

   int register(String packageName, String inputAccountName, String key, int randomKeyType, String accountName, String m, String[] result) throws RemoteException;
}
