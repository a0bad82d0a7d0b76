/*
 * Robolectric tests for renting a car: from the home screen's car list to the rental screen, the
 * return-station map and its place search, booking through authentication and a deposit, the
 * using-car screen and returning the car. The tests share one server through TestHost. Every order
 * a test makes is recorded in bookings, so tearDown can cancel or end it and bring the car back to
 * its station before the next reset. The UI helpers are chained: rentalScreen leads to
 * chooseStation, approveAndPayDeposit and reserve, and bookedOrder leads to usingCarScreen. tick()
 * advances the main looper's clock by more than a second before each tap, and until/waitFor poll
 * while server answers arrive.
 */
package com.belnetor.jiexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.Register.view.authentication.CJViewShenFenZhengAuthenticationActivity;
import com.belnetor.jiexing.business.carrental.rentalcar.CJActivityRentalCar;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelUseStation;
import com.belnetor.jiexing.business.carrental.rentalcar.view.CJBatteryView;
import com.belnetor.jiexing.business.carrental.rentalcar.view.CJViewMapCarStationActivity;
import com.belnetor.jiexing.business.carrental.usingcar.view.CJViewUsingCarActivity;
import com.belnetor.jiexing.business.person.model.ModelOrderActivityRecordDetail;
import com.belnetor.jiexing.business.person.view.CJViewCashierDeskActivity;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordDetailActivity;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.view.CJViewCarListActivity;
import com.belnetor.jiexing.mapview.view.dummy.AmapNaviActivity;
import com.belnetor.jiexing.util.GPSUtil;
import com.belnetor.jiexing.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Renting a car: confirm it, choose the return station, book it, use it, return it. */
@RunWith(RobolectricTestRunner.class)
public class RentCarTest {

