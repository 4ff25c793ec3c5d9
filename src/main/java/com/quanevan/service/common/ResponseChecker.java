// Tests a backend reply and, on failure, toasts the label followed by the reason.
package com.quanevan.service.common;

import android.content.Context;
import android.widget.Toast;

public class ResponseChecker {

    public static boolean check(ServiceResponse response, Exception e, String failLabel) {
        return check(null, response, e, failLabel, false, true);
    }

    public static boolean check(ServiceResponse response, Exception e, String failLabel, boolean flag, boolean toastOnFailure) {
        return check(null, response, e, failLabel, flag, toastOnFailure);
    }

    public static boolean check(Context context, ServiceResponse response, Exception e, String failLabel) {
        return check(context, response, e, failLabel, false, true);
    }

    public static boolean check(Context context, ServiceResponse response, Exception e, String failLabel, boolean flag) {
        return check(context, response, e, failLabel, flag, true);
    }

    /** True iff there is no exception and the response is a success; flag has no effect. */
    public static boolean check(Context context, ServiceResponse response, Exception e, String failLabel, boolean flag, boolean toastOnFailure) {
        if (e == null && response != null && response.code == 0) {
            return true;
        }
        if (toastOnFailure) {
            String reason = e != null ? e.getMessage() : response == null ? null : response.message;
            Toast.makeText(context == null ? ServiceHub.app : context, compose(failLabel, reason), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /** A readable text for the caller's own toast. */
    public static String getErrorMessage(Exception e, String label) {
        return compose(label, e == null ? null : e.getMessage());
    }

    private static String compose(String label, String reason) {
        if (label == null || label.isEmpty()) {
            return reason == null ? "" : reason;
        }
        return reason == null ? label : label + ": " + reason;
    }
}
