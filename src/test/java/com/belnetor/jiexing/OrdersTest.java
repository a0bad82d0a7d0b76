/*
 * Drives the order screens end to end: helpers use direct API calls to approve the user, pay the
 * deposit, book and end trips, then Robolectric opens the activities and their texts are compared
 * with the server's own answers. as() adds the logged-in credentials to every call and data()
 * insists on returnFlag "200", so a refused step stops the test at once. State is shared through
 * user, set before each test, and car, set by book(). readyToBook() must run before book(), and
 * ended() books first. The order statuses asserted are 200 booked, 300 ended unpaid, 400 cancelled
 * and 500 paid, matching the steps that lead to them.
 */
package com.belnetor.jiexing;

import static com.belnetor.jiexing.TestHost.call;
import static com.belnetor.jiexing.TestHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.person.view.CJViewCashierDeskActivity;
import com.belnetor.jiexing.business.person.view.CJViewOrderBillDetailListActivity;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordDetailActivity;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordListActivity;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordTypeActivity;
import com.belnetor.jiexing.global.model.GlobalConstant;
import com.belnetor.jiexing.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

/** My orders — the lists, the detail by status, cancel, the bill, paying (zero, WeChat) and the deposit cashier, rating. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    private UserInfo user;
    private String car; // the car of the last booking

    @Before
    public void setUp() throws Exception {
        // Resets first, then logs in a fresh user, so orders and deposits seen by a test are only
        // those it creates.
        TestHost.reset();
        user = TestHost.loggedInUser();
    }

    // ---- the test's own requests to the stand-in ----

    private JsonObject as(String action, String... keyValues) throws Exception {
        // Grows the array by four and fills the tail with the credentials: ("orderId", "7") of
        // length 2 becomes a length-6 array ending in "userId", id, "token", token.
        String[] all = Arrays.copyOf(keyValues, keyValues.length + 4);
        System.arraycopy(new String[]{"userId", "" + user.getUserId(), "token", user.getToken()}, 0, all, keyValues.length, 4);
        return call(action, all);
    }

    private JsonObject data(JsonObject answer) {
        // The whole answer is the assertion message, so a refusal shows its mesgCode; returnData
        // must be a JSON object or getAsJsonObject throws.
        assertEquals(answer.toString(), "200", answer.get("returnFlag").getAsString());
        return answer.getAsJsonObject("returnData");
    }

    /** ID card and licence for OP1001, sent as the authentication screens send them. */
    private void approve() throws Exception {
        // A blank 64x64 RGB image encoded once as JPEG; the same bytes are uploaded for every
        // image type.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", jpg);
        // All five image types are uploaded before the two approval records are saved, each upload
        // carrying the operator and credentials.
        for (String type : new String[]{"1001", "1002", "1003", "2001", "2002"}) {
            TestHost.upload("approve!uploadApprovePicture.action", "image", jpg.toByteArray(), "imgType", type,
                    "operatorSn", "OP1001", "userId", "" + user.getUserId(), "token", user.getToken());
        }
        data(as("approve!saveApproveData.action", "approveType", "1000", "operatorSn", "OP1001", "userName", "张三",
                "idNb", "11010119900307001X"));
        data(as("approve!saveApproveData.action", "approveType", "2000", "operatorSn", "OP1001", "driverNb",
                "110101199003070011", "validityDriverDate", "2031-01-01"));
    }

    /** Approved, with the OP1001 deposit paid and confirmed by the provider. */
    private void readyToBook() throws Exception {
        approve();
        // Recharging returns a prepay id that stays unpaid until confirmPayment; without this step
        // saveOrder is refused with 4801, as the deposit cashier test shows.
        TestHost.SERVER.confirmPayment(data(as("deposit!rechargeDeposit.action", "operatorSn", "OP1001")).get("prepayid").getAsString());
    }

    /**
     * Books a free OP1001 car, to be returned where it stands (the other test classes count on the seed's stations),
     * and returns the order id.
     */
    private String book() throws Exception {
        // Cars are tried in this order and the first answered with "200" wins; C003 ends at ST02,
        // the others at ST01, and if none is free the test fails.
        for (String c : new String[]{"C003", "C001", "C002"}) {
            JsonObject a = as("order!saveOrder.action", "orderBo.carId", c, "orderBo.endStationId", c.equals("C003") ? "ST02" : "ST01");
            if ("200".equals(a.get("returnFlag").getAsString())) {
                car = c;
                return a.getAsJsonObject("returnData").get("orderId").getAsString();
            }
        }
        throw new AssertionError("no free car");
    }

    /** A finished trip (opened, then returned): unpaid, with a bill above zero. */
    private String ended() throws Exception {
        String id = book();
        // "oc" and then "bc" make a trip with time on it, so the bill is above zero; "bc" alone,
        // as in the zero-amount test, leaves 0.00.
        data(as("car!operationCar.action", "orderId", id, "option", "oc"));
        data(as("car!operationCar.action", "orderId", id, "option", "bc"));
        return id;
    }

    private JsonObject detail(String orderId) throws Exception {
        return data(as("order!queryOrderDetail.action", "orderId", orderId));
    }

    // ---- the screens ----

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so a second call sees the next
     * start; the activity is built with that intent so its extras arrive.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns "" for no dialog, a hidden one or one without a message view, so until()
        // predicates can compare it without null checks.
        return d == null || !d.isShowing() || d.findViewById(R.id.message) == null ? "" : ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    private static CJViewOrderRecordDetailActivity detailScreen(String orderId, int orderStatus) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CJViewOrderRecordDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("orderStatus", orderStatus);
        // The detail loads after setup, so the order_detail_layout turning visible is the signal
        // that the server's answer has been applied.
        CJViewOrderRecordDetailActivity d = Robolectric.buildActivity(CJViewOrderRecordDetailActivity.class, i).setup().get();
        until("the order detail", () -> d.findViewById(R.id.order_detail_layout).getVisibility() == View.VISIBLE);
        return d;
    }

    /** The rows of a list as their texts, each row's TextViews joined by "|". */
    private static List<String> rows(ListView list, int... ids) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position; two ids
            // with texts "a" and "" give "a|", which is why some expected rows end in "|".
            View row = list.getAdapter().getView(i, null, list);
            List<String> cells = new ArrayList<>();
            for (int id : ids) cells.add(text(row, id));
            out.add(String.join("|", cells));
        }
        return out;
    }

    private static boolean messageShown(Activity a, String message) {
        // Both must hold: the message view is visible and the navigation bar's text equals the
        // message exactly.
        return a.findViewById(R.id.nav_message_view).getVisibility() == View.VISIBLE && message.equals(text(a.findViewById(R.id.navigation_view), R.id.nav_message_text));
    }

    // ---- the order records ----

    @Test
    public void recordsListCurrentAndHistoryOrdersByStatus() throws Exception {
        // Builds four orders: one cancelled, one paid and confirmed, one ended unpaid and one
        // still booked; the current list should hold the last two and the history the first two.
        readyToBook();
        String cancelled = book();
        data(as("order!cancelOrder.action", "orderId", cancelled));
        String paid = ended();
        TestHost.SERVER.confirmPayment(data(as("payMent!payOrder.action", "orderId", paid)).get("prepayid").getAsString());
        String unpaid = ended();
        String booked = book();
        try {
            CJViewOrderRecordTypeActivity type = Robolectric.buildActivity(CJViewOrderRecordTypeActivity.class).setup().get();
            // The other record type is not built yet and only shows an alert.
            type.findViewById(R.id.ry_electricize_record).performClick();
            assertEquals("功能正在建设中哦", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            type.findViewById(R.id.ry_carrental_record).performClick();
            CJViewOrderRecordListActivity current = follow(type, CJViewOrderRecordListActivity.class);
            ListView list = (ListView) current.findViewById(R.id.lv_order_list);
            until("the current orders", () -> list.getAdapter().getCount() == 2);
            JsonObject b = detail(booked), u = detail(unpaid);
            int[] cells = {R.id.tv_createtime, R.id.tv_carNb, R.id.tv_order_state, R.id.tv_pay_state};
            // The booked row has an empty pay cell; the unpaid row shows " ¥ " with the count from
            // the server's detail.
            assertEquals(Arrays.asList(b.get("orderStartTime").getAsString() + "|" + b.get("carNb").getAsString() + "|正在活动中|",
                    u.get("orderStartTime").getAsString() + "|" + u.get("carNb").getAsString() + "|需支付| ¥ "
                            + u.get("count").getAsString()), rows(list, cells));

            // a row opens its detail with the order's id and status
            shadowOf(list).performItemClick(0);
            Intent open = shadowOf(current).getNextStartedActivity();
            assertEquals(CJViewOrderRecordDetailActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(booked, open.getStringExtra("orderId"));
            // The row click passes status 200 for the booked order, the value detailScreen uses
            // for a booked order.
            assertEquals(200, open.getIntExtra("orderStatus", 0));

            current.findViewById(R.id.nav_right_btn).performClick();
            CJViewOrderRecordListActivity history = follow(current, CJViewOrderRecordListActivity.class);
            // The history list is opened from the current list's right button and has no such
            // button of its own.
            assertEquals(View.GONE, history.findViewById(R.id.nav_right_btn).getVisibility());
            ListView past = (ListView) history.findViewById(R.id.lv_order_list);
            until("the history", () -> past.getAdapter().getCount() == 2);
            // The paid row has an empty state cell and its amount; the cancelled row has its state
            // text and an empty amount.
            assertEquals(Arrays.asList("|¥ " + detail(paid).get("count").getAsString(), "已取消:|"),
                    rows(past, R.id.tv_order_state, R.id.tv_pay_state));
        } finally {
            // Cancelled in finally so the car is free again for the other test classes even if an
            // assertion fails.
            as("order!cancelOrder.action", "orderId", booked);
        }
    }

    @Test
    public void noOrdersShowTheEmptyMessage() throws Exception {
        // The user is new and has booked nothing, so the history request returns no rows.
        Intent i = new Intent().putExtra("orderType", "历史订单");
        CJViewOrderRecordListActivity history = Robolectric.buildActivity(CJViewOrderRecordListActivity.class, i).setup().get();
        until("the empty message", () -> messageShown(history, "暂无数据"));
        assertEquals(View.GONE, history.findViewById(R.id.lv_order_list).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.nav_refresh_btn).getVisibility());
    }

    @Test
    public void noServerShowsTheErrorViewWhoseRefreshReloads() throws Exception {
        String server = System.getProperty("carbon.server");
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        closed.close();
        // The same free-then-closed port trick as in NetworkWiringTest, so the first load fails
        // with a network error.
        System.setProperty("carbon.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        CJViewOrderRecordListActivity current;
        try {
            Intent i = new Intent().putExtra("orderType", "当前订单");
            current = Robolectric.buildActivity(CJViewOrderRecordListActivity.class, i).setup().get();
            until("the error view", () -> messageShown(current, "网络异常，点击刷新"));
        } finally {
            System.setProperty("carbon.server", server);
        }
        // The property is restored by now, so the refresh reaches the server and gets the empty
        // list.
        current.findViewById(R.id.nav_refresh_btn).performClick();
        until("the reloaded (empty) list", () -> messageShown(current, "暂无数据"));
    }

    // ---- a booked order: its detail, and cancelling it ----

    @Test
    public void bookedOrderShowsCarAndStationAndIsCancelledFromTheTitle() throws Exception {
        readyToBook();
        String id = book();
        // The active-order detail is the source of every expected value on the screen below.
        JsonObject active = data(as("order!queryActiveOrderDetail.action", "orderId", id));
        CJViewOrderRecordDetailActivity d = detailScreen(id, 200);
        // The car number fills in after the layout turns visible, so this is polled too.
        until("the car", () -> text(d, R.id.tv_carNb).length() > 0);
        assertEquals(active.get("carNb").getAsString(), text(d.findViewById(R.id.order_detail_layout), R.id.tv_carNb));
        assertEquals(id, text(d, R.id.tv_orderSn));
        assertEquals("电量: " + active.get("electricity").getAsString() + "%", text(d, R.id.tv_userCarTime));
        assertEquals("里程：" + active.get("remainingMileage").getAsString() + "公里", text(d, R.id.tv_travlledDistance));
        assertEquals(active.get("getCarTime").getAsString(), text(d, R.id.tv_createTime));
        assertEquals(active.get("stationName").getAsString(), text(d, R.id.tv_stationName));
        assertEquals(active.get("stationAddress").getAsString(), text(d.findViewById(R.id.in_using), R.id.tv_stationAddress));
        assertEquals(View.VISIBLE, d.findViewById(R.id.in_using).getVisibility());

        View cancel = d.findViewById(R.id.nav_right_btn);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要取消订单吗？", ((TextView) confirm.findViewById(R.id.message)).getText().toString());
        // button1 confirms the dialog; the tip and the status 400 both follow from the cancel
        // request.
        confirm.findViewById(R.id.button1).performClick();
        until("订单取消成功", () -> "订单取消成功".equals(tip()));
        assertEquals("400", detail(id).get("orderStatus").getAsString());
        // the car is free again: it can be booked once more
        JsonObject again = as("order!saveOrder.action", "orderBo.carId", car, "orderBo.endStationId", "ST03");
        data(as("order!cancelOrder.action", "orderId", data(again).get("orderId").getAsString()));
    }

    // ---- ended orders, in the layout of their status ----

    @Test
    public void endedOrdersShowDurationDistanceAndAmountInTheLayoutOfTheirStatus() throws Exception {
        readyToBook();
        String unpaid = ended();
        JsonObject o = detail(unpaid);
        // Status 300 selects the unpaid layout with time, distance, amount and pay button.
        CJViewOrderRecordDetailActivity d = detailScreen(unpaid, 300);
        assertEquals(View.VISIBLE, d.findViewById(R.id.in_not_paid).getVisibility());
        assertEquals("用车时长: " + o.get("time").getAsString() + "分钟", text(d, R.id.tv_userCarTime));
        assertEquals("行驶里程: " + o.get("miles").getAsString() + "公里", text(d, R.id.tv_travlledDistance));
        assertEquals("¥ " + o.get("count").getAsString(), text(d.findViewById(R.id.in_not_paid), R.id.tv_payMoney));
        assertEquals("确认支付 " + o.get("count").getAsString() + "元", text(d, R.id.btn_pay));

        TestHost.SERVER.confirmPayment(data(as("payMent!payOrder.action", "orderId", unpaid)).get("prepayid").getAsString());
        // Once the payment is confirmed the same order opened as 500 shows the paid layout
        // instead.
        CJViewOrderRecordDetailActivity paid = detailScreen(unpaid, 500);
        assertEquals(View.VISIBLE, paid.findViewById(R.id.in_paid).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.in_not_paid).getVisibility());
        assertEquals("¥ " + o.get("count").getAsString(), text(paid.findViewById(R.id.in_paid), R.id.tv_payMoney));

        String cancelled = book();
        data(as("order!cancelOrder.action", "orderId", cancelled));
        // A cancelled order opened as 400 shows the cancel layout with amount 0.00.
        CJViewOrderRecordDetailActivity gone = detailScreen(cancelled, 400);
        assertEquals(View.VISIBLE, gone.findViewById(R.id.in_cancel).getVisibility());
        assertEquals(View.GONE, gone.findViewById(R.id.in_not_paid).getVisibility());
        assertEquals("¥ 0.00", text(gone.findViewById(R.id.in_cancel), R.id.tv_payMoney));
        assertEquals(cancelled, text(gone, R.id.tv_orderSn));
    }

    // ---- the bill ----

    @Test
    public void billShowsItsLinesAndTheTotal() throws Exception {
        readyToBook();
        String id = ended();
        JsonObject bill = data(as("bill!queryCompleteOrderCharging.action", "orderId", id));
        CJViewOrderRecordDetailActivity d = detailScreen(id, 300);
        d.findViewById(R.id.in_not_paid).findViewById(R.id.ry_payMoney).performClick();
        CJViewOrderBillDetailListActivity b = follow(d, CJViewOrderBillDetailListActivity.class);
        ListView list = (ListView) b.findViewById(R.id.lv_bill_detail_list);
        // The adapter holds each listDetail line plus one total row, so 3 rows means two bill
        // lines.
        until("the bill", () -> list.getAdapter().getCount() == 3);
        List<String> lines = new ArrayList<>();
        bill.getAsJsonArray("listDetail").forEach(l -> lines.add(l.getAsJsonObject().get("typeText").getAsString() + "|"
                + l.getAsJsonObject().get("cost").getAsString()));
        lines.add("合计|= " + bill.get("totalCost").getAsString());
        // The first line must be the duration charge, then the rows must match the server's lines
        // and total in order.
        assertEquals("时长费", lines.get(0).split("\\|")[0]);
        assertEquals(lines, rows(list, R.id.ob_type_text, R.id.ob_cost));
    }

    // ---- paying ----

    @Test
    public void zeroAmountOrderSettlesWithoutTheCashier() throws Exception {
        readyToBook();
        String id = book();
        // Returning without opening leaves a zero bill, which the pay button settles directly.
        data(as("car!operationCar.action", "orderId", id, "option", "bc")); // returned before it was opened
        CJViewOrderRecordDetailActivity d = detailScreen(id, 300);
        assertEquals("确认支付 0.00元", text(d, R.id.btn_pay));
        d.findViewById(R.id.btn_pay).performClick();
        until("订单支付成功", () -> "订单支付成功".equals(tip()));
        assertEquals("500", detail(id).get("orderStatus").getAsString());
        // No activity is started: a zero amount never reaches the cashier.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void payingGoesThroughTheCashierAndWeChatAndCountsOnlyWhenConfirmed() throws Exception {
        readyToBook();
        String id = ended();
        String count = detail(id).get("count").getAsString();
        CJViewOrderRecordDetailActivity d = detailScreen(id, 300);
        d.findViewById(R.id.btn_pay).performClick();
        // peek leaves the intent queued so follow() below can still consume it.
        until("the cashier", () -> shadowOf(d).peekNextStartedActivity() != null);
        Intent toCashier = shadowOf(d).peekNextStartedActivity();
        assertEquals(id, toCashier.getStringExtra("orderId"));
        // payType 0 marks an order payment; the deposit cashier is opened with 1.
        assertEquals(0, toCashier.getIntExtra("payType", -1));
        CJViewCashierDeskActivity cashier = follow(d, CJViewCashierDeskActivity.class);
        until("the amount", () -> ("¥ " + count).equals(text(cashier, R.id.tv_pay_amount)));

        // WeChat answers unpaid by default
        assertEquals("支付已取消", payInWeChat(cashier));
        assertFalse(cashier.isFinishing());
        assertEquals("300", detail(id).get("orderStatus").getAsString());

        // 0 makes the next WeChat answer a success; -2 is put back in finally so later tests get
        // the unpaid default again.
        WXAPIFactory.setPayAnswer(0);
        try {
            assertEquals("支付成功", payInWeChat(cashier));
        } finally {
            WXAPIFactory.setPayAnswer(-2);
        }
        assertTrue(cashier.isFinishing());
        // A successful WeChat answer finishes the cashier, but the order stays 300 until the
        // provider confirms the prepay id.
        assertEquals("300", detail(id).get("orderStatus").getAsString()); // not before the provider confirms
        List<String> pending = TestHost.SERVER.pendingPrepayIds();
        // The latest pending prepay id is the one this payment created, so confirming it pays this
        // order.
        TestHost.SERVER.confirmPayment(pending.get(pending.size() - 1));
        assertEquals("500", detail(id).get("orderStatus").getAsString());
    }

    /** Taps the cashier's WeChat button and opens the answer WeChat sends back; returns the text it shows. */
    private static String payInWeChat(Activity cashier) throws Exception {
        cashier.findViewById(R.id.btn_wx_pay).performClick();
        // The WeChat answer starts its activity asynchronously, so the cashier's next start is
        // polled before follow() consumes it.
        until("WeChat's answer", () -> shadowOf(cashier).peekNextStartedActivity() != null);
        WXPayEntryActivity answer = follow(cashier, WXPayEntryActivity.class);
        until("the answer shown", () -> text(answer, R.id.messageContent).length() > 0);
        return text(answer, R.id.messageContent);
    }

    // ---- the deposit cashier ----

    @Test
    public void depositCashierAfterA4801RefusalGoesToWeChatAndStaysUnpaid() throws Exception {
        approve();
        // Only approve() ran, with no deposit, so booking is refused with 4801.
        JsonObject refused = as("order!saveOrder.action", "orderBo.carId", "C001", "orderBo.endStationId", "ST02");
        assertEquals(4801, refused.getAsJsonObject("returnData").get("mesgCode").getAsInt());
        GlobalConstant.operatorSn = "OP1001"; // as CJActivityRentalCar sets it before saveOrder
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CJViewCashierDeskActivity.class)
                .putExtra("carId", "C001").putExtra("payType", 1);
        CJViewCashierDeskActivity cashier = Robolectric.buildActivity(CJViewCashierDeskActivity.class, i).setup().get();
        // The deposit amount arrives from the server, so the cashier is polled until it shows
        // 500.00.
        until("the deposit", () -> "¥ 500.00".equals(text(cashier, R.id.tv_pay_amount)));
        assertEquals("押金充值", text(cashier, R.id.tv_pay_title));
        assertEquals("青禾出行", text(cashier, R.id.tv_pay_content));
        assertEquals("支付已取消", payInWeChat(cashier));
        // A cancelled WeChat payment records no deposit, and booking is still refused with the
        // same code.
        assertEquals(0, as("deposit!queryDepositList.action").getAsJsonArray("returnData").size());
        assertEquals(4801, as("order!saveOrder.action", "orderBo.carId", "C001", "orderBo.endStationId", "ST02")
                .getAsJsonObject("returnData").get("mesgCode").getAsInt());
    }

    // ---- rating ----

    @Test
    public void tappingStarKLightsKStarsAndShowsItsWords() throws Exception {
        readyToBook();
        String id = ended();
        CJViewOrderRecordDetailActivity d = detailScreen(id, 300);
        // words[k] is the text for k lit stars; words[0] is shown when none are lit.
        int[] stars = {R.id.iv_gradeImage, R.id.iv_gradeImage1, R.id.iv_gradeImage2, R.id.iv_gradeImage3, R.id.iv_gradeImage4};
        String[] words = {"请评价哦", "差评滚粗", "不怎么样", "勉勉强强", "挺好用的", "非常满意"};
        View root = d.findViewById(R.id.in_not_paid);
        // all five start lit; tapping the first, lit, star turns it off: no star, "请评价哦"
        root.findViewById(stars[0]).performClick();
        assertEquals(0, lit(root, stars));
        assertEquals(words[0], text(root, R.id.tv_gradeContent));
        // Tapping star k lights stars 1 to k and darkens the rest; with k = 3, levels are 1, 1, 1,
        // 0, 0 and words[3] is shown.
        for (int k = 1; k <= 5; k++) {
            root.findViewById(stars[k - 1]).performClick();
            for (int s = 0; s < 5; s++) assertEquals("star " + k, s < k ? 1 : 0, level(root, stars[s]));
            assertEquals(words[k], text(root, R.id.tv_gradeContent));
        }
        // tapping the top lit star again turns it off
        root.findViewById(stars[4]).performClick();
        // Turning off the fifth star leaves four lit, so words[4] is shown again.
        assertEquals(4, lit(root, stars));
        assertEquals(words[4], text(root, R.id.tv_gradeContent));
    }

    private static int level(View root, int star) {
        // A drawable level of 0 means a dark star; lit() counts every other level as lit.
        return ((ImageView) root.findViewById(star)).getDrawable().getLevel();
    }

    private static int lit(View root, int[] stars) {
        int n = 0;
        for (int s : stars) if (level(root, s) != 0) n++;
        return n;
    }
}
