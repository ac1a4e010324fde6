package com.bun.miitmdid.core;

import android.content.Context;
import android.text.TextUtils;

// Stand-in for the MSA OAID library, 1.0.13 and 1.0.26 (not served). The OAID is the value of the system
// property sswl.oaid, handed to the listener; without it the device is unsupported and no listener is called.
public class MdidSdkHelper {
    private static final int UNSUPPORTED_DEVICE = 1008612;
    private static final int ANSWER_IN_LISTENER = 1008614;
    private static final int ANSWERED_IN_LISTENER = 1008610;

    public static int InitSdk(Context context, boolean sync, com.bun.supplier.IIdentifierListener listener) {
        Supplier supplier = Supplier.fromSetting();
        if (supplier == null) {
            return UNSUPPORTED_DEVICE;
        }
        listener.OnSupport(true, supplier);
        return ANSWER_IN_LISTENER;
    }

    public static int InitSdk(Context context, boolean sync, com.bun.miitmdid.interfaces.IIdentifierListener listener) {
        Supplier supplier = Supplier.fromSetting();
        if (supplier == null) {
            return UNSUPPORTED_DEVICE;
        }
        listener.onSupport(supplier);
        return ANSWERED_IN_LISTENER;
    }

    /** Takes the certificate text when there is one; the stand-in checks no certificate. */
    public static boolean InitCert(Context context, String pem) {
        return !TextUtils.isEmpty(pem);
    }

    private static class Supplier implements com.bun.supplier.IdSupplier, com.bun.miitmdid.interfaces.IdSupplier {
        private final String oaid;

        private Supplier(String oaid) {
            this.oaid = oaid;
        }

        static Supplier fromSetting() {
            String oaid = System.getProperty("sswl.oaid");
            return TextUtils.isEmpty(oaid) ? null : new Supplier(oaid);
        }

        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public boolean isLimited() {
            return false;
        }

        @Override
        public String getOAID() {
            return oaid;
        }
    }
}
