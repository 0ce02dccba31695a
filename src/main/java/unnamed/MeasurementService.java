/*
 * Declares the calls a caller can make on an Android Binder interface, since it extends
 * IInterface: logging events, setting, querying and removing user properties, managing conditional
 * properties, and registering, starting or resetting an app. Most calls identify the app through
 * an AppMetadata argument, and most declare RemoteException, which a caller must handle as a
 * failed cross-process call.
 */
package unnamed;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface MeasurementService extends IInterface{

    void logEvent(EventParcel e, AppMetadata a) throws RemoteException;

    void setUserProperty(UserAttribute u, AppMetadata a) throws RemoteException;

    /**
     * The raw List return type does not fix its element type, so callers must cast each element.
     */
    java.util.List getUserProperties(String app, String origin,boolean get, AppMetadata metadata) throws RemoteException;

    /**
     * Returns its result as a byte array, and names the app by a String rather than an
     * AppMetadata.
     */
    byte[] processEventBytes(EventParcel e, String app) throws RemoteException;

    void routeEvent(EventParcel event, String type, String app);

    java.util.List listEvents(AppMetadata metadata, boolean r);

    String getAppInstanceId(AppMetadata a) throws RemoteException;

    void registerApp(AppMetadata a) throws RemoteException;

    void unregisterApp(AppMetadata a) throws RemoteException;

    void startSession(AppMetadata a) throws RemoteException;

    java.util.List queryUserProperties(String a, String origin, String name, boolean d) throws RemoteException;

    void setDefaultEventParameters(Bundle bundle, AppMetadata a) throws RemoteException;

    void resetAppData(AppMetadata a) throws RemoteException;

    /**
     * Identifies its target by a timestamp plus package and class name strings instead of
     * AppMetadata.
     */
    void logLifecycleEvent(long timestamp, String pkgName, String className, String n) throws RemoteException;

    void setConditionalUserProperty(ConditionalUserProperty p, AppMetadata a) throws RemoteException;

    java.util.List getConditionalUserProperties(String a, String papp, String n) throws RemoteException;

    java.util.List listConditionalProperties(String a, String b, AppMetadata m) throws RemoteException;

    void removeUserProperty(UserAttribute p);
}
