/*
 * Drives LoginActivity against the backend through each sign-in route. These are SMS code login
 * for a new number, password login for an account with a profile, refusal of an empty number and a
 * wrong code, and WeChat login for an unbound and then a bound account. Before each test the chat
 * client is signed out and the static MainActivity reference is cleared. WeChat answers are
 * simulated by having the WeChat SDK's MMessageActV2 send a SendAuth response to the app's
 * WXEntryActivity, which is then built from the recorded intent. Results are read from the next
 * started screen, from PreferenceManager keys and from EMClient's current user.
 */
package com.lordefen.hongmu.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lordefen.hongmu.Backend;
import com.lordefen.hongmu.R;
import com.lordefen.hongmu.login.view.ForgetPsdCodeActivity;
import com.lordefen.hongmu.login.view.ForgetPsdPhoneActivity;
import com.lordefen.hongmu.login.view.ImprovePersonActivity;
import com.lordefen.hongmu.login.view.LoginActivity;
import com.lordefen.hongmu.main.view.activity.MainActivity;
import com.lordefen.hongmu.tools.PreferenceManager;
import com.lordefen.hongmu.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void backend() throws Exception {
        Account.start();
    }

    @Before
    public void signedOut() throws Exception {
        // Each test starts logged out, so a session left by the previous test cannot send the
        // login screen straight on.
        Account.signOut();
        MainActivity.main_activity = null;
    }

    @Test
    public void codeLoginOfANewNumberGoesOnToCompleteTheProfile() throws Exception {
        String phone = Account.newPhone();
        // Without a type extra the screen shows the phone-and-code form. The password form is
        // reached with type pass.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phoneField = (EditText) activity.findViewById(R.id.ed_login_name);
        phoneField.setText(phone);
        activity.findViewById(R.id.verification_code).performClick();
        // The countdown locks the number while the code is on its way.
        Backend.await(() -> !phoneField.isEnabled());
        // The sent toast is checked only once the field is locked, since both follow the code
        // request.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.sms_has_sent)));

        ((EditText) activity.findViewById(R.id.ed_login_code)).setText(Account.smsCode(phone));
        activity.findViewById(R.id.btn_login).performClick();

        // A new number has no profile yet, so the login goes to ImprovePersonActivity.
        Intent next = Account.started(activity);
        assertEquals(ImprovePersonActivity.class.getName(), next.getComponent().getClassName());
        PreferenceManager preferences = PreferenceManager.getInstance();
        // The chat user EMClient reports must match the hx id saved in preferences, which shows
        // that the app login and the chat login used the same account.
        assertEquals(preferences.getValueFromPreferences("user_hx_id", null), EMClient.getInstance().getCurrentUser());
        assertTrue(preferences.getValueFromBoolean("is_logining", false));
        // For a code login, the number typed is what ends up stored under the phone key.
        assertEquals(phone, preferences.getValueFromPreferences("phone", null));
    }

    @Test
    public void passwordLoginOfAnAccountWithAProfileOpensTheMainScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("type", "pass")).setup().get();
        assertEquals(activity.getString(R.string.account_login),
                ((TextView) activity.findViewById(R.id.login_title_text)).getText().toString());
        ((EditText) activity.findViewById(R.id.ed_login_account)).setText("hongmu_zhang");
        ((EditText) activity.findViewById(R.id.ed_login_psd)).setText("123456");
        activity.findViewById(R.id.btn_login).performClick();

        // This account already has a profile, so the result is MainActivity with user_perfect
        // true. The account name typed is stored under the phone key.
        Intent next = Account.started(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PreferenceManager preferences = PreferenceManager.getInstance();
        assertTrue(preferences.getValueFromBoolean("user_perfect", false));
        assertEquals(preferences.getValueFromPreferences("user_hx_id", null), EMClient.getInstance().getCurrentUser());
        assertEquals("hongmu_zhang", preferences.getValueFromPreferences("phone", null));
    }

    @Test
    public void anEmptyNumberGetsNoCodeAndAWrongCodeDoesNotLogIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.verification_code).performClick();
        // With the number field empty, the code request is refused at once: the prompt toast can
        // be read without waiting.
        assertEquals(activity.getString(R.string.input_phone_numbers), ShadowToast.getTextOfLatestToast());

        String phone = Account.newPhone();
        ((EditText) activity.findViewById(R.id.ed_login_name)).setText(phone);
        activity.findViewById(R.id.verification_code).performClick();
        // The real code is fetched only to make sure the code entered below differs from it.
        String code = Account.smsCode(phone);
        ((EditText) activity.findViewById(R.id.ed_login_code)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();

        // The refusal is awaited as a toast. The screen then stays open, nothing is started and
        // the chat client remains logged out.
        Backend.await(() -> ShadowToast.showedToast("验证码错误"));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void weChatAnswerForAnUnboundUserAsksToBindAPhone() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.login_we_chat).performClick();
        // The code is built from a fresh number, so no earlier run can have bound this WeChat
        // account.
        weChatAnswers("wx" + Account.newPhone());

        Intent next = Account.started(activity);
        assertEquals(ForgetPsdPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The phone screen opens with type login, which shows the bind-phone title as the next
        // test checks. A non-empty bindPayload must also have been saved.
        assertEquals("login", next.getStringExtra("type"));
        assertFalse(PreferenceManager.getInstance().getValueFromPreferences("bindPayload", "").isEmpty());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void bindingAPhoneAfterWeChatSignsInAndTheNextAnswerLogsStraightIn() throws Exception {
        // The same code is used for both answers, so the second answer refers to the WeChat
        // account bound in between.
        String weChatCode = "wx" + Account.newPhone();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_we_chat).performClick();
        weChatAnswers(weChatCode);

        ForgetPsdPhoneActivity phoneScreen = Robolectric.buildActivity(ForgetPsdPhoneActivity.class,
                Account.started(login)).setup().get();
        assertEquals(phoneScreen.getString(R.string.bind_phone),
                ((TextView) phoneScreen.findViewById(R.id.title_name)).getText().toString());
        String phone = Account.newPhone();
        ((EditText) phoneScreen.findViewById(R.id.psd_phone)).setText(phone);
        phoneScreen.findViewById(R.id.psd_phone_sure).performClick();

        ForgetPsdCodeActivity codeScreen = Robolectric.buildActivity(ForgetPsdCodeActivity.class,
                Account.started(phoneScreen)).setup().get();
        ((EditText) codeScreen.findViewById(R.id.psd_phone)).setText(Account.smsCode(phone));
        codeScreen.findViewById(R.id.psd_phone_sure).performClick();

        Intent next = Account.started(codeScreen);
        assertEquals(ImprovePersonActivity.class.getName(), next.getComponent().getClassName());
        // The phone screen has already finished by the time the profile screen starts.
        assertTrue(phoneScreen.isFinishing());
        String chatUser = EMClient.getInstance().getCurrentUser();
        assertEquals(PreferenceManager.getInstance().getValueFromPreferences("user_hx_id", null), chatUser);

        // The WeChat account is bound now: its next answer signs the same user in.
        Account.signOut();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_we_chat).performClick();
        weChatAnswers(weChatCode);
        assertEquals(ImprovePersonActivity.class.getName(), Account.started(again).getComponent().getClassName());
        // The bound WeChat code logs straight into the same chat user and skips the phone screens.
        assertEquals(chatUser, EMClient.getInstance().getCurrentUser());
    }

    /** WeChat hands its answer to the app's wxapi.WXEntryActivity, as the WeChat SDK sends it. */
    private static void weChatAnswers(String code) {
        // Builds the response WeChat would return: a success code, the given auth code, and the
        // app's package name as state.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = RuntimeEnvironment.getApplication().getPackageName();
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the bundle that is sent along with the message.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content is a sendresp URI naming the app's WeChat app id.
        args.content = "weixin://sendresp?appid=" + com.lordefen.hongmu.common.Constant.WEICHA_APPID;
        args.bundle = bundle;
        // send starts an activity, which Robolectric records on the application's shadow instead
        // of launching. That is why the intent is taken from there.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
        // WXEntryActivity must finish after handling the answer. The login screen's next started
        // activity is read afterwards by the calling test.
        assertTrue(entry.isFinishing());
    }
}
