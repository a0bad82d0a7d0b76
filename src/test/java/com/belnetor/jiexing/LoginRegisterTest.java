/*
 * Drives the login, registration, password-reset and identity-proof screens under Robolectric by
 * clicking real views, then checks the field errors, dialogs, alerts and toasts they show and what
 * the server reached through TestHost has recorded. Screens are chained by hand: next waits for
 * the intent a screen starts, and open builds the target activity from that same intent, so each
 * step sees what the app produced. Asynchronous outcomes are awaited with TestHost.until, which
 * takes a label and a condition. setUp resets TestHost and clears the stored UserInfo before each
 * test, so each test begins with no stored user.
 */
package com.belnetor.jiexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Login.model.LoginModel;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.Login.viewmanager.CJViewManagerLogin;
import com.belnetor.jiexing.business.Register.model.ModelRenZheng;
import com.belnetor.jiexing.business.Register.view.CJViewRegisterPhoneActivity;
import com.belnetor.jiexing.business.Register.view.CJViewRegisterVerificationCodeActivity;
import com.belnetor.jiexing.business.Register.view.CJViewSetPasswordActivity;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewJiaZhaoAuthenticationActivity;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewShenFenZhengAuthenticationActivity;
import com.belnetor.jiexing.global.base.GlobalApplication;
import com.belnetor.jiexing.global.view.GoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset the password, prove identity and driving licence, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Several tests assert UserInfoIsEmpty after a refused attempt, so a user stored by an
        // earlier test would break them.
        UserInfo.clearUserInfo(GlobalApplication.getInstance());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Sets the text directly on any TextView, EditText included, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Waits until the screen starts the next one and returns its intent. */
    private static Intent next(Class<?> expected, Activity from) throws Exception {
        // A one-element array lets the lambda hand the intent back, because a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition both polls and
        // keeps it, and a later call sees only newer starts.
        TestHost.until(expected.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Fails when the screen started some other activity than the expected one.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private static void untilMessage(String text) throws Exception {
        TestHost.until("the message " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Null-safe while no dialog exists yet or the latest one has no message view; it then
            // simply keeps waiting.
            View m = d == null ? null : d.findViewById(R.id.message);
            return m != null && d.isShowing() && text.equals(((TextView) m).getText().toString());
        });
    }

    private static String alertText() {
        // Reads the most recent AlertDialog, which the ID-card screen uses for its empty-field and
        // incomplete-upload refusals.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Phone and then SMS code screens for this pagerType, as the login screen opens them; returns SetPassword. */
    private static CJViewSetPasswordActivity throughPhoneAndCode(CJActivityLogin login, int button, String phone) throws Exception {
        // The button picks the flow, register_btn or forget_btn, and the same phone and code
        // screens follow for both.
        login.findViewById(button).performClick();
        CJViewRegisterPhoneActivity phoneScreen = open(CJViewRegisterPhoneActivity.class, next(CJViewRegisterPhoneActivity.class, login));
        type(phoneScreen, R.id.et_phoneNo, phone);
        phoneScreen.findViewById(R.id.btn_next).performClick();
        CJViewRegisterVerificationCodeActivity code = open(CJViewRegisterVerificationCodeActivity.class,
                next(CJViewRegisterVerificationCodeActivity.class, phoneScreen));
        // Once the code is sent, the phone screen's next button turns into a disabled countdown
        // reading 60s.
        TextView countDown = (TextView) phoneScreen.findViewById(R.id.btn_next);
        assertTrue("counting down", !countDown.isEnabled() && countDown.getText().toString().equals("60s"));
        EditText digits = (EditText) code.findViewById(R.id.et_verify_code);
        // The code screen is given no submit click: filling the field in digit by digit is what
        // makes it go on to SetPassword.
        for (char c : TestHost.SERVER.lastSmsCode(phone).toCharArray()) {
            digits.append(String.valueOf(c));
        }
        return open(CJViewSetPasswordActivity.class, next(CJViewSetPasswordActivity.class, code));
    }

    /** What the stand-in reports about the user's ID card and licence for this operator. */
    private static JsonObject approval(UserInfo user, String operatorSn) throws Exception {
        // The numeric user id is turned into a string parameter; the remaining arguments are name
        // and value pairs.
        return TestHost.call("approve!queryApproveDataByOperator.action", "userId", "" + user.getUserId(),
                "token", user.getToken(), "operatorSn", operatorSn);
    }

    /** The ID-card screen as GoActivity.authentication opens it for an operator (CJActivityRentalCar on 4209). */
    private static CJViewShenFenZhengAuthenticationActivity idCardScreenFor(UserInfo user, String operatorSn) throws Exception {
        // The server's answer is mapped into ModelRenZheng so that GoActivity.authentication
        // chooses the screen from the same data the app would use.
        ModelRenZheng status = new Gson().fromJson(approval(user, operatorSn), ModelRenZheng.class);
        GoActivity.authentication(RuntimeEnvironment.getApplication(), status, operatorSn);
        // authentication is given the application context, so the started intent is read from the
        // application rather than from an activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CJViewShenFenZhengAuthenticationActivity.class.getName(), intent.getComponent().getClassName());
        return open(CJViewShenFenZhengAuthenticationActivity.class, intent);
    }

    @Test
    public void loginRefusesABadPhoneOrAShortPasswordOnTheField() throws Exception {
        CJActivityLogin login = open(CJActivityLogin.class, null);
        TextView phone = (TextView) login.findViewById(R.id.username), password = (TextView) login.findViewById(R.id.password);
        // Ten digits, refused on the field by the phone check; the password secret1 is not what is
        // at fault here.
        type(login, R.id.username, "1380013800");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.ERROR_MESSAGE_PHONE_INVALID), String.valueOf(phone.getError()));
        type(login, R.id.username, TestHost.registerUser("secret1"));
        // Five characters are refused as too short, while the phone is now a registered one.
        type(login, R.id.password, "12345");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.ERROR_MESSAGE_PASSWORD_INVALID), String.valueOf(password.getError()));
        // After pending work settles, no user is stored and the screen stays open, so neither
        // refusal sent a login through.
        TestHost.settle();
        assertTrue(UserInfo.UserInfoIsEmpty(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        CJActivityLogin login = open(CJActivityLogin.class, null);
        type(login, R.id.username, TestHost.registerUser("secret1"));
        type(login, R.id.password, "secret2");
        login.findViewById(R.id.login_btn).performClick();
        // The refusal text comes back from the server and is shown in a dialog, not as a field
        // error.
        untilMessage("手机号或密码错误");
        assertTrue(UserInfo.UserInfoIsEmpty(login));
        assertFalse(login.isFinishing());
    }

    /** What the app put into the URL of its last request of this action: no password, no code. */
    private static void assertNoCredentialsInTheUrl(String action) {
        // Rejects any query string containing password, Pwd or authCode, so these values must not
        // travel in the URL.
        String query = TestHost.SERVER.lastQuery(action);
        assertTrue(action + ": " + query, !query.contains("password") && !query.contains("Pwd") && !query.contains("authCode"));
    }

    @Test
    public void loginStoresTheUserWithItsTokenAndCloses() throws Exception {
        CJActivityLogin login = open(CJActivityLogin.class, null);
        String phone = TestHost.registerUser("secret1");
        type(login, R.id.username, phone);
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login_btn).performClick();
        // A successful login finishes the screen, which marks the end of the login round trip.
        TestHost.until("the screen closes", login::isFinishing);
        assertNoCredentialsInTheUrl("user!login.action");
        UserInfo user = UserInfo.getUserInfo(login);
        assertEquals(phone, user.getUserName());
        assertEquals(phone, user.getPhoneNb());
        // the stored token is the live one: a signed-in action accepts it
        assertEquals("200", TestHost.call("user!queryUserByUserId.action", "userId", "" + user.getUserId(),
                "token", user.getToken()).get("returnFlag").getAsString());
    }

    @Test
    public void registerThroughTheFourScreensLogsInAndOpensTheIdCardScreen() throws Exception {
        CJActivityLogin login = open(CJActivityLogin.class, null);
        String phone = TestHost.newPhone();
        // Runs the phone and code screens from register_btn, so SetPassword's button reads the
        // register label.
        CJViewSetPasswordActivity setPassword = throughPhoneAndCode(login, R.id.register_btn, phone);
        assertEquals("注册", ((TextView) setPassword.findViewById(R.id.btn_next)).getText().toString());
        type(setPassword, R.id.et_pw, "secret1");
        type(setPassword, R.id.et_repeat_pw, "secret2");
        // Mismatched passwords are refused on the repeat field before any request is made.
        setPassword.findViewById(R.id.btn_next).performClick();
        assertEquals("两次新密码输入不一致", String.valueOf(((TextView) setPassword.findViewById(R.id.et_repeat_pw)).getError()));
        type(setPassword, R.id.et_repeat_pw, "secret1");
        setPassword.findViewById(R.id.btn_next).performClick();
        // One click on SetPassword both registers and logs in, which is why both actions are
        // checked for credentials in the URL.
        Intent idCard = next(CJViewShenFenZhengAuthenticationActivity.class, setPassword);
        assertNoCredentialsInTheUrl("user!register.action");
        assertNoCredentialsInTheUrl("user!login.action");
        // SetPassword passes a ModelRenZheng whose driverCardStatus is 2000, the value
        // provingTheLicenceAfterTheIdCardApprovesTheUser builds by hand.
        assertEquals("2000", ((ModelRenZheng) idCard.getSerializableExtra("modelRenZheng")).getReturnData().getDriverCardStatus());
        UserInfo user = UserInfo.getUserInfo(login);
        assertEquals(phone, user.getUserName());
        assertTrue(user.getUserId() > 0 && !user.getToken().isEmpty());
        // The login screen that began the flow closes as well, not only SetPassword.
        assertTrue("the four screens close", login.isFinishing() && setPassword.isFinishing());
    }

    @Test
    public void loggingInRightAfterRegisteringAnswersTheCallersCallback() throws Exception {
        CJActivityLogin login = open(CJActivityLogin.class, null);
        LoginModel model = new LoginModel();
        model.setUsername(TestHost.registerUser("secret1"));
        model.setPassword("secret1");
        Object[] answer = new Object[1];
        // Calls the login manager directly with a callback; the array stays null until the
        // callback stores whatever value it is given.
        new CJViewManagerLogin(login).registerLogin(model, value -> answer[0] = value);
        TestHost.until("the callback", () -> answer[0] != null);
        assertEquals(model.getUsername(), UserInfo.getUserInfo(login).getUserName());
    }

    @Test
    public void aWrongSmsCodeIsRefusedWithTheServersMessage() throws Exception {
        CJActivityLogin login = open(CJActivityLogin.class, null);
        login.findViewById(R.id.register_btn).performClick();
        CJViewRegisterPhoneActivity phoneScreen = open(CJViewRegisterPhoneActivity.class, next(CJViewRegisterPhoneActivity.class, login));
        String phone = TestHost.newPhone();
        type(phoneScreen, R.id.et_phoneNo, phone);
        phoneScreen.findViewById(R.id.btn_next).performClick();
        CJViewRegisterVerificationCodeActivity code = open(CJViewRegisterVerificationCodeActivity.class,
                next(CJViewRegisterVerificationCodeActivity.class, phoneScreen));
        String right = TestHost.SERVER.lastSmsCode(phone);
        ((EditText) code.findViewById(R.id.et_verify_code)).setText(right.equals("000000") ? "111111" : "000000");
        untilMessage("验证码错误");
        // After the refusal no further screen has been started.
        assertNull(shadowOf(code).getNextStartedActivity());
    }

    @Test
    public void resetAForgottenPasswordReturnsToLoginWhereOnlyTheNewPasswordWorks() throws Exception {
        String phone = TestHost.registerUser("oldpass1");
        CJActivityLogin login = open(CJActivityLogin.class, null);
        // The forget_btn path shows the confirm label on the same SetPassword screen.
        CJViewSetPasswordActivity setPassword = throughPhoneAndCode(login, R.id.forget_btn, phone);
        assertEquals("确认", ((TextView) setPassword.findViewById(R.id.btn_next)).getText().toString());
        type(setPassword, R.id.et_pw, "newpass1");
        type(setPassword, R.id.et_repeat_pw, "newpass1");
        setPassword.findViewById(R.id.btn_next).performClick();
        untilMessage("重置密码成功，请重新登录");
        TestHost.until("back at login", setPassword::isFinishing);
        assertNoCredentialsInTheUrl("user!updateUserPwd.action");
        // Only SetPassword closes after a reset, so the user is back on the login screen.
        assertFalse(login.isFinishing());
        // Asked directly, the server now refuses the old password with returnFlag 400.
        assertEquals("400", TestHost.call("user!login.action", "phoneNb", phone, "password", "oldpass1")
                .get("returnFlag").getAsString());
        type(login, R.id.username, phone);
        type(login, R.id.password, "newpass1");
        login.findViewById(R.id.login_btn).performClick();
        TestHost.until("logged in", login::isFinishing);
        assertFalse(UserInfo.UserInfoIsEmpty(login));
    }

    @Test
    public void theIdCardScreenRefusesAnEmptyNameOrIdNumber() throws Exception {
        CJViewShenFenZhengAuthenticationActivity screen = idCardScreenFor(TestHost.loggedInUser(), "OP1001");
        type(screen, R.id.et_idCard, "11010119900307001X");
        // The checks run in order: ID number without a name gives the empty-name alert, a name
        // with an empty ID gives the empty-ID alert, and a ten-digit ID reaches the format check,
        // which sets a field error instead.
        screen.findViewById(R.id.btn_anthentication).performClick();
        assertEquals("姓名不能为空", alertText());
        type(screen, R.id.et_uaname, "张三");
        type(screen, R.id.et_idCard, "");
        screen.findViewById(R.id.btn_anthentication).performClick();
        assertEquals("身份证不能为空", alertText());
        type(screen, R.id.et_idCard, "1101011990");
        screen.findViewById(R.id.btn_anthentication).performClick();
        assertEquals(screen.getString(R.string.ERROR_MESSAGE_IDCARD_INVALID),
                String.valueOf(((TextView) screen.findViewById(R.id.et_idCard)).getError()));
        // After settling the screen is still open, so none of the three attempts was submitted.
        TestHost.settle();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void provingIdentityUploadsAndSavesThenOpensTheLicenceScreen() throws Exception {
        UserInfo user = TestHost.loggedInUser();
        CJViewShenFenZhengAuthenticationActivity screen = idCardScreenFor(user, "OP1002");
        type(screen, R.id.et_uaname, "张三");
        type(screen, R.id.et_idCard, "11010119900307001X");
        // Two of the three ID-card slots filled are refused as incomplete; the third slot,
        // im_idcard_sc_zhenmian, lets the submission through.
        TestHost.takePhoto(screen, R.id.im_idcard_zhenmian);
        TestHost.takePhoto(screen, R.id.im_idcard_fanmian);
        screen.findViewById(R.id.btn_anthentication).performClick();
        assertEquals("身份证未上传完整", alertText());
        TestHost.takePhoto(screen, R.id.im_idcard_sc_zhenmian);
        screen.findViewById(R.id.btn_anthentication).performClick();
        Intent licence = next(CJViewJiaZhaoAuthenticationActivity.class, screen);
        // The operator chosen on entry is passed on to the licence screen.
        assertEquals("OP1002", licence.getStringExtra("operatorSn"));
        JsonObject status = approval(user, "OP1002").getAsJsonObject("returnData");
        // After the ID card alone, the server records idCardStatus 1 and driverCardStatus 3 for
        // this operator.
        assertEquals("1", status.get("idCardStatus").getAsString());
        assertEquals("3", status.get("driverCardStatus").getAsString());
    }

    @Test
    public void provingTheLicenceAfterTheIdCardApprovesTheUser() throws Exception {
        UserInfo user = TestHost.loggedInUser();
        // the ID-card screen as CJViewSetPasswordActivity opens it after registering: for every operator
        ModelRenZheng newUser = new ModelRenZheng();
        newUser.getReturnData().setDriverCardStatus("2000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJViewShenFenZhengAuthenticationActivity.class);
        intent.putExtra("modelRenZheng", newUser);
        TestHost.passAuthentication(open(CJViewShenFenZhengAuthenticationActivity.class, intent));
        untilMessage("提交认证信息成功");
        // The intent names no operator, yet approval is then read under OP1003 and both statuses
        // are 1.
        JsonObject status = approval(user, "OP1003").getAsJsonObject("returnData");
        assertEquals("1", status.get("idCardStatus").getAsString());
        assertEquals("1", status.get("driverCardStatus").getAsString());
    }

    // a photo cropped while the screen was rebuilt is kept; one that cannot be read is refused, and the next is kept
    @Test
    public void photosSurviveARebuiltScreenAndAnUnreadableOne() throws Exception {
        // Called only so that a user is logged in; the returned user is not needed.
        TestHost.loggedInUser();
        photosSurviveARebuiltScreenAndAnUnreadableOne(CJViewShenFenZhengAuthenticationActivity.class, R.id.im_idcard_zhenmian);
        photosSurviveARebuiltScreenAndAnUnreadableOne(CJViewJiaZhaoAuthenticationActivity.class, R.id.im_zhuye);
    }

    private static void photosSurviveARebuiltScreenAndAnUnreadableOne(Class<? extends Activity> screen, int slotId) throws Exception {
        // The helper runs twice, so toasts from the earlier round are cleared before this round's
        // refusal is awaited.
        ShadowToast.reset();
        // Registers TestHost.MediaScanner as the provider for MediaStore.AUTHORITY, so MediaStore
        // requests from the screen reach it.
        Robolectric.setupContentProvider(TestHost.MediaScanner.class, android.provider.MediaStore.AUTHORITY);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        c.get().findViewById(slotId).performClick();
        // The camera is answered and the crop request is captured before the activity is
        // recreated.
        TestHost.answer(c.get(), TestHost.jpeg()); // the camera; then the crop app is open while the screen is rebuilt
        ShadowActivity.IntentForResult crop = TestHost.write(c.get(), TestHost.jpeg());
        // recreate() replaces the activity instance, so the slot is looked up again afterwards and
        // the crop result goes to the new instance under the old request code.
        c.recreate();
        View slot = c.get().findViewById(slotId);
        // The slot's empty background is kept so that the wait can detect when the cropped photo
        // replaces it.
        Drawable empty = slot.getBackground();
        shadowOf(c.get()).callOnActivityResult(crop.requestCode, Activity.RESULT_OK, null);
        TestHost.until("the photo in its slot", () -> slot.getBackground() != empty);

        Drawable first = slot.getBackground();
        slot.performClick();
        TestHost.answer(c.get(), TestHost.jpeg());
        // With invalid image data disallowed, decoding the three bytes below yields no bitmap,
        // which is what produces the refusal toast.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as a phone: no picture in it, no bitmap
        TestHost.answer(c.get(), new byte[]{1, 2, 3}); // the crop app wrote no picture
        TestHost.until("the refusal", () -> "选择图片为空，请重新选择图片".equals(ShadowToast.getTextOfLatestToast()));
        // Compared by reference: the refused photo leaves the earlier drawable in place.
        assertTrue(slot.getBackground() == first);
        // A photo taken after the refusal is accepted into the same slot.
        TestHost.takePhoto(c.get(), slotId);
    }
}
