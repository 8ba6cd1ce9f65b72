package jp.co.calvero.usbmounter;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import jp.co.calvero.billinglibrary.BillingInfo;

/**
 * The in-app billing info screen: the paid features with their purchase state, and buy, restore, help
 * and details. ReleaseNotesHelper opens it for result 8 when new paid features appear; every purchase
 * goes to BillingInfo, which alone decides what is purchased. Back, close and cancel just close it.
 */
public class InAppBillingInfoActivity extends BackPressActivity {
    /** The main screen that opened this one. */
    public static MainActivity callerActivity;

    private static final int[] FEATURE_NAMES = {
            R.string.billing_feature_disk_utility, R.string.billing_feature_exfat,
            R.string.billing_feature_webdav_server, R.string.billing_feature_iso9660_write,
            R.string.billing_feature_nas_write, R.string.billing_feature_bluray_auth};

    private TextView featureList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing_info);
        featureList = (TextView) findViewById(R.id.billing_info_features);
        findViewById(R.id.billing_info_back).setOnClickListener(new BillingInfoBackClickListener(this));
        findViewById(R.id.billing_info_buy).setOnClickListener(new BillingInfoBuyClickListener(this));
        findViewById(R.id.billing_info_cancel).setOnClickListener(new BillingInfoCancelClickListener(this));
        findViewById(R.id.billing_info_close).setOnClickListener(new BillingInfoCloseClickListener(this));
        findViewById(R.id.billing_info_details).setOnClickListener(new BillingInfoDetailsClickListener(this));
        findViewById(R.id.billing_info_help).setOnClickListener(new BillingInfoHelpClickListener(this));
        findViewById(R.id.billing_info_purchase).setOnClickListener(new BillingInfoPurchaseClickListener(this));
        findViewById(R.id.billing_info_restore).setOnClickListener(new BillingInfoRestoreClickListener(this));
        featureList.setText(featureStates());
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            callerActivity = null;
        }
        super.onDestroy();
    }

    /** In the order of FEATURE_NAMES. */
    private boolean[] purchasedFeatures() {
        return new boolean[] {
                BillingInfo.DiskUtility.isPurchased(this), BillingInfo.ExFatSupport.isPurchased(this),
                BillingInfo.WebDAVServer.isPurchased(this), BillingInfo.ISO9660Write.isPurchased(this),
                BillingInfo.NasWrite.isPurchased(this), BillingInfo.AuthBluray.isPurchased(this)};
    }

    private String featureStates() {
        boolean[] purchased = purchasedFeatures();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < FEATURE_NAMES.length; i++) {
            if (i > 0) {
                text.append('\n');
            }
            text.append(getString(R.string.billing_feature_state, getString(FEATURE_NAMES[i]), getString(
                    purchased[i] ? R.string.billing_state_purchased : R.string.billing_state_not_purchased)));
        }
        return text.toString();
    }

    private void showInfo(int titleId, CharSequence text) {
        new AlertDialog.Builder(this).setTitle(titleId).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    static void onBackClick(InAppBillingInfoActivity activity, View view) {
        activity.finish();
    }

    static void onCancelClick(InAppBillingInfoActivity activity, View view) {
        activity.finish();
    }

    static void onCloseClick(InAppBillingInfoActivity activity, View view) {
        activity.finish();
    }

    static void onBuyClick(InAppBillingInfoActivity activity, View view) {
        BillingInfo.purchase(activity);
    }

    static void onPurchaseClick(InAppBillingInfoActivity activity, View view) {
        BillingInfo.purchase(activity);
    }

    /** Reads the purchase state again from BillingInfo and says how many purchases it found. */
    static void onRestoreClick(InAppBillingInfoActivity activity, View view) {
        activity.featureList.setText(activity.featureStates());
        int found = 0;
        for (boolean purchased : activity.purchasedFeatures()) {
            if (purchased) {
                found++;
            }
        }
        Toast.makeText(activity, found == 0 ? activity.getString(R.string.billing_restore_none)
                : activity.getString(R.string.billing_restore_found, found), Toast.LENGTH_SHORT).show();
    }

    static void onHelpClick(InAppBillingInfoActivity activity, View view) {
        activity.showInfo(R.string.billing_help, activity.getString(R.string.billing_help_text));
    }

    static void onDetailsClick(InAppBillingInfoActivity activity, View view) {
        activity.showInfo(R.string.billing_details, activity.featureStates());
    }
}
