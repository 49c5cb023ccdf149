/*
 * Checks the purchase path from buyItem through GooglePlayBillingUtil to the game. The started
 * intent is read from the activity's shadow, and results are fed back with receiveResult, which
 * delivers them to the activity's onActivityResult. Paying requires a signature made with the
 * app's private key, so the last test gets the listener by reflection and calls it directly.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.common.util.GooglePlayBillingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Test
    public void buyItemOpensThePurchaseScreenForItsSku() throws Exception {
        AppActivity activity = Launch.launch().get();
        // The third entry of the activity's comma-separated sku list.
        String sku = activity.skus.split(",")[2];
        activity.buyItem(sku);
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.vending", purchase.getPackage());
        assertEquals(sku, purchase.getStringExtra("ITEM_ID"));
    }

    @Test
    public void unverifiedCancelledOrForeignResultsPayNothing() throws Exception {
        AppActivity activity = Launch.launch().get();
        String sku = activity.skus.split(",")[2];
        activity.buyItem(sku);
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        Intent result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "bm90IGEgc2lnbmF0dXJl");
        ShadowLog.clear();
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_OK, result);
        // A cancelled result and a result under a different request code must pay nothing either.
        shadowOf(activity).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(purchase.requestCode + 1, Activity.RESULT_OK, result);
        assertTrue(Launch.game().isEmpty());
    }

    @Test
    public void verifiedPurchaseReportsTheSkuPosition() throws Exception {
        AppActivity activity = Launch.launch().get();
        // Behind the signature check: the listener that AppActivity handed to init.
        Field listenerField = GooglePlayBillingUtil.class.getDeclaredField("mListener");
        // mListener is private, so reflection opens it; renaming that field breaks this test.
        listenerField.setAccessible(true);
        GooglePlayBillingUtil.PurchaseFinishedListener listener =
                (GooglePlayBillingUtil.PurchaseFinishedListener) listenerField.get(GooglePlayBillingUtil.getInstance());
        ShadowLog.clear();
        for (String sku : activity.skus.split(","))
            listener.paySuccess(sku);
        // An unlisted sku is expected to give no game line, while the five listed skus report
        // their positions 0 to 4 in list order.
        listener.paySuccess("com.towerdefense.clash.royal.castle.unlisted");
        assertEquals(Arrays.asList("onGameBuySuccessed(0)", "onGameBuySuccessed(1)", "onGameBuySuccessed(2)",
                "onGameBuySuccessed(3)", "onGameBuySuccessed(4)"), Launch.game());
    }
}
