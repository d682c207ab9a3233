package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.account.SmsCodeFetcher;
import com.qihoo.gamecenter.sdk.login.plugin.http.youh.HttpServerAgentImpl;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.WellcomeToGame;
import com.qihoo.gamecenter.sdk.login.plugin.utils.Config;
import com.qihoo.gamecenter.sdk.login.plugin.utils.CookieUtils;
import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;
import com.qihoo.gamecenter.sdk.login.plugin.utils.SDCardCfgMgr;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part around the passport stand-in: starts it on loopback (which sets the
 * "standin.server" setting), gives the device a SIM, a line-1 number and Wi-Fi through Robolectric's
 * shadows, and plays the carrier: hands the SMS the device sent to the stand-in, delivers the SMS the
 * stand-in sent to the device, and reads the code the stand-in texted to a phone. It also clears the
 * plug-in's static state, which outlives a test when Robolectric shares its sandbox.
 */
public class PassportHost {
    public final StandInServer server;
    public final PassportStandIn passport;
    public final String line1;
    private final Map<String, Integer> delivered = new HashMap<String, Integer>();

    public PassportHost(String line1) throws IOException {
        this.line1 = line1;
        CookieUtils.clearCookie();
        CookieUtils.setUserBindPhone("");
        setStatic(CookieUtils.class, "QID", null);
        setStatic(SDCardCfgMgr.class, "mQTAccountCache", null);
        setStatic(HttpServerAgentImpl.class, "sInstance", null);
        setStatic(WellcomeToGame.class, "SELF", null);
        Config.HIDE_ALL_UI = false;
        server = new StandInServer();
        passport = new PassportStandIn(QucIntfUtil.getDesPrivateKey(), QucIntfUtil.getSecretKey(), smsSign()).addTo(server);
        // Started only after the passport handlers are added.
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number(line1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, so the plug-in's network checks pass.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public void stop() {
        server.stop();
    }

    /** Waits for the device's next SMS and delivers it from the line-1 number; false if none came. */
    public boolean deliverUplinkSms(long timeoutMs) throws InterruptedException {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        // Polls every 50 ms without turning the main looper, so the SMS has to be sent by work
        // that runs without it.
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
            if (sent != null) {
                // Cleared so the same message is never delivered twice.
                sms.clearLastSentTextMessageParams();
                passport.deliverSms(line1, sent.getDestinationAddress(), sent.getText());
                return true;
            }
        }
        return false;
    }

    /** Waits for the stand-in's next SMS to the phone and delivers it to this device (SMS_RECEIVED). */
    public void deliverDownlinkSms(String phone) {
        // A phone never seen before starts from 0, so its first SMS is awaited.
        int before = delivered.containsKey(phone) ? delivered.get(phone) : 0;
        waitFor(() -> passport.smsCount(phone) > before);
        delivered.put(phone, passport.smsCount(phone));
        SmsMessage.SubmitPdu p = SmsMessage.getSmsPdu(1, SmsManager.STATUS_ON_ICC_UNREAD, null,
                PassportStandIn.UPLINK_NUMBER, passport.lastSms(phone), System.currentTimeMillis());
        // A received PDU starts with the service-centre address; the leading 0 byte gives it a
        // length of zero.
        byte[] pdu = new byte[p.encodedMessage.length + 1]; // led by an empty service-centre address
        System.arraycopy(p.encodedMessage, 0, pdu, 1, p.encodedMessage.length);
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}).putExtra("format", "3gpp");
        // Sent with BROADCAST_SMS, the permission the system's own SMS broadcast carries.
        RuntimeEnvironment.getApplication().sendBroadcast(sms, "android.permission.BROADCAST_SMS");
    }

    /** The code in the last SMS the stand-in sent to the phone, or null; the SMS counts as delivered. */
    public String readSmsCode(String phone) {
        // Marked as delivered so a later deliverDownlinkSms waits for a newer SMS.
        delivered.put(phone, passport.smsCount(phone));
        // The first run of six digits, e.g. "code 482913, valid" gives "482913".
        Matcher m = Pattern.compile("\\d{6}").matcher(passport.lastSms(phone));
        return m.find() ? m.group() : null;
    }

    /** Turns the main looper until done holds (30 s at most, for a loaded machine). */
    public static void waitFor(BooleanSupplier done) {
        // The condition is checked before each idle, so this returns at once if it already holds.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more so a timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The first shown view of the class, or the shown text view with the text or hint. */
    public static View find(View v, Class<?> type, String text) {
        // Hidden views, and everything under them, are skipped only in a text search; a class
        // search finds hidden views too.
        if (v.getVisibility() != View.VISIBLE && type == null) return null;
        if (type != null && type.isInstance(v)) return v;
        if (text != null && v instanceof TextView) {
            TextView tv = (TextView) v;
            // An EditText matches by hint even after text has been typed, so type() can overwrite
            // a field; any other view matches its hint only while it is empty.
            if (text.equals(tv.getText().toString()) || (tv.getText().length() == 0 && tv.getHint() != null && text.equals(tv.getHint().toString()))
                    || (v instanceof EditText && tv.getHint() != null && text.equals(tv.getHint().toString()))) return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), type, text);
            if (f != null) return f;
        }
        return null;
    }

    /** The sign that SmsCodeFetcher's own pattern looks for before the six digits. */
    private static String smsSign() {
        try {
            Field f = SmsCodeFetcher.class.getDeclaredField("SMS_CODE_REG");
            f.setAccessible(true);
            String reg = (String) f.get(null);
            // The prefix up to the first "\s", e.g. "SIGN\s*(\d{6})" gives "SIGN".
            return reg.substring(0, reg.indexOf("\\s"));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
