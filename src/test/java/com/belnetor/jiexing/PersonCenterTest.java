/*
 * Robolectric tests that drive the person-center screens against the server that TestHost runs,
 * then check both what each screen shows and what the server stored, using direct action calls.
 * Each test starts from TestHost.reset and a fresh login. The helper as() adds that user's id and
 * token to every request, and stored() reads a field back from the user query. follow() builds
 * whichever activity the app started last from the intent the app passed, and until() polls while
 * asynchronous answers land. GlobalCache.HEAD_IMAGE_BITMAP is static state shared with the app:
 * setUp clears it, so avatar tests can wait for it to become non-null.
 */
package com.belnetor.jiexing;

import static com.belnetor.jiexing.TestHost.call;
import static com.belnetor.jiexing.TestHost.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewJiaZhaoAuthenticationActivity;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewShenFenZhengAuthenticationActivity;
import com.belnetor.jiexing.business.person.view.CJActivityDepositDetail;
import com.belnetor.jiexing.business.person.view.CJActivityDepositRecord;
import com.belnetor.jiexing.business.person.view.CJActivityEditPerson;
import com.belnetor.jiexing.business.person.view.CJActivityModifyPassword;
import com.belnetor.jiexing.business.person.view.CJActivityPersonCenter;
import com.belnetor.jiexing.business.person.view.CJActivityRealNameList;
import com.belnetor.jiexing.business.person.view.CJActivitySecuritySetting;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.mapview.viewmanager.CJViewControllerActivity;
import com.google.gson.JsonObject;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** The person center — profile, avatar, edit, password, security, authentication status, deposits, log out. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    /**
     * Set again in every setUp, so each test has a new login; as() reads its user id and token.
     */
    private UserInfo user;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // The static bitmap outlives a test, and several tests wait for it to become non-null, so
        // a leftover bitmap would end those waits before any upload had happened.
        GlobalCache.HEAD_IMAGE_BITMAP = null;
        user = TestHost.loggedInUser();
    }

    /** A request of the logged-in user to the stand-in (the test's own). */
    private JsonObject as(String action, String... keyValues) throws Exception {
        // copyOf pads the array with four nulls, and arraycopy fills them with the credentials, so
        // as("x", "a", "1") sends {"a", "1", "userId", id, "token", token}.
        String[] all = Arrays.copyOf(keyValues, keyValues.length + 4);
        System.arraycopy(new String[]{"userId", "" + user.getUserId(), "token", user.getToken()}, 0, all, keyValues.length, 4);
        return call(action, all);
    }

    private String stored(String field) throws Exception {
        // Reads one field of the user's server record as a string; if the record has no such
        // field, get returns null and getAsString throws.
        return as("user!queryUserByUserId.action").getAsJsonObject("returnData").get(field).getAsString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The activity the app started last, built with the intent it passed. */
    private static <T extends Activity> T follow(Class<T> expected) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second follow()
        // sees the next start, not this one; the class check fails early with both names when the
        // wrong screen opened.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns an empty string when there is no dialog or the latest one is hidden, so an
        // assertion compares text instead of failing on null.
        return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    private static byte[] jpeg(int width) throws Exception {
        // A square JPEG of the given width with a filled rectangle, so the picture is not blank;
        // shows() tells pictures apart only by this width.
        BufferedImage img = new BufferedImage(width, width, BufferedImage.TYPE_INT_RGB);
        img.getGraphics().fillRect(10, 10, width / 2, width / 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private ActivityController<CJActivityPersonCenter> profile() throws Exception {
        ActivityController<CJActivityPersonCenter> c = Robolectric.buildActivity(CJActivityPersonCenter.class).setup();
        // The account number is read from the server first; the wait ends only once the screen's
        // own profile request has filled the same value in.
        String account = stored("accountNb");
        until("the profile", () -> account.equals(text(c.get(), R.id.txt_member_account)));
        return c;
    }

    /** The picture the stand-in serves at the path its queryUserHeadPicture names. */
    private byte[] served() throws Exception {
        // The returned path is relative and is appended to the server's base URL, then the bytes
        // are fetched over plain HTTP.
        String path = as("user!queryUserHeadPicture.action").getAsJsonObject("returnData").get("headPicture").getAsString();
        try (InputStream in = new URL(TestHost.SERVER.getBaseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static boolean shows(ImageView view, byte[] picture) throws Exception {
        // Decodes the expected bytes with ImageIO and compares only the width with the bitmap
        // inside the RoundedDrawable; any other drawable type counts as not showing it.
        return view.getDrawable() instanceof RoundedDrawable && ImageIO.read(new ByteArrayInputStream(picture)).getWidth()
                == ((RoundedDrawable) view.getDrawable()).getSourceBitmap().getWidth();
    }

    private static void popupChoice(int id) {
        // The latest popup must already be showing; the button is then clicked inside its content
        // view by id.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(id).performClick();
    }

    /** Plays the other app (camera, gallery's crop): writes the picture it was asked for and answers RESULT_OK. */
    private static byte[] answer(Activity screen, String expectedAction, Intent data) throws Exception {
        // Takes the activity the screen started for a result and checks its action before
        // answering it.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(expectedAction, asked.intent.getAction());
        // The width is 120 plus System.nanoTime() % 50, so two answers in a row are likely to have
        // different widths, which lets shows() tell the camera picture from the crop.
        byte[] picture = jpeg(120 + (int) (System.nanoTime() % 50));
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written only when the request named an EXTRA_OUTPUT file; a request
        // without one still gets RESULT_OK and the returned bytes.
        if (out != null) {
            Files.write(new File(out.getPath()).toPath(), picture);
        }
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, data);
        return picture;
    }

    @Test
    public void profileShowsTheStoredData() throws Exception {
        // The server record is filled before the screen opens, so every value checked below must
        // come from the profile request; sex "1" is expected to show as 男.
        as("user!updateUserData.action", "userDetailBo.sex", "1", "userDetailBo.birthDay", "1990-03-07",
                "userDetailBo.email", "li@example.cn", "userDetailBo.qqNb", "10001", "userDetailBo.wecatNb", "li_wx",
                "userDetailBo.city", "北京", "userDetailBo.address", "北京市东城区东长安街1号", "userDetailBo.company", "青禾",
                "userDetailBo.job", "工程师");
        CJActivityPersonCenter p = profile().get();
        assertEquals(user.getPhoneNb(), text(p, R.id.txt_member_phone));
        assertEquals(stored("nickName"), text(p, R.id.txt_nicknam));
        assertEquals("男", text(p, R.id.txt_sex));
        assertEquals("1990-03-07", text(p, R.id.txt_age));
        assertEquals("li@example.cn", text(p, R.id.txt_email));
        assertEquals("10001", text(p, R.id.txt_qq));
        assertEquals("li_wx", text(p, R.id.txt_webchat));
        assertEquals("北京", text(p, R.id.txt_city));
        assertEquals("北京市东城区东长安街1号", text(p, R.id.txt_address));
        assertEquals("青禾", text(p, R.id.txt_company));
        assertEquals("工程师", text(p, R.id.txt_ouccpation));
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndServed() throws Exception {
        // Registers TestHost.MediaScanner under MediaStore's authority, so the app's MediaStore
        // requests in this test reach it.
        Robolectric.setupContentProvider(TestHost.MediaScanner.class, MediaStore.AUTHORITY);
        CJActivityPersonCenter p = profile().get();
        ImageView head = (ImageView) p.findViewById(R.id.head_image);
        p.findViewById(R.id.ry_head_view).performClick();
        popupChoice(R.id.tv_firstButton); // 拍照
        // Camera path: the capture comes first, then the crop; only the cropped bytes are expected
        // on screen and on the server.
        answer(p, MediaStore.ACTION_IMAGE_CAPTURE, null);
        byte[] cropped = answer(p, "com.android.camera.action.CROP", null);
        until("the upload", () -> GlobalCache.HEAD_IMAGE_BITMAP != null);
        assertTrue(shows(head, cropped));
        // The served file must match the cropped JPEG byte for byte, not just in width.
        assertArrayEquals(cropped, served());

        p.findViewById(R.id.ry_head_view).performClick();
        popupChoice(R.id.tv_secondButton); // 相册
        // Gallery path: the pick is answered with a content URI instead of a written file, and a
        // crop follows.
        answer(p, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Cleared between the pick and the crop, so the wait below is ended only by the second
        // upload and not by the bitmap the first one left.
        GlobalCache.HEAD_IMAGE_BITMAP = null;
        byte[] again = answer(p, "com.android.camera.action.CROP", null);
        until("the second upload", () -> GlobalCache.HEAD_IMAGE_BITMAP != null);
        assertArrayEquals(again, served());

        // a later profile screen (nothing cached) shows the served picture
        GlobalCache.HEAD_IMAGE_BITMAP = null;
        ImageView later = (ImageView) profile().get().findViewById(R.id.head_image);
        until("the served avatar", () -> GlobalCache.HEAD_IMAGE_BITMAP != null);
        // Reference equality: the new screen must show exactly the bitmap it cached after
        // downloading the served picture.
        assertTrue(((RoundedDrawable) later.getDrawable()).getSourceBitmap() == GlobalCache.HEAD_IMAGE_BITMAP);
    }

    @Test
    public void eachFieldIsEditedSavedAndShownAndBadInputIsRefused() throws Exception {
        ActivityController<CJActivityPersonCenter> c = profile();
        // rows, fields and values are parallel by index: for each i, the row to click, the text
        // view showing the value, the server field name and the new value.
        int[][] rows = {{R.id.ry_nickname, R.id.txt_nicknam}, {R.id.ry_email, R.id.txt_email}, {R.id.ry_qq, R.id.txt_qq},
                {R.id.ry_webchat, R.id.txt_webchat}, {R.id.ry_city, R.id.txt_city}, {R.id.ry_address, R.id.txt_address},
                {R.id.ry_company, R.id.txt_company}, {R.id.ry_occupation, R.id.txt_ouccpation}};
        String[] fields = {"nickName", "email", "qqNb", "wecatNb", "city", "address", "company", "job"};
        String[] values = {"小李", "li@example.cn", "123456", "li_wx", "上海", "上海市黄浦区中山东一路", "蓝途", "司机"};
        for (int i = 0; i < rows.length; i++) {
            c.get().findViewById(rows[i][0]).performClick();
            CJActivityEditPerson edit = follow(CJActivityEditPerson.class);
            TextView input = (TextView) edit.findViewById(R.id.et_input);
            // The edit screen must open with the value currently shown on the profile.
            assertEquals(text(c.get(), rows[i][1]), input.getText().toString());
            View save = edit.findViewById(R.id.nav_right_btn);
            // Two spaces count as empty, so blank input is refused before any save.
            input.setText("  ");
            save.performClick();
            assertEquals("输入内容不能为空", dialogText());
            // Only the email row gets the extra format check, with an address that has no dot
            // after the @.
            if (rows[i][0] == R.id.ry_email) {
                input.setText("li@example");
                save.performClick();
                assertEquals("无效的邮箱地址", dialogText());
            }
            // Every refused input must leave the edit screen open.
            assertFalse(edit.isFinishing());
            input.setText(values[i]);
            save.performClick();
            until("the save of " + fields[i], edit::isFinishing);
            assertEquals(values[i], stored(fields[i]));
            // Pausing and resuming the profile is what makes it show the saved value again; the
            // row's text is checked only after that.
            c.pause().resume();
            assertEquals(values[i], text(c.get(), rows[i][1]));
        }
    }

    @Test
    public void sexAndBirthdayAreChosenInPlace() throws Exception {
        ActivityController<CJActivityPersonCenter> c = profile();
        c.get().findViewById(R.id.ry_sex).performClick();
        popupChoice(R.id.tv_secondButton); // 女
        // The second popup button (女) is saved as "0" both in the local UserInfo and on the
        // server.
        until("sex saved", () -> "0".equals(UserInfo.getUserInfo(c.get()).getSex()));
        assertEquals("0", stored("sex"));
        c.get().findViewById(R.id.ry_age).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 10 is November and the saved date is 1992-11-05.
        date.updateDate(1992, 10, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until("birthday saved", () -> "1992-11-05".equals(UserInfo.getUserInfo(c.get()).getBirthDay()));
        assertEquals("1992-11-05", stored("birthDay"));
        c.pause().resume();
        assertEquals("女", text(c.get(), R.id.txt_sex));
        assertEquals("1992-11-05", text(c.get(), R.id.txt_age));
    }

    @Test
    public void passwordIsChangedFromSecuritySettings() throws Exception {
        CJActivitySecuritySetting security = Robolectric.buildActivity(CJActivitySecuritySetting.class).setup().get();
        security.findViewById(R.id.ry_modify_password).performClick();
        CJActivityModifyPassword m = follow(CJActivityModifyPassword.class);
        TextView old = (TextView) m.findViewById(R.id.et_old_pw), neu = (TextView) m.findViewById(R.id.et_new_pw),
                repeat = (TextView) m.findViewById(R.id.et_repeat_pw);
        View confirm = m.findViewById(R.id.btn_next);
        // "abc12" has five characters and is refused as a format error on the new-password field
        // before anything is sent.
        old.setText("secret1");
        neu.setText("abc12");
        repeat.setText("abc12");
        confirm.performClick();
        assertEquals("新密码格式错误", neu.getError().toString());
        neu.setText("abcdefghij0123456789"); // too long: the field holds 18 characters at most
        assertEquals(18, neu.length());
        // Two new passwords that differ put the error on the repeat field.
        neu.setText("abcdef1");
        repeat.setText("abcdef2");
        confirm.performClick();
        assertEquals("两次新密码输入不一致", repeat.getError().toString());
        // A wrong old password passes the local checks; the server refuses it, and the screen
        // stays open with the server's message.
        old.setText("wrong99");
        repeat.setText("abcdef1");
        confirm.performClick();
        until("the stand-in's refusal", () -> "原密码错误".equals(dialogText()));
        assertFalse(m.isFinishing());

        old.setText("secret1");
        confirm.performClick();
        until("the change", m::isFinishing);
        assertEquals("修改密码成功，请重新登录", dialogText());
        // A successful change finishes both the modify screen and the security screen and opens
        // the login screen.
        assertTrue(security.isFinishing());
        follow(CJActivityLogin.class);
        // The local user is cleared (id 0), and the server accepts a login with the new password.
        assertEquals(0, UserInfo.getUserInfo(m).getUserId());
        assertEquals("200", call("user!login.action", "phoneNb", user.getPhoneNb(), "password", "abcdef1")
                .get("returnFlag").getAsString());
    }

    @Test
    public void authenticationStatusPerOperatorContinuesTheUnfinishedOne() throws Exception {
        // OP1001: ID card and licence complete; OP1002: only the ID card
        String[][] pictures = {{"OP1001", "1001", "1002", "1003", "2001", "2002"}, {"OP1002", "1001", "1002", "1003"}};
        // In each row, the first element is the operatorSn and the rest are image types; every
        // image is uploaded for that operator, then approveType 1000 data is saved.
        for (String[] p : pictures) {
            for (int i = 1; i < p.length; i++) {
                TestHost.upload("approve!uploadApprovePicture.action", "image", jpeg(64), "imgType", p[i],
                        "operatorSn", p[0], "userId", "" + user.getUserId(), "token", user.getToken());
            }
            as("approve!saveApproveData.action", "approveType", "1000", "operatorSn", p[0], "userName", "张三",
                    "idNb", "11010119900307001X");
        }
        // Only OP1001 also gets the approveType 2000 save with the driver data.
        as("approve!saveApproveData.action", "approveType", "2000", "operatorSn", "OP1001", "driverNb", "110101199003070011",
                "validityDriverDate", "2032-01-01");

        CJActivitySecuritySetting security = Robolectric.buildActivity(CJActivitySecuritySetting.class).setup().get();
        security.findViewById(R.id.ry_authentication).performClick();
        CJActivityRealNameList list = follow(CJActivityRealNameList.class);
        ListView rows = (ListView) list.findViewById(R.id.list_operation_auth_status);
        // The list becomes visible only after its request answers; then the empty page must stay
        // hidden.
        until("the rows", () -> rows.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.empty_page).getVisibility());
        assertEquals(2, rows.getAdapter().getCount());
        // Rows come out in OP1001, OP1002 order; each is built with a null convertView, straight
        // from the adapter.
        View approved = rows.getAdapter().getView(0, null, rows), incomplete = rows.getAdapter().getView(1, null, rows);
        assertEquals("青禾出行", text(approved, R.id.item_operation_name));
        assertEquals("审核通过", text(approved, R.id.item_auth_status));
        // The approved row hides its arrow, and the incomplete one shows it.
        assertEquals(View.GONE, approved.findViewById(R.id.item_auth_detail_arrow).getVisibility());
        assertEquals("蓝途租车", text(incomplete, R.id.item_operation_name));
        assertEquals("资料提交不全", text(incomplete, R.id.item_auth_status));
        assertEquals(View.VISIBLE, incomplete.findViewById(R.id.item_auth_detail_arrow).getVisibility());

        rows.performItemClick(approved, 0, 0);
        // Clicking the approved row must start nothing, even after pending work has settled.
        TestHost.settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The incomplete row starts a screen only after an asynchronous step, so the queue is
        // polled with peek and not drained.
        rows.performItemClick(incomplete, 1, 1);
        until("the continued authentication",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // it goes on where OP1002 stopped: the licence
        assertEquals(CJViewJiaZhaoAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("OP1002", next.getStringExtra("operatorSn"));
    }

    @Test
    public void noAuthenticationShowsTheEmptyPageWhoseButtonStartsTheIdCard() throws Exception {
        CJActivityRealNameList list = Robolectric.buildActivity(CJActivityRealNameList.class).setup().get();
        View empty = list.findViewById(R.id.empty_page);
        // With no approval data saved, the list's request shows the empty page.
        until("the empty page", () -> empty.getVisibility() == View.VISIBLE);
        list.findViewById(R.id.auth_btn).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CJViewShenFenZhengAuthenticationActivity.class.getName(), next.getComponent().getClassName());
        // The ID-card screen opens with no extras at all, so no operatorSn is passed.
        assertNull(next.getExtras());
    }

    @Test
    public void depositIsShownRefundedAndItsMovementsListed() throws Exception {
        // The recharge returns a prepayid, and confirmPayment marks that payment as paid on the
        // server without any real payment.
        String prepayId = as("deposit!rechargeDeposit.action", "operatorSn", "OP1001")
                .getAsJsonObject("returnData").get("prepayid").getAsString();
        TestHost.SERVER.confirmPayment(prepayId);
        CJActivityDepositRecord record = Robolectric.buildActivity(CJActivityDepositRecord.class).setup().get();
        ListView rows = (ListView) record.findViewById(R.id.list_deposit_record);
        // One row, for OP1001's deposit of 500.00; its refund button is visible while the deposit
        // is active.
        until("the deposits", () -> rows.getAdapter().getCount() == 1);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("青禾出行", text(row, R.id.txt_operation_name));
        assertEquals("¥ 500.00", text(row, R.id.deposit_amount));
        View refund = row.findViewById(R.id.tv_tuihuan);
        assertEquals(View.VISIBLE, refund.getVisibility());

        refund.performClick();
        assertEquals("押金退还后无法在进行用车了，确定要退吗？", dialogText());
        // button1 confirms the refund dialog, and the server's answer replaces it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        until("the refund's answer", () -> "押金申请已提交成功,审核通过将退还至您的微信账户".equals(dialogText()));
        JsonObject d = as("deposit!queryDepositList.action").getAsJsonArray("returnData").get(0).getAsJsonObject();
        // After the refund request, the server moves the 500.00 from active to frozen.
        assertEquals("0.00", d.get("activeDeposit").getAsString());
        assertEquals("500.00", d.get("freezeDeposit").getAsString());

        // Clicking the row opens the detail screen after an asynchronous step.
        rows.performItemClick(row, 0, 0);
        until("the detail", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CJActivityDepositDetail detail = follow(CJActivityDepositDetail.class);
        ListView moves = (ListView) detail.findViewById(R.id.list_deposit_detail_list);
        assertEquals(2, moves.getAdapter().getCount());
        View first = moves.getAdapter().getView(0, null, moves), second = moves.getAdapter().getView(1, null, moves);
        // The refund entry is listed before the recharge, and both have the amount 500.00.
        assertEquals("审核中", text(first, R.id.txt_type));
        assertEquals("500.00", text(first, R.id.txt_amount));
        assertEquals("充值", text(second, R.id.txt_type));
        assertEquals("500.00", text(second, R.id.txt_amount));

        // the refunded deposit is frozen: still in the total, but nothing left to refund
        ListView again = (ListView) Robolectric.buildActivity(CJActivityDepositRecord.class).setup().get()
                .findViewById(R.id.list_deposit_record);
        // A fresh record screen reads the deposit again: the amount still shows, but the refund
        // button is hidden.
        until("the deposits again", () -> again.getAdapter().getCount() == 1);
        View frozen = again.getAdapter().getView(0, null, again);
        assertEquals("¥ 500.00", text(frozen, R.id.deposit_amount));
        assertEquals(View.GONE, frozen.findViewById(R.id.tv_tuihuan).getVisibility());

        // a deposit with a second operator: scrolled into the row view the frozen one used, it offers the refund
        TestHost.SERVER.confirmPayment(as("deposit!rechargeDeposit.action", "operatorSn", "OP1002")
                .getAsJsonObject("returnData").get("prepayid").getAsString());
        ListView two = (ListView) Robolectric.buildActivity(CJActivityDepositRecord.class).setup().get()
                .findViewById(R.id.list_deposit_record);
        until("both deposits", () -> two.getAdapter().getCount() == 2);
        // The order of the two rows is not fixed, so the index of the OP1001 row is found by its
        // text.
        int at = "青禾出行".equals(text(two.getAdapter().getView(0, null, two), R.id.txt_operation_name)) ? 0 : 1;
        // The OP1001 row, whose refund button is hidden, is passed as convertView for the other
        // row; the adapter must make the button visible again on that reused view.
        View reused = two.getAdapter().getView(1 - at, two.getAdapter().getView(at, null, two), two);
        assertEquals("蓝途租车", text(reused, R.id.txt_operation_name));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_tuihuan).getVisibility());
    }

    // the 我的 tab asks for my picture; its answer comes after the home screen has gone
    @Test
    public void myPicturesLateAnswerIsDroppedOnceTheHomeScreenHasGone() throws Exception {
        ActivityController<CJViewControllerActivity> home = Robolectric.buildActivity(CJViewControllerActivity.class).setup();
        // Ten settle rounds let the home screen finish its start-up work before the tab is
        // clicked.
        for (int i = 0; i < 10; i++) TestHost.settle();
        home.get().findViewById(R.id.navigation_notifications).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-looper tasks one at a time and stops as soon as the fragment is resumed, so
        // the picture request has been sent but its answer has not been handled yet.
        while (CJViewControllerActivity.cjvViewPersonalFragment == null || !CJViewControllerActivity.cjvViewPersonalFragment.isResumed()) {
            main.runOneTask();
        }
        // The home screen is destroyed first; the settle then lets the answer arrive, and the
        // cached bitmap must stay null.
        home.pause().stop().destroy();
        TestHost.settle();
        assertNull(GlobalCache.HEAD_IMAGE_BITMAP);
    }

    @Test
    public void noDepositShowsTheEmptyMessageView() throws Exception {
        CJActivityDepositRecord record = Robolectric.buildActivity(CJActivityDepositRecord.class).setup().get();
        View message = record.findViewById(R.id.nav_message_view);
        // With no deposit, the record screen shows its message view instead of a list.
        until("the empty message", () -> message.getVisibility() == View.VISIBLE);
        assertEquals("暂无数据", text(record, R.id.nav_message_text));
    }

    @Test
    public void logoutClearsTheUserAndTheOldTokenIsRefused() throws Exception {
        CJActivityPersonCenter p = profile().get();
        // Logging out finishes the profile and opens the login screen.
        p.findViewById(R.id.logout).performClick();
        until("the login screen", p::isFinishing);
        follow(CJActivityLogin.class);
        assertEquals(0, UserInfo.getUserInfo(p).getUserId());
        // The local UserInfo is reset to id 0 and a null token.
        assertNull(UserInfo.getUserInfo(p).getToken());
        // as() still sends the old id and token, which the server now refuses with returnFlag
        // "400" and mesgCode 4127.
        JsonObject refused = as("user!queryUserByUserId.action");
        assertEquals("400", refused.get("returnFlag").getAsString());
        assertEquals(4127, refused.getAsJsonObject("returnData").get("mesgCode").getAsInt());
    }

    /**
     * Overload for row views built by adapters, which are not inside an activity.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
