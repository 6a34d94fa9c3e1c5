package mobi.oneway.sdk.webapp;

/**
 * Status of the web app's answer to a call, as the web app names it.
 */
public enum ResultCode {
    OK, ERROR
}
