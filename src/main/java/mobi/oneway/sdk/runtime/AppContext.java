/*
 * Static holder for the host app's identity: the app id and application Context set by configure,
 * plus the current Activity held through a WeakReference so it can still be collected.
 * isDebuggable reads the FLAG_DEBUGGABLE application flag. Only if that package lookup throws does
 * it look for a signing certificate whose subject equals the standard Android debug principal.
 */
package mobi.oneway.sdk.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import mobi.oneway.sdk.common.util.Logger;

public class AppContext {

    private static Context appContext;
    private static String appId;
    private static WeakReference<Activity> activityRef;
    /**
     * Subject of the certificate that Android build tools use for debug signing; it is compared by
     * X500Principal equality.
     */
    private static final X500Principal debugCertPrincipal = new X500Principal("CN=Android Debug,O=Android,C=US");

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Activity getActivity() {
        // Null when no activity was ever set or when the referenced one has been garbage
        // collected.
        return activityRef == null ? null : activityRef.get();
    }

    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<Activity>(activity);
    }

    public static String getAppId() {
        return appId;
    }

    public static String getPackageName() {
        // Throws NullPointerException if called before setContext.
        return appContext.getPackageName();
    }

    public static String getSdkVersion() {
        return "2.1.3";
    }
    /**
     * Returns false when no context is set. When the package is found, the flag result is returned
     * directly, so the certificate scan below runs only after a NameNotFoundException.
     */
    public static boolean isDebuggable() {
        Context ctx = getContext();
        if(ctx == null) {
            return false;
        }
        PackageManager pm = ctx.getPackageManager();
        String packageName = ctx.getPackageName();
        int flags;
        try {
            flags = pm.getApplicationInfo(packageName, 0).flags;
            return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }catch(PackageManager.NameNotFoundException e) {
            Logger.debug("get package name fail", e);
        }
        // fall back to looking for the Android debug signing certificate
        try{
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature signatures[] = packageInfo.signatures;
            // Each signature is parsed as an X.509 certificate, and the first one whose subject
            // matches the debug principal returns true.
            for(Signature signature : signatures) {
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                if(cert.getSubjectX500Principal().equals(debugCertPrincipal)) {
                    return true;
                }
            }
            return false;
        }catch(PackageManager.NameNotFoundException | CertificateException e) {
            e.printStackTrace();
        }
        return false;
    }
}
