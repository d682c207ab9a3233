package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.qihoo.gamecenter.sdk.login.plugin.utils.QucIntfUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part around the passport stand-in: starts it on loopback (which sets the
 * "standin.server" setting), gives the device a SIM, a line-1 number and Wi-Fi through Robolectric's
 * shadows, and plays the carrier: hands the SMS the device sent to the stand-in, and reads the code
 * the stand-in texted to a phone.
 */
public class PassportHost {
    public final StandInServer server;
    public final PassportStandIn passport;
    public final String line1;

    public PassportHost(String line1) throws IOException {
        this.line1 = line1;
        server = new StandInServer();
        passport = new PassportStandIn(QucIntfUtil.getDesPrivateKey(), QucIntfUtil.getSecretKey()).addTo(server);
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setLine1Number(line1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    public void stop() {
        server.stop();
    }

    /** Waits for the device's next SMS and delivers it from the line-1 number; false if none came. */
    public boolean deliverUplinkSms(long timeoutMs) throws InterruptedException {
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        for (long end = System.currentTimeMillis() + timeoutMs; System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
            if (sent != null) {
                sms.clearLastSentTextMessageParams();
                passport.deliverSms(line1, sent.getDestinationAddress(), sent.getText());
                return true;
            }
        }
        return false;
    }

    /** The code in the last SMS the stand-in sent to the phone, or null. */
    public String readSmsCode(String phone) {
        Matcher m = Pattern.compile("\\d{6}").matcher(passport.lastSms(phone));
        return m.find() ? m.group() : null;
    }
}
