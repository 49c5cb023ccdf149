/*
 * Launches the Play Store purchase screen for a sku and checks what comes back. init stores the
 * activity, Base64 key, comma-separated sku list and listener in the one shared instance.
 * callLaunchPurchaseFlow starts the screen under RC_PURCHASE, and the host activity must forward
 * its onActivityResult here. A result pays the listener only after passing these checks in order:
 * result code, billing response and both extras, the SHA1withRSA signature, parsing productId from
 * the JSON, and membership in the sku list. Any failure logs a warning and returns without calling
 * the listener. onDestroy drops the activity and listener, so init must run again before another
 * purchase.
 */
package com.common.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

/**
 * Buys in-app items through the Play Store on the in-app billing v3 result protocol. A purchase
 * is paid only when its signature verifies against the app's public key and its sku is listed.
 */
public class GooglePlayBillingUtil {
    private static final String TAG = "GooglePlayBillingUtil";

    /** The request code under which the purchase screen answers onActivityResult. */
    static final int RC_PURCHASE = 10001;

    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final int BILLING_RESPONSE_RESULT_OK = 0;

    /**
     * Created eagerly; with the constructor private, getInstance is the only way in, so every
     * caller shares the fields that init sets.
     */
    private static final GooglePlayBillingUtil sInstance = new GooglePlayBillingUtil();

    public interface PurchaseFinishedListener {
        void paySuccess(String googleSKU);
    }

    private Activity mActivity;
    private String mPublicKey;
    /**
     * The sellable skus, joined by commas. They are matched exactly, so for "a, b" the second
     * entry is " b" and a purchase of "b" would not match.
     */
    private String mSkus;
    private PurchaseFinishedListener mListener;

    private GooglePlayBillingUtil() {
    }

    public static GooglePlayBillingUtil getInstance() {
        return sInstance;
    }

    /**
     * Nothing is checked here. init must run before callLaunchPurchaseFlow or onActivityResult,
     * which use the stored activity, key, skus and listener without null checks.
     */
    public void init(Activity activity, String base64EncodedPublicKey, String skus, PurchaseFinishedListener listener) {
        mActivity = activity;
        mPublicKey = base64EncodedPublicKey;
        mSkus = skus;
        mListener = listener;
    }

    /** Opens the Play Store's purchase screen for the sku. */
    public void callLaunchPurchaseFlow(String sku) {
        Intent intent = new Intent("com.android.vending.billing.PURCHASE")
                .setPackage("com.android.vending")
                .putExtra("ITEM_ID", sku)
                .putExtra("ITEM_TYPE", "inapp");
        // The answer reaches the activity's onActivityResult under RC_PURCHASE, not this method,
        // so the activity must pass it on.
        mActivity.startActivityForResult(intent, RC_PURCHASE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, such as GameHelper's RC_RESOLVE, belong to other flows
        // and are left alone.
        if (requestCode != RC_PURCHASE)
            return;
        // A cancelled screen, or one that sends no data, ends here without a listener call, so the
        // game hears nothing of an abandoned purchase.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.w(TAG, "purchase not made: result " + resultCode);
            return;
        }
        // The default of -1 treats a missing RESPONSE_CODE as a failure, since only 0 passes the
        // check below.
        int response = data.getIntExtra(RESPONSE_CODE, -1);
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null || signature == null) {
            Log.w(TAG, "purchase failed: response " + response);
            return;
        }
        // The signature covers the exact purchaseData string and is checked before parsing, so the
        // sku read below comes only from signed data.
        if (!verify(purchaseData, signature)) {
            Log.w(TAG, "purchase signature does not verify");
            return;
        }
        String sku;
        try {
            sku = new JSONObject(purchaseData).getString("productId");
        } catch (JSONException e) {
            Log.w(TAG, "purchase data unreadable", e);
            return;
        }
        // For example, "a,b,c" splits into ["a","b","c"]; the purchased productId must equal one
        // of these entries.
        if (!Arrays.asList(mSkus.split(",")).contains(sku)) {
            Log.w(TAG, "purchased sku not listed: " + sku);
            return;
        }
        // Only the sku string is passed on; the listener decides what it pays.
        mListener.paySuccess(sku);
    }

    /** SHA1withRSA over the purchase data, against the X.509 RSA key given to init. */
    private boolean verify(String purchaseData, String signature) {
        try {
            // The key is rebuilt from Base64 for every purchase. A malformed key throws
            // IllegalArgumentException from decode or InvalidKeySpecException from generatePublic,
            // and both are caught below as a failed check.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            // verify returns false for a signature that does not match. A badly formed signature
            // can instead throw SignatureException, which is caught and also gives false.
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.w(TAG, "signature check failed", e);
            return false;
        }
    }

    /**
     * After this call, init must run again before the next purchase, because both references are
     * used without null checks.
     */
    public void onDestroy() {
        mActivity = null;
        mListener = null;
    }
}
