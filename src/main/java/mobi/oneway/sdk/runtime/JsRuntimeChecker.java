/*
 * Sanity checks that configure runs before initialization starts. checkSdk logs a missing storage
 * permission without failing. It then requires that the JavaScript bridge class exposes its two
 * handler methods with @JavascriptInterface, and that a cache directory can be obtained; the cache
 * check runs only when the bridge check passes.
 */
package mobi.oneway.sdk.runtime;

import android.os.Build;
import android.webkit.JavascriptInterface;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import mobi.oneway.sdk.common.util.Logger;
import mobi.oneway.sdk.utils.PermissionUtils;

public class JsRuntimeChecker {
    public static boolean checkSdk(){
        checkStoragePermission();
        return checkJsBridge() && checkCacheDir();
    }

    private static boolean hasJsAnnotation(Method method){
        // Below API 17 the annotation is not required for JavaScript access, so the check passes
        // without looking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return true;
        }
        // Scans every annotation on the method; a single JavascriptInterface annotation is enough.
        Annotation[] annotations = method.getAnnotations();
        if(annotations == null){
            return false;
        }
        for(Annotation annotation: annotations){
            if(annotation instanceof  JavascriptInterface){
                return true;
            }
        }
        return false;
    }

    private static boolean checkJsBridge(){
        String errorMessage = "check Oneway Sdk JsRuntime fail.";
        Exception exception = null;
        try {
            // Loads the bridge class by name and fetches two public methods with these exact
            // parameter lists; both must carry the annotation.
            Class<?> adapter = Class.forName("mobi.oneway.sdk.d.h");
            Method invokeMethod = adapter.getMethod("handleInvocation", String.class);
            Method invokeCallbackMethod = adapter.getMethod("handleCallback",String.class,String.class,String.class);
            if(hasJsAnnotation(invokeMethod) && hasJsAnnotation(invokeCallbackMethod)){
                Logger.debug("check Oneway Sdk JsRuntime  OK");
                return true;
            }
            Logger.e("check Oneway Sdk JsRuntime fail: missing @JavascriptInterface annotations in Oneway Sdk web bridge");
            return false;
        } catch (ClassNotFoundException e) {
            exception = e;
            errorMessage = "Check Oneway Sdk JsRuntime fail.";
        } catch (NoSuchMethodException e) {
            exception = e;
        } catch (Exception e) {
            Logger.debug("check Oneway Sdk JsRuntime fail.", e);
            return true;
        }
        Logger.debug(errorMessage, exception);
        return false;
    }

    /**
     * CacheConfig.getCacheDir creates the directory on first call, so when a context is set this
     * check also forces its creation.
     */
    private static boolean checkCacheDir(){
        if(CacheConfig.getCacheDir() == null){
            Logger.e("check Oneway Sdk cache dir fail: no working cache directory available");
            return false;
        }
        Logger.debug("check Oneway Sdk cache dir OK");
        return true;
    }

    private static void checkStoragePermission() {
        // Only logged; the permission result never affects checkSdk's return value.
        if (!PermissionUtils.hasStoragePermission()) {
            Logger.debug("App has no permission: " + android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
