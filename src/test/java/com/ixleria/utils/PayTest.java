/*
 * Drives the in-game pay flow under Robolectric. It launches the game activity, calls
 * Purchase360Tool.doSdkPay to start the pay container activity, and then plays back the
 * container's answer to check what reaches the game and what the latest toast says.
 * GameShadows.calls records what reached the game, so a paid order shows up there as one call,
 * while a cancelled, failed or unreadable answer leaves it empty.
 */
package com.ixleria.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixleria.game.GameShadows;
import com.ixleria.game.GameTestBase;
import com.ixleria.restaurant.gastronome.DonutGameActivity;
import com.ixleria.restaurant.gastronome.R;
import com.qihoopay.insdk.activity.ContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Pay through the pay SDK stand-in, and the pay callback's answers. */
public class PayTest extends GameTestBase {

    @Test
    public void paidOrderReachesTheGame() {
        DonutGameActivity a = launch(null);
        // The amount 6 reaches the pay Intent as the string "6", and the 4 comes back to the game
        // as "orderBack 4" once the order is paid.
        Purchase360Tool.getInstance().doSdkPay(true, true, 6, 4);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("汉堡游戏", pay.getStringExtra("product_name"));
        assertEquals("6", pay.getStringExtra("amount"));
        Robolectric.buildActivity(ContainerActivity.class, pay).setup().get().answerPaid();
        assertEquals(asList("orderBack 4"), GameShadows.calls);
        assertEquals("状态码:0, 状态描述：支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidFailedAndBadAnswers() {
        DonutGameActivity a = launch(null);
        Purchase360Tool p = Purchase360Tool.getInstance();
        // With both flags false, the amount extra becomes "0" instead of the 6 passed here.
        p.doSdkPay(false, false, 6, 3);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("0", pay.getStringExtra("amount"));
        // Destroying the container without any answer is read as a cancel, shown with status -1.
        Robolectric.buildActivity(ContainerActivity.class, pay).setup().destroy();
        assertEquals("状态码:-1, 状态描述：取消支付", ShadowToast.getTextOfLatestToast());
        // The callback is fed raw JSON directly. A nonzero error_code is shown with its error_msg,
        // and text that is not JSON gets the data-format-error string; neither reaches the game.
        p.mPayCallback.onFinished("{\"error_code\":1,\"error_msg\":\"余额不足\"}");
        assertEquals("状态码:1, 状态描述：余额不足", ShadowToast.getTextOfLatestToast());
        p.mPayCallback.onFinished("not json");
        assertEquals(a.getString(R.string.data_format_error), ShadowToast.getTextOfLatestToast());
        assertTrue(GameShadows.calls.isEmpty());
    }
}
