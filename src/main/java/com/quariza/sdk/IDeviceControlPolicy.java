/*
 * Defines a cross-process contract for device-level operations and the Binder plumbing that
 * carries those calls between processes. A caller obtains an implementation through
 * Stub.asInterface. In the same process it gets the service object directly. Otherwise it gets a
 * Proxy that writes each call's arguments into a Parcel and sends it to the remote Binder under a
 * fixed transaction code. On the service side, Stub.onTransact reads the arguments back in the
 * same order, invokes the matching method and writes the result. Proxy falls back to a
 * process-wide default implementation, set once through setDefaultImpl, only when the remote side
 * reports a call code as unhandled.
 */
package com.quariza.sdk;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Each method may cross a process boundary, so any call can throw RemoteException if the remote
 * process dies or the transaction fails, even when the method itself never throws.
 */
public interface IDeviceControlPolicy extends IInterface {
  String getDeviceId() throws RemoteException;
  
  void wipeData(int reason) throws RemoteException;
  
  void shutdown(boolean reboot) throws RemoteException;
  
  Bundle getBatteryInfo() throws RemoteException;
  
  boolean copyFile(String source, String destPath) throws RemoteException;
  
  boolean writeListStringToFile(List<String> strlist, String destPath) throws RemoteException;
  
  List<String> readListStringFromFile(String destPath) throws RemoteException;
  
  void setWallpaper(Bitmap bitmap, int which) throws RemoteException;
  
  int changeUsbMode(int usbmode) throws RemoteException;
  
  int getUsbMode() throws RemoteException;
  
  void setCurrentTime(long millis) throws RemoteException;
  
  String getFlashId(int executeType) throws RemoteException;
  
  String getImei(int slotId) throws RemoteException;
  
  int getWIFIStatus() throws RemoteException;
  
  int getBTStatus() throws RemoteException;
  
  int getGPSStatus() throws RemoteException;
  
  int getHotpotStatus() throws RemoteException;
  
  /**
   * No-op implementation: every getter returns null, 0 or false and every void method does
   * nothing. It is suitable as the fallback passed to Stub.setDefaultImpl or as a base to override
   * selectively.
   */
  public static class Default implements IDeviceControlPolicy {
    /**
     * Returns null because this object is not backed by a Binder, so it cannot itself be handed to
     * another process.
     */
    public IBinder asBinder() {
      return null;
    }
    
    public int changeUsbMode(int usbmode) throws RemoteException {
      return 0;
    }
    
    public boolean copyFile(String source, String destPath) throws RemoteException {
      return false;
    }
    
    public int getBTStatus() throws RemoteException {
      return 0;
    }
    
    public Bundle getBatteryInfo() throws RemoteException {
      return null;
    }
    
    public String getDeviceId() throws RemoteException {
      return null;
    }
    
    public String getFlashId(int executeType) throws RemoteException {
      return null;
    }
    
    public int getGPSStatus() throws RemoteException {
      return 0;
    }
    
    public int getHotpotStatus() throws RemoteException {
      return 0;
    }
    
    public String getImei(int slotId) throws RemoteException {
      return null;
    }
    
    public int getUsbMode() throws RemoteException {
      return 0;
    }
    
    public int getWIFIStatus() throws RemoteException {
      return 0;
    }
    
    public List<String> readListStringFromFile(String destPath) throws RemoteException {
      return null;
    }
    
    public void setCurrentTime(long millis) throws RemoteException {}
    
    public void setWallpaper(Bitmap bitmap, int which) throws RemoteException {}
    
    public void shutdown(boolean reboot) throws RemoteException {}
    
    public void wipeData(int reason) throws RemoteException {}
    
    public boolean writeListStringToFile(List<String> strlist, String destPath) throws RemoteException {
      return false;
    }
  }
  
  /**
   * Service-side base class: a concrete service extends it and implements the interface methods,
   * and Binder delivers incoming calls to onTransact, which decodes them and dispatches to those
   * methods.
   */
  public static abstract class Stub extends Binder implements IDeviceControlPolicy {
    /**
     * Holds the same interface token that is written as a string literal in attachInterface,
     * asInterface, onTransact and every Proxy method; all of these must match exactly or
     * enforceInterface rejects the call.
     */
    private static final String DESCRIPTOR = "com.quariza.sdk.IDeviceControlPolicy";
    
    /**
     * Transaction codes start at 1, which is IBinder.FIRST_CALL_TRANSACTION. Proxy sends these
     * numbers as literals 1 to 17, so changing a constant here without changing the matching
     * literal in Proxy would route calls to the wrong method.
     */
    static final int TRANSACTION_getDeviceId = 1;
    
    static final int TRANSACTION_wipeData = 2;
    
