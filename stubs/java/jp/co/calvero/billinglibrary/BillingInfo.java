// Stand-in for the in-app billing library. There is no store here: every paid feature answers "not
// purchased", and a purchase request only tells the user that nothing can be bought here and changes
// nothing. Only a test's own call to setPurchasedForTest marks a feature purchased; the app never calls it.
package jp.co.calvero.billinglibrary;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class BillingInfo {
    public static final String PURCHASE_UNAVAILABLE = "In-app purchases are not available in this build.";

    private static final Set<Class<?>> purchasedForTest = ConcurrentHashMap.newKeySet();

    private BillingInfo() {
    }

    /** For tests only: marks a feature (one of the nested classes, e.g. BillingInfo.NasWrite.class) purchased or not. */
    public static void setPurchasedForTest(Class<?> feature, boolean purchased) {
        if (purchased) {
            purchasedForTest.add(feature);
        } else {
            purchasedForTest.remove(feature);
        }
    }

    private static boolean isPurchased(Class<?> feature) {
        return purchasedForTest.contains(feature);
    }

    /** The purchase flow: with no store it says so and changes nothing. */
    public static void purchase(Activity activity) {
        activity.runOnUiThread(() -> Toast.makeText(activity, PURCHASE_UNAVAILABLE, Toast.LENGTH_LONG).show());
    }

    public static final class DiskUtility {
        public static boolean isPurchased(Context context) {
            return BillingInfo.isPurchased(DiskUtility.class);
        }

        /** The link stays as it is: nothing was bought. */
        public static void requirePurchase(Activity activity, TextView link) {
            purchase(activity);
        }
    }

    public static final class ExFatSupport {
        public static boolean isPurchased(Context context) {
            return BillingInfo.isPurchased(ExFatSupport.class);
        }
    }

    public static final class WebDAVServer {
        public static boolean isPurchased(Context context) {
            return BillingInfo.isPurchased(WebDAVServer.class);
        }

        public static void requirePurchase(Activity activity) {
            purchase(activity);
        }
    }

    public static final class ISO9660Write {
        public static boolean isPurchased(Context context) {
            return BillingInfo.isPurchased(ISO9660Write.class);
        }

        public static void requirePurchase(Activity activity) {
            purchase(activity);
        }
    }

    public static final class NasWrite {
        public static boolean isPurchased(Context context) {
            return BillingInfo.isPurchased(NasWrite.class);
        }

        public static void purchase(Activity activity) {
            BillingInfo.purchase(activity);
        }
    }

    public static final class AuthBluray {
        public static boolean isPurchased(Context context) {
            return BillingInfo.isPurchased(AuthBluray.class);
        }

        public static void purchase(Activity activity) {
            BillingInfo.purchase(activity);
        }
    }
}
