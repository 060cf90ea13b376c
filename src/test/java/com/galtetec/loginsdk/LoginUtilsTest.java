/*
 * Robolectric tests of every login path, each ending in a user sync against the local game server
 * that Answer starts and points NetworkInit at. Each Answer is waited on with await, and user()
 * returns the "data" object of the server's reply, which holds the synced user. Screen-based
 * logins are driven by reading the started intent and handing a result back through
 * fireBaseonActivityResult with the same request code. Phone logins read the SMS code from the
 * log. The last test checks the message each failure puts into onError.
 */
package com.galtetec.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.login.LoginManager;
import com.firebase.ui.auth.AuthUI;
import com.galtetec.interactivesdk.config.GameConfig;
import com.galtetec.interactivesdk.utils.SharedPreferencesUtils;
import com.galtetec.loginsdk.callback.PhoneInterface;
import com.galtetec.loginsdk.loginutils.LoginUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {
    private Activity activity;
    private final LoginUtils login = LoginUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        // Starts the server only once per JVM but resets the base URL every time, which also drops
        // NetworkInit's cached client.
        Answer.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameConfig.setActivity(activity);
        // loginInit must run first; the first test expects it to lead to a stored gaid.
        login.loginInit();
    }

    /** The synced user in the server's answer. */
    private static JSONObject user(Answer a) throws InterruptedException {
        // await stops after 500 looper passes of about 10 ms each, roughly 5 s. The reply must
        // have arrived by then, with no error.
        a.await();
        assertNull(a.error);
        return JSON.parseObject(a.full).getJSONObject("data");
    }

    private IntentForResult started(int requestCode) {
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    private void forward(int requestCode, ActivityResult r) {
        // Hands the result straight to LoginUtils with the request code the screen was started
        // with.
        login.fireBaseonActivityResult(requestCode, r.getResultCode(), r.getResultData());
    }

    /** Sends a code to the number; returns what the PhoneInterface got and, once sent, the SMS code. */
    private String[] sendCode(String number) {
        final String[] got = new String[2];
        login.phoneLogin(number, new PhoneInterface() {
            @Override
            public void onfull() {
                got[0] = "sent";
            }

            @Override
            public void onError(String message) {
                got[0] = message;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String last = sms.isEmpty() ? "" : sms.get(sms.size() - 1).msg;
        // Takes the last six characters only when the newest PhoneAuthProvider log line names this
        // number followed by a colon; otherwise the code stays null.
        got[1] = last.contains(number + ":") ? last.substring(last.length() - 6) : null;
        return got;
    }

    @Test
    public void loginInitStoresTheGaidThatTheServerReceives() throws Exception {
        // The "nul" default marks "not yet stored". Polling every 10 ms for up to 500 tries gives
        // getGaid time, since it writes from its own thread.
        String gaid = "nul";
        for (int i = 0; i < 500 && gaid.equals("nul"); i++) {
            Thread.sleep(10);
            gaid = SharedPreferencesUtils.getParam(activity, "gaid", "nul").toString();
        }
        assertNotEquals("nul", gaid);
        Answer a = new Answer();
        login.emailLogin("init@example.com", "secret1", a);
        // The server's user must carry the same gaid that was stored locally.
        assertEquals(gaid, user(a).getString("gaid"));
    }

    @Test
    public void emailRegistersAndSignsIn() throws Exception {
        Answer registered = new Answer();
        login.email("mail@example.com", "secret1", registered);
        String uid = user(registered).getString("uid");
        Answer again = new Answer();
        login.emailLogin("mail@example.com", "secret1", again);
        assertEquals(uid, user(again).getString("uid"));
        Answer signedIn = new Answer();
        login.emailLogins("mail@example.com", "secret1", signedIn);
        assertEquals("mail@example.com", user(signedIn).getString("email"));
        Answer twice = new Answer();
        login.email("mail@example.com", "secret1", twice);
        // Registering an address that already exists fails with "验证失败".
        assertEquals("验证失败", twice.await().error);
        Answer fresh = new Answer();
        login.emailLogin("new@example.com", "secret2", fresh);
        // emailLogin accepts an unknown address too and gets a new uid, unlike email with a known
        // one.
        assertNotEquals(uid, user(fresh).getString("uid"));
    }

    @Test
    public void phoneCodeSignsIn() throws Exception {
        String[] sent = sendCode("+15550000001");
        assertEquals("sent", sent[0]);
        Answer a = new Answer();
        // Only the code is passed; the number comes from the sendCode call before it, so this
        // order is required.
        login.phoneValidation(sent[1], a);
        assertEquals("+15550000001", user(a).getString("phone"));
    }

    @Test
    public void googleScreenResultSignsIn() throws Exception {
        Answer a = new Answer();
        login.googleLogin(a);
        IntentForResult screen = started(9001);
        // The 9001 request must open Google's sign-in screen.
        assertEquals(GoogleSignIn.SignInActivity.class.getName(), screen.intent.getComponent().getClassName());
        forward(9001, GoogleSignIn.SignInActivity.choose("g@example.com"));
        assertEquals("g@example.com", user(a).getString("email"));
    }

    @Test
    public void facebookResultAndTokenSignInTheSameAccount() throws Exception {
        Answer a = new Answer();
        login.facebookBt(a);
        forward(started(LoginManager.REQUEST_CODE).requestCode, LoginManager.LoginActivity.loggedIn("fb-token-1"));
        String uid = user(a).getString("uid");
        // The Facebook token must not appear in any log line.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("fb-token-1")));
        Answer direct = new Answer();
        login.handleFacebookAccessToken("fb-token-1", direct);
        // Signing in directly with the same token must sync the same uid as the screen flow.
        assertEquals(uid, user(direct).getString("uid"));
    }

    @Test
    public void signInScreenOkSyncsTheSignedInUser() throws Exception {
        Answer a = new Answer();
        login.loginUi(a);
        forward(9002, AuthUI.SignInActivity.signInWithEmail(started(9002).intent, "ui@example.com", "secret1"));
        assertEquals("ui@example.com", user(a).getString("email"));
    }

    @Test
    public void signOutLeavesNoCurrentUser() throws Exception {
        // user() is called only to wait until the sign-in has finished.
        user(signInByEmail("out@example.com", "secret1"));
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        login.firebaseSignOut();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    private Answer signInByEmail(String email, String password) {
        Answer a = new Answer();
        login.emailLogin(email, password, a);
        return a;
    }

    @Test
    public void failuresReachOnError() throws Exception {
        user(signInByEmail("err@example.com", "secret1"));
        assertEquals("验证失败", signInByEmail("err@example.com", "wrong1").await().error);
        Answer wrong = new Answer();
        login.emailLogins("err@example.com", "wrong1", wrong);
        assertEquals("验证失败", wrong.await().error);

        // A number without a country code is rejected with a message mentioning "phone number".
        assertTrue(sendCode("555-0100")[0].contains("phone number"));
        assertEquals("sent", sendCode("+15550000002")[0]);
        Answer badCode = new Answer();
        // A code is sent first because phoneValidation takes only the code; the five-digit "12345"
        // then fails with "验证码错误".
        login.phoneValidation("12345", badCode);
        assertEquals("验证码错误", badCode.await().error);

        Answer fb = new Answer();
        login.facebookBt(fb);
        forward(LoginManager.REQUEST_CODE, new ActivityResult(Activity.RESULT_CANCELED, null));
        assertEquals("取消登录", fb.await().error);

        Answer google = new Answer();
        login.googleLogin(google);
        forward(9001, new ActivityResult(Activity.RESULT_CANCELED, null));
        // 12501 is Google Sign-In's cancelled status code, and the message starts with it.
        assertTrue(google.await().error.startsWith("12501"));

        Answer back = new Answer();
        login.loginUi(back);
        forward(9002, new ActivityResult(Activity.RESULT_CANCELED, null));
        // Backing out of the sign-in screen gives the fixed "登录失败", while a refused password
        // passes its error text through.
        assertEquals("登录失败", back.await().error);
        Answer refused = new Answer();
        login.loginUi(refused);
        forward(9002, AuthUI.SignInActivity.signInWithEmail(started(9002).intent, "err@example.com", "wrong1"));
        assertTrue(refused.await().error.contains("password is invalid"));
    }
}