    static final int TRANSACTION_shutdown = 3;
    
    static final int TRANSACTION_getBatteryInfo = 4;
    
    static final int TRANSACTION_copyFile = 5;
    
    static final int TRANSACTION_writeListStringToFile = 6;
    
    static final int TRANSACTION_readListStringFromFile = 7;
    
    static final int TRANSACTION_setWallpaper = 8;
    
    static final int TRANSACTION_changeUsbMode = 9;
    
    static final int TRANSACTION_getUsbMode = 10;
    
    static final int TRANSACTION_setCurrentTime = 11;
    
    static final int TRANSACTION_getFlashId = 12;
    
    static final int TRANSACTION_getImei = 13;
    
    static final int TRANSACTION_getWIFIStatus = 14;
    
    static final int TRANSACTION_getBTStatus = 15;
    
    static final int TRANSACTION_getGPSStatus = 16;
    
    static final int TRANSACTION_getHotpotStatus = 17;
    
    /**
     * Registering this object under the descriptor lets queryLocalInterface find it when the
     * Binder is used inside the same process, which is what allows asInterface to skip the Proxy.
     */
    public Stub() {
      attachInterface(this, "com.quariza.sdk.IDeviceControlPolicy");
    }
    
    /**
     * Returns null for a null Binder. It returns the object itself when the Binder lives in this
     * process and implements the interface, and otherwise wraps the Binder in a new Proxy so calls
     * are marshalled through transact.
     */
    public static IDeviceControlPolicy asInterface(IBinder obj) {
      if (obj == null)
        return null; 
      IInterface iIn = obj.queryLocalInterface("com.quariza.sdk.IDeviceControlPolicy");
      if (iIn != null && iIn instanceof IDeviceControlPolicy)
        return (IDeviceControlPolicy)iIn; 
      return new Proxy(obj);
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    /**
     * Each case mirrors one Proxy method. It checks the token, reads arguments in exactly the
     * order the Proxy wrote them, calls the implementation and then writes the no-exception header
     * followed by any result. Returning true tells Binder the code was handled.
     */
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case TRANSACTION_getHotpotStatus: {
          // Verifies that the first thing in the parcel is this interface's token, as written by
          // writeInterfaceToken in Proxy, so a parcel meant for another interface is refused
          // before any argument is read.
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int i = getHotpotStatus();
          // The no-exception header must precede the result, because Proxy calls readException
          // before reading the value. If the implementation throws, this line is skipped and the
          // exception propagates out of onTransact instead.
          reply.writeNoException();
          reply.writeInt(i);
          return true;
        }
        case TRANSACTION_getGPSStatus: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int i = getGPSStatus();
          reply.writeNoException();
          reply.writeInt(i);
          return true;
        }
        case TRANSACTION_getBTStatus: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int i = getBTStatus();
          reply.writeNoException();
          reply.writeInt(i);
          return true;
        }
        case TRANSACTION_getWIFIStatus: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int i = getWIFIStatus();
          reply.writeNoException();
          reply.writeInt(i);
          return true;
        }
        case TRANSACTION_getImei: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int arg1 = data.readInt();
          String str = getImei(arg1);
          reply.writeNoException();
          reply.writeString(str);
          return true;
        }
        case TRANSACTION_getFlashId: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int arg1 = data.readInt();
          String str = getFlashId(arg1);
          reply.writeNoException();
          reply.writeString(str);
          return true;
        }
        case TRANSACTION_setCurrentTime: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          long l = data.readLong();
          setCurrentTime(l);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getUsbMode: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int i = getUsbMode();
          reply.writeNoException();
          reply.writeInt(i);
          return true;
        }
        case TRANSACTION_changeUsbMode: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int i = data.readInt();
          // The same local first holds the requested mode and is then overwritten with the
          // implementation's return value, which is what goes back to the caller.
          i = changeUsbMode(i);
          reply.writeNoException();
          reply.writeInt(i);
          return true;
        }
        case TRANSACTION_setWallpaper: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          Bitmap bitmap;
          // A leading int marks whether a Bitmap follows. For example, Proxy.setWallpaper(null, 2)
          // sends 0 then 2, so bitmap stays null and the next readInt yields 2 for which.
          if (data.readInt() != 0) {
            bitmap = Bitmap.CREATOR.createFromParcel(data);
          } else {
            bitmap = null;
          } 
          int i = data.readInt();
          setWallpaper(bitmap, i);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_readListStringFromFile: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          String str = data.readString();
          List<String> list = readListStringFromFile(str);
          reply.writeNoException();
          // A null list from the implementation is written as a null list, and Proxy's
          // createStringArrayList then returns null rather than an empty list.
          reply.writeStringList(list);
          return true;
        }
        case TRANSACTION_writeListStringToFile: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          // The list is read before the path because Proxy writes strlist first and destPath
          // second. Swapping either side would shift every following read.
          List<String> list = data.createStringArrayList();
          String str = data.readString();
          boolean bool = writeListStringToFile(list, str);
          reply.writeNoException();
          // Booleans travel as an int, 1 for true and 0 for false, and Proxy treats any nonzero
          // value as true.
          reply.writeInt(bool ? 1 : 0);
          return true;
        }
        case TRANSACTION_copyFile: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          String str1 = data.readString();
          String str2 = data.readString();
          boolean bool = copyFile(str1, str2);
          reply.writeNoException();
          reply.writeInt(bool ? 1 : 0);
          return true;
        }
        case TRANSACTION_getBatteryInfo: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          Bundle bundle = getBatteryInfo();
          reply.writeNoException();
          // A null Bundle is sent as a single 0. A non-null one is sent as 1 followed by the
          // Bundle, written with flag 1, which is Parcelable.PARCELABLE_WRITE_RETURN_VALUE.
          // Proxy.getBatteryInfo reads the marker first to decide whether to unparcel.
          if (bundle != null) {
            reply.writeInt(1);
            bundle.writeToParcel(reply, 1);
          } else {
            reply.writeInt(0);
          } 
          return true;
        }
        case TRANSACTION_shutdown: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          // Any nonzero int becomes true. Proxy sends 1 for true and 0 for false, so
          // shutdown(true) arrives here as 1 and is passed on as reboot true.
          int i = data.readInt();
          boolean bool = false;
          if (i != 0)
            bool = true; 
          shutdown(bool);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_wipeData: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          int arg1 = data.readInt();
          wipeData(arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getDeviceId: {
          data.enforceInterface("com.quariza.sdk.IDeviceControlPolicy");
          String str = getDeviceId();
          reply.writeNoException();
          reply.writeString(str);
          return true;
        }
        // Binder's built-in query for the interface name: the reply carries only the descriptor
        // string, with no token check and no exception header.
        case INTERFACE_TRANSACTION:
          // interface transaction: answer with the descriptor
          reply.writeString("com.quariza.sdk.IDeviceControlPolicy");
          return true;
        // Unknown codes go to Binder's default handling, which returns false for codes it does not
        // recognise. That false becomes the transact result that triggers Proxy's
        // default-implementation fallback.
        default:
          return super.onTransact(code, data, reply, flags);
      } 
    }
    
    private static class Proxy implements IDeviceControlPolicy {
      /**
       * Process-wide fallback shared by all Proxy instances. Proxy consults it only when transact
       * returns false, and setDefaultImpl writes it once.
       */
      public static IDeviceControlPolicy sDefaultImpl;
      
      /**
       * The remote Binder every call is sent through. asBinder returns it, so passing this proxy
       * back across processes hands over the original remote object.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "com.quariza.sdk.IDeviceControlPolicy";
      }
      
      /**
       * Both parcels are taken from the shared pool before the try, so the finally block can
       * always return them, whether the call succeeds, falls back or throws.
       */
      public String getDeviceId() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          // Flags 0 makes the call synchronous: the thread blocks until the remote onTransact
          // finishes and the reply parcel is filled.
          boolean _status = this.mRemote.transact(1, _data, _reply, 0);
          // A false status means the remote did not handle this code. The call is then answered by
          // the default implementation if one is set. Without one, the code goes on to read the
          // reply.
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getDeviceId(); 
          // Rethrows, in this process, any exception the remote side wrote in place of the
          // no-exception header. It must come before reading the result, since the result follows
          // that header.
          _reply.readException();
          return _reply.readString();
        } finally {
          // Recycling returns the parcels to the pool, so no reference to either may be kept after
          // the method returns.
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public void wipeData(int reason) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          // The int reason is the only argument and is read on the service side with a single
          // readInt.
          _data.writeInt(reason);
          boolean _status = this.mRemote.transact(2, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null) {
            IDeviceControlPolicy.Stub.getDefaultImpl().wipeData(reason);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public void shutdown(boolean reboot) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          // Encoded as 1 or 0 because the service side decodes any nonzero int as true.
          _data.writeInt(reboot ? 1 : 0);
          boolean _status = this.mRemote.transact(3, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null) {
            IDeviceControlPolicy.Stub.getDefaultImpl().shutdown(reboot);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public Bundle getBatteryInfo() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          boolean _status = this.mRemote.transact(4, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getBatteryInfo(); 
          _reply.readException();
          Bundle bundle;
          // Reads the null marker written by the service: 0 means the implementation returned
          // null, and anything else means a Bundle follows and is rebuilt with Bundle.CREATOR.
          if (_reply.readInt() != 0) {
            bundle = Bundle.CREATOR.createFromParcel(_reply);
          } else {
            bundle = null;
          } 
          return bundle;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public boolean copyFile(String source, String destPath) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          boolean _result;
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          _data.writeString(source);
          _data.writeString(destPath);
          boolean _status = this.mRemote.transact(5, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().copyFile(source, destPath); 
          _reply.readException();
          // The service writes 1 or 0 for the boolean result, and any nonzero value is taken as
          // true here.
          int i = _reply.readInt();
          if (i != 0) {
            _result = true;
          } else {
            _result = false;
          } 
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public boolean writeListStringToFile(List<String> strlist, String destPath) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          boolean _result;
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          // Written before destPath to match the read order in onTransact. A null strlist is sent
          // as a null list, which the service side reads back as null.
          _data.writeStringList(strlist);
          _data.writeString(destPath);
          boolean _status = this.mRemote.transact(6, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().writeListStringToFile(strlist, destPath); 
          _reply.readException();
          int i = _reply.readInt();
          if (i != 0) {
            _result = true;
          } else {
            _result = false;
          } 
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public List<String> readListStringFromFile(String destPath) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          _data.writeString(destPath);
          boolean _status = this.mRemote.transact(7, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().readListStringFromFile(destPath); 
          _reply.readException();
          // Returns null if the service sent a null list. Otherwise it returns a new ArrayList
          // holding the strings in their original order.
          return _reply.createStringArrayList();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public void setWallpaper(Bitmap bitmap, int which) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          // Writes a presence marker before the Bitmap so the service can tell null from a real
          // image. Bitmap flags 0 request an ordinary write.
          if (bitmap != null) {
            _data.writeInt(1);
            bitmap.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          } 
          // The which value is written after the optional Bitmap, matching the service, which
          // reads it only after handling the marker and bitmap.
          _data.writeInt(which);
          boolean _status = this.mRemote.transact(8, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null) {
            IDeviceControlPolicy.Stub.getDefaultImpl().setWallpaper(bitmap, which);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public int changeUsbMode(int usbmode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          _data.writeInt(usbmode);
          boolean _status = this.mRemote.transact(9, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().changeUsbMode(usbmode); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public int getUsbMode() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          boolean _status = this.mRemote.transact(10, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getUsbMode(); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public void setCurrentTime(long millis) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          // The time is sent as a 64-bit long, so the full millisecond range survives the trip and
          // the service reads it with readLong.
          _data.writeLong(millis);
          boolean _status = this.mRemote.transact(11, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null) {
            IDeviceControlPolicy.Stub.getDefaultImpl().setCurrentTime(millis);
            return;
          } 
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public String getFlashId(int executeType) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          _data.writeInt(executeType);
          boolean _status = this.mRemote.transact(12, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getFlashId(executeType); 
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public String getImei(int slotId) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          // slotId is passed through unchanged. Any range checking is left to the service-side
          // implementation.
          _data.writeInt(slotId);
          boolean _status = this.mRemote.transact(13, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getImei(slotId); 
          _reply.readException();
          return _reply.readString();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public int getWIFIStatus() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          boolean _status = this.mRemote.transact(14, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getWIFIStatus(); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public int getBTStatus() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          boolean _status = this.mRemote.transact(15, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getBTStatus(); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public int getGPSStatus() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          boolean _status = this.mRemote.transact(16, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getGPSStatus(); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
      
      public int getHotpotStatus() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.quariza.sdk.IDeviceControlPolicy");
          boolean _status = this.mRemote.transact(17, _data, _reply, 0);
          if (!_status && IDeviceControlPolicy.Stub.getDefaultImpl() != null)
            return IDeviceControlPolicy.Stub.getDefaultImpl().getHotpotStatus(); 
          _reply.readException();
          return _reply.readInt();
        } finally {
          _reply.recycle();
          _data.recycle();
        } 
      }
    }
    
    /**
     * Accepts only the first non-null implementation and returns true. A null argument returns
     * false and leaves the slot empty, so a later call can still set it. Once set, any further
     * call throws IllegalStateException, even with null.
     */
    public static boolean setDefaultImpl(IDeviceControlPolicy impl) {
      if (Proxy.sDefaultImpl == null) {
        if (impl != null) {
          Proxy.sDefaultImpl = impl;
          return true;
        } 
        return false;
      } 
      throw new IllegalStateException("setDefaultImpl() called twice");
    }
    
    /**
     * Returns the implementation stored by setDefaultImpl, or null if none has been set. Every
     * Proxy method checks this before falling back.
     */
    public static IDeviceControlPolicy getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
  }
}