    /**
     * Filled only by tests that booked successfully; tearDown reads each entry in order.
     */
    private final List<String[]> bookings = new ArrayList<>(); // {orderId, carId, its station, return station}
    /**
     * {userId, token} of the login from setUp, in the layout that as() expects.
     */
    private String[] me;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        UserInfo user = TestHost.loggedInUser();
        me = new String[]{"" + user.getUserId(), user.getToken()};
    }

    @After
    public void tearDown() throws Exception {
        for (String[] b : bookings) { // the cars go back to their stations for the other tests
            // Status "200" is what a new booking has (see
            // bookingNeedsAStationApprovalAndDepositAndAFreeCar), and "201" is the status after
            // ignition.
            String status = field(as(me, "order!queryOrderDetail.action", "orderId", b[0]), "orderStatus");
            // A booking that was never used is just cancelled.
            if (status.equals("200")) as(me, "order!cancelOrder.action", "orderId", b[0]);
            // An order in status 201 is closed with the "bc" operation.
            if (status.equals("201")) as(me, "car!operationCar.action", "option", "bc", "orderId", b[0]);
            // Unless the order was cancelled, a car that moved is driven back: a new order to its
            // original station is booked and run through "oc" and then "bc".
            if (!status.equals("200") && !b[2].equals(b[3])) {
                String back = field(as(me, "order!saveOrder.action", "orderBo.carId", b[1], "orderBo.endStationId", b[2]), "orderId");
                as(me, "car!operationCar.action", "option", "oc", "orderId", back);
                as(me, "car!operationCar.action", "option", "bc", "orderId", back);
            }
        }
        // Reset again once all the cars are back, so the next test starts from the same server
        // state.
        TestHost.reset();
    }

    // ---- confirm a rental ----

    @Test
    public void theRentalScreenShowsTheCarFromTheServer() throws Exception {
        ActivityController<CJActivityRentalCar> rc = rentalScreen("京AD20001");
        Activity rental = rc.get();
        assertEquals("京AD20001", text(rental, R.id.txt_carNb));
        assertEquals("比亚迪e5", text(rental, R.id.txt_carModel));
        assertEquals("蓝途租车", text(rental, R.id.txt_operatorBriefName));
        assertEquals("75%", text(rental, R.id.txt_electricity));
        assertEquals("300km", text(rental, R.id.txt_remainingMileage));
        assertEquals("30.00元/小时 + 0.80元/公里", text(rental, R.id.tv_dajia));
        assertEquals("1000.00元", text(rental, R.id.count));
        // The bars are counted by paint colour: rectangles in electricity_table_color are lit.
        ShadowLegacyCanvas bars = drawn(rental.findViewById(R.id.img_electricity)); // 75 %: 11 of the 15 bars
        int blue = rental.getResources().getColor(R.color.electricity_table_color), lit = 0;
        for (int i = 0; i < bars.getRectPaintHistoryCount(); i++) if (bars.getDrawnRect(i).paint.getColor() == blue) lit++;
        assertEquals(15, bars.getRectPaintHistoryCount());
        assertEquals(11, lit);
        View range = rental.findViewById(R.id.img_remainingMileage); // 300 of 400 km: blue to three quarters
        // The view's laid-out width times 300/400, within half a pixel of the right edge of the
        // first drawn rectangle.
        assertEquals(range.getWidth() * 300f / 400, drawn(range).getDrawnRect(0).rect.right, 0.5f);
    }

    // the battery gauge: 45 % lights 3 of its 5 bars, laid out over the height of the rectangle inscribed in its circle
    @Test
    public void theBatteryGaugeLightsABarPerFifthInsideItsCircle() {
        CJBatteryView gauge = new CJBatteryView(RuntimeEnvironment.getApplication());
        // Laid out directly at 100 x 100 pixels, without any activity.
        gauge.layout(0, 0, 100, 100);
        gauge.setPower(0.45f);
        List<RectF> bars = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        // An anonymous Canvas subclass records each drawRect call; the rectangle is copied because
        // the view may reuse the same RectF.
        gauge.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                bars.add(new RectF(rect));
                colors.add(paint.getColor());
            }
        });
        assertEquals(5, bars.size());
        // Bars painted 0xFF12B657 are counted as lit.
        assertEquals(3, java.util.Collections.frequency(colors, 0xFF12B657));
        // Each bar is 50 pixels wide inside the 100-pixel view.
        assertEquals(50, bars.get(0).width(), 0.01f);
        // the label line sits one step below the first bar, and the five steps below it reach the rectangle's height
        float step = bars.get(1).top - bars.get(0).top;
        // With radius 50 and half-width 35, the height is 2 * sqrt(2500 - 1225) = 2 * 35.707,
        // about 71.41, and the first bar's top plus six steps must land there.
        assertEquals(2 * Math.sqrt(50 * 50 - 35 * 35), bars.get(0).top + 6 * step, 0.01);
    }

    // a car the server no longer knows: its details never come, yet its return station can be chosen, twice
    @Test
    public void theReturnStationMapOpensWithoutTheCarsDetails() throws Exception {
        // A CarList with only an id and a plate number, built with Gson and passed as the
        // "carModel" extra, as the car list would pass it.
        ModelCar.CarList gone = new Gson().fromJson("{\"id\":\"C999\",\"carNb\":\"京AD99999\"}", ModelCar.CarList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CJActivityRentalCar.class).putExtra("carModel", gone);
        ActivityController<CJActivityRentalCar> rc = Robolectric.buildActivity(CJActivityRentalCar.class, intent).setup();
        TestHost.settle();
        // The plate stays empty because the detail request never fills the screen.
        assertEquals("", text(rc.get(), R.id.txt_carNb));
        CJViewMapCarStationActivity first = stationMap(rc);
        // The map screen still gets the car id from the rental screen.
        assertEquals("C999", first.getIntent().getStringExtra("carId"));
        TestHost.settle(); // its first fix asks for the car's stations: refused
        first.finish();
        CJViewMapCarStationActivity second = stationMap(rc);
        TestHost.settle();
        // Opening the map a second time, after the first was finished, must leave it open even
        // after its requests settle.
        assertFalse(second.isFinishing());
    }

    // ---- choose the return station ----

    @Test
    public void theChosenReturnStationShowsOnTheRentalScreen() throws Exception {
        ActivityController<CJActivityRentalCar> rc = rentalScreen("京AD20001");
        chooseStation(rc, "ST05");
        // The name and address come from the chosen station; choosing swaps the first-choice
        // layout for the chosen-station one.
        assertEquals("西单停车场", text(rc.get(), R.id.tv_station_name));
        assertEquals("北京市西城区西单北大街120号", text(rc.get(), R.id.tv_station_address));
        assertEquals(View.VISIBLE, rc.get().findViewById(R.id.ly_return_car).getVisibility());
        assertEquals(View.GONE, rc.get().findViewById(R.id.ly_return_car_first).getVisibility());

        // another operator's car: the map shows that operator's stations
        MapView map = stationMap(rentalScreen("京AD30001")).findViewById(R.id.map);
        // A map opened from a car of another operator lists ST07 and ST06 but not ST05.
        TestHost.until("the other car's stations", () -> station(map, "ST07") != null);
        assertTrue(station(map, "ST06") != null && station(map, "ST05") == null);
    }

    // ---- search a place on the return-station map ----

    @Test
    public void searchingAPlaceSuggestsNamesAndMovesTheMapThere() throws Exception {
        CJViewMapCarStationActivity st = stationMap(rentalScreen("京AD20001"));
        AutoCompleteTextView key = st.findViewById(R.id.keyWord_seatch);
        key.requestFocus(); // the user taps the field (Robolectric keeps the activity's focus apart)
        shadowOf(st).setCurrentFocus(key);
        // Typing asks for suggestions; for this keyword the adapter must end up with four names.
        key.setText("北京");
        TestHost.until("the suggestions", () -> key.getAdapter() != null && key.getAdapter().getCount() == 4);
        assertEquals("北京站", key.getAdapter().getItem(0));
        key.setText("故宫");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        MapView map = st.findViewById(R.id.map);
        // LatLng strings are compared, so the camera must match the searched place in the form
        // LatLng prints.
        TestHost.until("the map on the place", () -> map.getMap().getCameraPosition().target.toString()
                .equals(new LatLng(39.9163, 116.3972).toString()));

        // An empty keyword is refused at once with a tip, and a keyword with no result ends in a
        // toast.
        key.setText("");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", tip());
        key.setText("火星基地");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestHost.until("no result", () -> "对不起，没有搜索到相关数据！".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---- book ----

    @Test
    public void bookingNeedsAStationApprovalAndDepositAndAFreeCar() throws Exception {
        ActivityController<CJActivityRentalCar> rc = rentalScreen("京AD30001");
        // Without a return station, the booking is refused locally.
        reserve(rc);
        assertEquals("尚未选择还车网点", tip());
        chooseStation(rc, "ST07");
        approveAndPayDeposit(rc, "C007");

        // meanwhile the car is booked (from my other phone): this screen's booking is refused
        String other = field(as(me, "order!saveOrder.action", "orderBo.carId", "C007", "orderBo.endStationId", "ST06"), "orderId");
        reserve(rc);
        tipShows("车辆正在使用中无法进行下单");
        assertFalse(rc.get().isFinishing());
        // Cancelling that order frees the car again.
        as(me, "order!cancelOrder.action", "orderId", other);

        reserve(rc);
        tipShows("下单成功");
        assertTrue(rc.get().isFinishing());
        // The first open order is taken as the one just made; its entry says the car stands at
        // ST06 and is to be returned at ST07.
        JsonElement order = as(me, "order!queryOrderList.action", "isComplete", "0").getAsJsonArray().get(0);
        bookings.add(new String[]{field(order, "orderId"), "C007", "ST06", "ST07"});
        assertEquals("京AD30001 200", field(order, "carNb") + " " + field(order, "orderStatus"));
    }

    // ---- use the car ----

    @Test
    public void theCarOpensHonksLocksAndStartsWithItsPinAndTheMapLeadsToIt() throws Exception {
        // C003 stands at ST02 and is booked to return at ST01.
        CJViewUsingCarActivity uc = usingCarScreen(bookedOrder("京AD10003", "C003", "ST02", "ST01"));
        click(uc, R.id.iv_usercar_blow, "鸣笛成功");
        click(uc, R.id.iv_usercar_opendoor, "开门成功");
        click(uc, R.id.iv_usercar_closedoor, "关门成功");

        // An empty PIN keeps the dialog open, so the same dialog is used for the next try.
        Dialog pin = enterPin(uc, null, "");
        assertEquals("请输入安全码", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        enterPin(uc, pin, "0000");
        tipShows("pin码错误");
        // After a wrong PIN, 点火 is tapped again for a new dialog; the right PIN starts the car and
        // moves the order to status 201.
        enterPin(uc, null, "3456");
        tipShows("点火成功");
        assertEquals("201", field(as(me, "order!queryOrderDetail.action", "orderId", bookings.get(0)[0]), "orderStatus"));

        // the map: the car (its window open) and the return station; 导航 walks to either
        MapView map = uc.findViewById(R.id.map);
        // Points are given as "lng,lat" and matched after GCJ-02 conversion.
        Marker car = marker(map, "116.4109,39.9139"), station = marker(map, "116.3915,39.9072"); // at 王府井, 天安门西
        // The car's info window is shown without any tap; the station's needs a tap on its marker
        // first.
        assertTrue(car.isInfoWindowShown());
        tapWindow(map, car);
        assertWalkTo(uc, car);
        tapMarker(map, station);
        assertTrue(station.isInfoWindowShown());
        tapWindow(map, station);
        assertWalkTo(uc, station);
    }

    // ---- return the car ----

    @Test
    public void returningTheCarEndsTheTripAndOpensTheUnpaidOrderWithItsBill() throws Exception {
        // C002 stands at ST01 and is booked to return at ST03.
        String orderId = bookedOrder("京AD10002", "C002", "ST01", "ST03");
        CJViewUsingCarActivity uc = usingCarScreen(orderId);
        click(uc, R.id.iv_usercar_opendoor, "开门成功"); // the trip begins
        // A null tip means no wait; the confirm dialog's text is checked right after.
        click(uc, R.id.iv_usercar_return, null);
        assertEquals("是否结束行程？", tip());
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        // Confirming ends the trip, finishes the using-car screen and opens the order detail with
        // status 300.
        Intent detail = waitFor("the order detail", () -> started(CJViewOrderRecordDetailActivity.class));
        assertTrue(uc.isFinishing());
        assertEquals(300, detail.getIntExtra("orderStatus", 0));
        assertEquals(orderId, detail.getStringExtra("orderId"));
        Activity unpaid = Robolectric.buildActivity(CJViewOrderRecordDetailActivity.class, detail).setup().get();
        TestHost.until("the unpaid order", () -> unpaid.findViewById(R.id.in_not_paid).getVisibility() == View.VISIBLE);
        // the minutes at 0.50元 and 2.1 km (天安门西 to 北海东门) at 1.00元
        JsonElement bill = as(me, "order!queryOrderDetail.action", "orderId", orderId);
        // For example, 12 minutes give 0.5 * 12 + 2.1 = 8.10, and "8.10" is expected in the bill,
        // the price label and the pay button.
        String minutes = field(bill, "time"), count = String.format("%.2f", 0.5 * Integer.parseInt(minutes) + 2.1);
        assertEquals(count, field(bill, "count"));
        View shown = unpaid.findViewById(R.id.in_not_paid);
        assertEquals("¥ " + count, text(shown, R.id.tv_payMoney));
        assertEquals("确认支付 " + count + "元", text(shown, R.id.btn_pay));
        assertEquals("用车时长: " + minutes + "分钟", text(unpaid, R.id.tv_userCarTime));
        assertEquals("行驶里程: 2.1公里", text(unpaid, R.id.tv_travlledDistance));
    }

    // ---- helpers ----

    /** The home screen's car list, the row of this car, 租. */
    private ActivityController<CJActivityRentalCar> rentalScreen(String carNb) throws Exception {
        Activity home = StartApp.launch();
        // nav_right_btn on the home screen opens the car list; that list is built from the intent
        // the home screen started.
        home.findViewById(R.id.nav_right_btn).performClick();
        Activity list = Robolectric.buildActivity(CJViewCarListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lv_carList);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Every row is built with a null convertView and matched by its plate number.
            View row = rows.getAdapter().getView(i, null, rows);
            if (carNb.equals(text(row, R.id.tv_carNb))) {
                row.findViewById(R.id.btn_carental).performClick();
                ActivityController<CJActivityRentalCar> rc = Robolectric.buildActivity(CJActivityRentalCar.class,
                        shadowOf(list).getNextStartedActivity()).setup();
                // Returns only once the rental screen's detail request has shown this plate.
                TestHost.until("the car's details", () -> carNb.equals(text(rc.get(), R.id.txt_carNb)));
                return rc;
            }
        }
        // Reached only when no row of the list shows this plate.
        throw new AssertionError("no row for " + carNb);
    }

    /** Books the car through the rental screen, the authentication screens and a confirmed deposit; returns the order. */
    private String bookedOrder(String carNb, String carId, String itsStation, String returnStation) throws Exception {
        ActivityController<CJActivityRentalCar> rc = rentalScreen(carNb);
        chooseStation(rc, returnStation);
        approveAndPayDeposit(rc, carId);
        reserve(rc);
        tipShows("下单成功");
        // Takes the first open order as the new one, as the booking test does.
        String orderId = field(as(me, "order!queryOrderList.action", "isComplete", "0").getAsJsonArray().get(0), "orderId");
        bookings.add(new String[]{orderId, carId, itsStation, returnStation});
        return orderId;
    }

    /** The booked order's detail (as my order list opens it), 去用车; the buttons come on. */
    private CJViewUsingCarActivity usingCarScreen(String orderId) throws Exception {
        // An intent like the one the order list passes: the order id and status 200.
        Intent booked = new Intent(RuntimeEnvironment.getApplication(), CJViewOrderRecordDetailActivity.class)
                .putExtra("orderId", orderId).putExtra("orderStatus", 200);
        Activity detail = Robolectric.buildActivity(CJViewOrderRecordDetailActivity.class, booked).setup().get();
        // The button is clicked only after the detail has loaded this order.
        TestHost.until("the booked order", () -> orderId.equals(text(detail, R.id.tv_orderSn)));
        detail.findViewById(R.id.btn_usercar).performClick();
        CJViewUsingCarActivity uc = Robolectric.buildActivity(CJViewUsingCarActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The using-car buttons start disabled; the wait ends once the return button is enabled.
        TestHost.until("the buttons on", () -> uc.findViewById(R.id.iv_usercar_return).isEnabled());
        return uc;
    }

    /** Types the PIN into the open PIN dialog (or 点火 opens one) and confirms it. */
    private static Dialog enterPin(Activity uc, Dialog open, String pin) {
        if (open == null) {
            // tick() first, so the 点火 tap is not ignored after an earlier tap.
            tick();
            uc.findViewById(R.id.iv_usercar_ignite).performClick();
            open = ShadowDialog.getLatestDialog();
        }
        ((TextView) open.findViewById(R.id.pintext)).setText(pin);
        // The confirm button inside the dialog sends the PIN; the dialog is returned so a caller
        // can try again in it.
        open.findViewById(R.id.car_status_comfirm).performClick();
        return open;
    }

    private static void click(Activity a, int button, String tip) throws Exception {
        // Waits out the one-second guard so this tap counts; tip == null skips waiting for any
        // message.
        tick();
        a.findViewById(button).performClick();
        if (tip != null) tipShows(tip);
    }

    /** The marker of the order (the car or its return station) at this "lng,lat". */
    private static Marker marker(MapView map, String gps) throws Exception {
        String at = new LatLng(GPSUtil.getLatGcj02(gps), GPSUtil.getLngGcj02(gps)).toString();
        return waitFor(gps, () -> {
            for (Marker m : map.getMap().getMapScreenMarkers()) {
                // Only markers carrying the order's detail data count; station markers of other
                // types are skipped.
                if (m.getObject() instanceof ModelOrderActivityRecordDetail.mReturnData && m.getPosition().toString().equals(at)) return m;
            }
            return null;
        });
    }

    private static void assertWalkTo(Activity from, Marker to) throws Exception {
        Intent navi = shadowOf(from).getNextStartedActivity();
        assertEquals(AmapNaviActivity.class.getName(), navi.getComponent().getClassName());
        // Element 1 of the NAVI_DATA array is the end point; it must be the marker's position,
        // compared as LatLng strings.
        org.json.JSONObject end = new org.json.JSONArray(navi.getStringExtra("NAVI_DATA")).getJSONObject(1);
        assertEquals(to.getPosition().toString(), new LatLng(end.getDouble("latitude"), end.getDouble("longitude")).toString());
    }

    /** 选择还车网点: the map of the return stations. */
    private CJViewMapCarStationActivity stationMap(ActivityController<CJActivityRentalCar> rc) throws Exception {
        // Before a station is chosen, the first-choice layout is visible and has its own button;
        // afterwards the other layout's button opens the map.
        View choose = rc.get().findViewById(R.id.ly_return_car_first).getVisibility() == View.VISIBLE
                ? rc.get().findViewById(R.id.iv_return_car_first) : rc.get().findViewById(R.id.iv_return_car);
        tick();
        choose.performClick();
        // The map is built from the intent the rental screen started for a result, so its extras
        // are the ones the app sent.
        return Robolectric.buildActivity(CJViewMapCarStationActivity.class,
                shadowOf(rc.get()).getNextStartedActivityForResult().intent).setup().get();
    }

    /** The station's marker, its window; back on the rental screen. */
    private void chooseStation(ActivityController<CJActivityRentalCar> rc, String stationId) throws Exception {
        CJViewMapCarStationActivity st = stationMap(rc);
        Intent asked = st.getIntent();
        MapView map = st.findViewById(R.id.map);
        // Markers appear only after the map's station request answers.
        TestHost.until("the stations", () -> station(map, stationId) != null);
        tapMarker(map, station(map, stationId));
        assertTrue(station(map, stationId).isInfoWindowShown());
        // Tapping the info window chooses the station and finishes the map with a result.
        tapWindow(map, station(map, stationId));
        assertTrue(st.isFinishing());
        // Stopping the rental screen first and restarting it after receiveResult follows the order
        // in which Android returns from a result activity.
        rc.pause().stop();
        shadowOf(rc.get()).receiveResult(asked, shadowOf(st).getResultCode(), shadowOf(st).getResultIntent());
        rc.restart().start().resume();
        TestHost.settle();
    }

    /** 预定 -> 4209: the authentication screens; 预定 -> 4801: the dialog, the cashier, WeChat (unpaid); the test confirms the payment. */
    private void approveAndPayDeposit(ActivityController<CJActivityRentalCar> rc, String carId) throws Exception {
        // "1000.00元" on the rental screen becomes "¥ 1000.00", the form the cashier shows.
        String deposit = "¥ " + text(rc.get(), R.id.count).replace("元", "");
        reserve(rc);
        // The first booking is refused until the user is authenticated, and the app opens the
        // ID-card screen; TestHost.passAuthentication completes it.
        Intent auth = waitFor("the authentication screen", () -> started(CJViewShenFenZhengAuthenticationActivity.class));
        TestHost.passAuthentication(Robolectric.buildActivity(CJViewShenFenZhengAuthenticationActivity.class, auth).setup().get());
        reserve(rc);
        tipShows("会员押金不足,需充值");
        // button1 of the low-deposit dialog opens the cashier with this car and payType 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
        Intent toCashier = started(CJViewCashierDeskActivity.class);
        assertEquals(carId, toCashier.getStringExtra("carId"));
        assertEquals(1, toCashier.getIntExtra("payType", 0));
        Activity cashier = Robolectric.buildActivity(CJViewCashierDeskActivity.class, toCashier).setup().get();
        TestHost.until("the deposit amount", () -> deposit.equals(text(cashier, R.id.tv_pay_amount)));
        cashier.findViewById(R.id.btn_wx_pay).performClick();
        Intent wx = waitFor("WeChat", () -> started(WXPayEntryActivity.class));
        Activity paid = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        TestHost.settle();
        // No real payment happens, so the WeChat return screen shows the payment as cancelled and
        // the cashier stays open.
        assertEquals("支付已取消", text(paid, R.id.messageContent));
        assertFalse(cashier.isFinishing());
        // The test then marks the payment as paid through the prepayid that WeChat was handed.
        TestHost.SERVER.confirmPayment(wx.getStringExtra("_wxapi_payresp_prepayid"));
    }

    private static void reserve(ActivityController<CJActivityRentalCar> rc) throws Exception {
        tick();
        rc.get().findViewById(R.id.btn_saverorder).performClick();
        // settle() lets the booking request answer before the caller checks tips or screens.
        TestHost.settle();
    }

    @SuppressWarnings("unchecked")
    private static <T> T waitFor(String what, java.util.concurrent.Callable<T> value) throws Exception {
        // A one-element array, because the lambda cannot assign a local; it holds the last value
        // polled, and the value is returned once it is non-null.
        Object[] got = new Object[1];
        TestHost.until(what, () -> (got[0] = value.call()) != null);
        return (T) got[0];
    }

    /** The latest started screen of this class, or null. */
    private static Intent started(Class<?> screen) {
        // Drains the started-activity queue in order and returns the first intent of this class;
        // earlier intents are discarded, later ones stay queued, and null means the queue ran out.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private static void tipShows(String text) throws Exception {
        TestHost.until(text, () -> text.equals(tip()));
    }

    /** The text of the latest tip or dialog. */
    private static String tip() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Unlike dialogText in the other test, this does not check isShowing, and it returns null
        // when there is no dialog or the dialog has no message view.
        TextView t = d == null ? null : d.findViewById(R.id.message);
        return t == null ? null : t.getText().toString();
    }

    /** What the view draws (Robolectric's canvas keeps the rectangles). */
    private static ShadowLegacyCanvas drawn(View v) {
        // The bitmap takes the view's laid-out size; Bitmap.createBitmap throws if either side is
        // zero, so the view must have been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        return Shadow.extract(canvas);
    }

    private static Marker station(MapView map, String id) {
        for (Marker m : map.getMap().getMapScreenMarkers()) {
            // Only station markers (ReturnData objects) with this id match; null while the
            // stations have not arrived, so callers poll.
            if (m.getObject() instanceof ModelUseStation.ReturnData && id.equals(((ModelUseStation.ReturnData) m.getObject()).getId())) {
                return m;
            }
        }
        return null;
    }

    /** A request of the test's own as this user ({userId, token}); returns the returnData. */
    private static JsonElement as(String[] who, String action, String... keyValues) throws Exception {
        String[] all = java.util.Arrays.copyOf(keyValues, keyValues.length + 4);
        System.arraycopy(new String[]{"userId", who[0], "token", who[1]}, 0, all, keyValues.length, 4);
        // Returns only the returnData part of the answer, not returnFlag.
        return TestHost.call(action, all).get("returnData");
    }

    private static String field(JsonElement data, String name) {
        return data.getAsJsonObject().get(name).getAsString();
    }

    /** A second passes (the app ignores a second tap on the same button within one). */
    private static void tick() {
        // 1100 ms, a tenth of a second more than the guard, on the paused main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static String text(Activity a, int id) {
        // Searches the whole decor view, so views inside the activity's window are found by id.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static void tapMarker(MapView map, Marker marker) throws Exception {
        // Half the icon's height above the anchor point lands on the marker icon itself.
        tap(map, marker, marker.getIcons().get(0).getBitmap().getHeight() / 2);
    }

    private static void tapWindow(MapView map, Marker marker) throws Exception {
        // Ten pixels above the icon's top lands in the info window drawn over it.
        tap(map, marker, marker.getIcons().get(0).getBitmap().getHeight() + 10);
    }

    /** A finger on the map this many pixels above the marker's point. */
    private static void tap(MapView map, Marker marker, int above) throws Exception {
        Point p = map.getMap().getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        // Down and up at the same time and place make a tap, not a drag; settle then runs what the
        // tap started.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - above, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p.x, p.y - above, 0));
        TestHost.settle();
    }
}
