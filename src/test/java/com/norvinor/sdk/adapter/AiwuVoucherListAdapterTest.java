/*
 * Runs the voucher adapter under Robolectric with the real layout resources, finding views by name
 * through ResourceUtil. Three vouchers at a charge of 100 cover the three row layouts: one
 * unusable, one with minPay equal to the charge, and one with minPay one above it. The test then
 * rebinds the second row to the first voucher to check that a recycled row is reused and switched
 * to the unusable layout.
 */
package com.norvinor.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.util.resource.ResourceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AiwuVoucherListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private View find(View row, String name) {
        return row.findViewById(ResourceUtil.getId(context, name));
    }

    /** Only needShadow{shown} is visible, and each of the three has the shadow background. */
    private void assertShown(View row, int shown) {
        // Every row holds all three layouts, and each one must have the shadow background and
        // software layer even when hidden, so the adapter has to style all three on every bind.
        for (int i = 1; i <= 3; i++) {
            View layout = find(row, "needShadow" + i);
            assertEquals("needShadow" + i, i == shown ? View.VISIBLE : View.GONE, layout.getVisibility());
            assertNotNull(layout.getBackground());
            assertEquals(View.LAYER_TYPE_SOFTWARE, layout.getLayerType());
        }
    }

    /**
     * Text view ids are a base name plus a suffix: the first layout's ids have no suffix and the
     * second layout's end in _1, as the calls below pass.
     */
    private void assertTexts(View row, String suffix, String... texts) {
        String[] names = {"tv_voucher_money", "tv_voucher_hint", "tv_voucher_name", "tv_voucher_time"};
        for (int i = 0; i < names.length; i++)
            assertEquals(texts[i], ((TextView) find(row, names[i] + suffix)).getText().toString());
    }

    @Test
    public void getView_showsOneLayoutByVoucherAndCharge() {
        List<VoucherEntity> vouchers = Arrays.asList(
                new VoucherEntity(true, 0, "¥1", "无门槛", "过期券", "2026-01-01"),
                new VoucherEntity(false, 100, "¥5", "满100可用", "新手券", "2026-12-31"),
                new VoucherEntity(false, 101, "¥6", "满101可用", "回归券", "2027-01-31"));
        AiwuVoucherListAdapter adapter = new AiwuVoucherListAdapter(context, vouchers);
        // The charge is set before any row is built, because it decides between the first and
        // second layouts.
        adapter.setChargeMoney(100);
        // A real ListView serves as the parent so that inflate can build layout params for the
        // row.
        ListView parent = new ListView(context);
        parent.setAdapter(adapter);

        assertShown(adapter.getView(0, null, parent), 3);
        View enough = adapter.getView(1, null, parent);
        assertShown(enough, 1);
        assertTexts(enough, "", "¥5", "满100可用", "新手券", "2026-12-31");
        View notEnough = adapter.getView(2, null, parent);
        assertShown(notEnough, 2);
        assertTexts(notEnough, "_1", "¥6", "满101可用", "回归券", "2027-01-31");

        // a reused row is bound again from its kept holder
        assertEquals(enough, adapter.getView(0, enough, parent));
        assertShown(enough, 3);
    }
}
