/*
 * Robolectric tests of the home screen against the backend that TestHost reaches. Each test
 * launches the app and asks TestHost.call for the same data the screen should show. It then taps
 * markers, buttons and tabs and checks the views and the next Activity started. setUp resets
 * TestHost and saves the amap.location property; tearDown restores it and cancels every order
 * placed by book(). The touch helpers work out marker icon boxes from the map projection and send
 * down/up events at uncovered pixels. The clock helpers step the main looper one task at a time,
 * so an animation that never ends cannot stall a test.
 */
package com.belnetor.jiexing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.belnetor.jiexing.business.Login.CJActivityLogin;
import com.belnetor.jiexing.business.Login.model.UserInfo;
import com.belnetor.jiexing.business.carrental.rentalcar.CJActivityRentalCar;
import com.belnetor.jiexing.business.person.view.CJActivityDepositRecord;
import com.belnetor.jiexing.business.person.view.CJActivityPersonCenter;
import com.belnetor.jiexing.business.person.view.CJActivitySecuritySetting;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordListActivity;
import com.belnetor.jiexing.business.person.view.CJViewOrderRecordTypeActivity;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerOpetationLogo;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.view.CJViewCarListActivity;
import com.belnetor.jiexing.mapview.view.dummy.AmapNaviActivity;
import com.belnetor.jiexing.mapview.viewmanager.CJViewControllerActivity;
import com.belnetor.jiexing.mapview.viewmanager.CJViewMapManager;
import com.belnetor.jiexing.util.GPSUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The home screen as the launcher opens it: the cars or piles near me, the car pager, the car list, the tabs. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Longitude comes first here: the same point is written LatLng(39.9087, 116.3975) below, and
     * the amap.location property takes latitude first.
     */
    private static final String HERE = "116.3975,39.9087"; // the default amap.location as the app sends it
    /**
     * Ids of the orders placed by book(); tearDown cancels each one.
     */
    private final List<String> orders = new ArrayList<>();
    /**
     * Set only by tests that log in. mine() reads it, so it must be set before book() or mine()
     * runs.
     */
    private UserInfo user;
    private String location;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        // Saved so that a test that moves the location can be undone in tearDown.
        location = System.getProperty("amap.location");
    }

    @After
    public void tearDown() throws Exception {
        // A property that was absent before must be cleared rather than set, to bring back that
        // absent state.
        if (location == null) System.clearProperty("amap.location");
        else System.setProperty("amap.location", location);
        for (String id : orders) { // the booked cars go back to their stations
            TestHost.call("order!cancelOrder.action", mine("orderId", id));
        }
    }

    // cars near me and the car pager; operator logos; walk to the car of the page shown
    @Test
    public void theCarsNearMeAreMarkersWithTheirCountAndATapShowsThemInThePager() throws Exception {
        Activity home = StartApp.launch();
        MapView map = home.findViewById(R.id.amap);
        // Markers are checked index by index against the same query the app makes, so the marker
        // order must follow the order of returnData.
        JsonArray near = TestHost.call("car!queryCarListByGps.action", "gps", HERE).getAsJsonArray("returnData");
        List<Marker> markers = carMarkers(map);
        assertEquals(near.size(), markers.size());
        Marker several = null, single = null;
        for (int i = 0; i < near.size(); i++) {
            ModelCar.ReturnData shown = (ModelCar.ReturnData) markers.get(i).getObject();
            // A marker's no field holds the number of cars at its station, written as a string.
            assertEquals(near.get(i).getAsJsonObject().getAsJsonArray("carList").size() + "", shown.getNo());
            assertEquals(onMap(shown.getGps()), markers.get(i).getPosition().toString());
            // Keeps one station with several cars and one with a single car for the taps below;
            // the data must contain both kinds.
            if (shown.getCarList().size() > 1) several = markers.get(i);
            else single = markers.get(i);
        }

        tapMarker(map, several);
        ModelCar.CarList car = ((ModelCar.ReturnData) several.getObject()).getCarList().get(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_select_bar).getVisibility());
        ViewPager pager = home.findViewById(R.id.viewpager);
        // The station tapped is expected to hold exactly two cars, one page each; page 0 shows its
        // first car.
        assertEquals(2, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals(car.getCarNb(), text(page, R.id.txt_carNb));
        assertEquals(car.getOperatorBriefName(), text(page, R.id.txt_operatorBriefName));
        // The layout splits these values across several views, which is why the texts end in "% ("
        // and " ".
        assertEquals(car.getElectricity() + "% (", text(page, R.id.tv_electricity));
        assertEquals(car.getRemainingMileage() + " ", text(page, R.id.tv_unit));
        // The expected distance is worked out as the app does it, after converting the car's gps
        // to GCJ-02: 850.4 m shows "距您 850m", and 1234 m shows "距您 1.2km".
        float m = AMapUtils.calculateLineDistance(new LatLng(39.9087, 116.3975),
                new LatLng(GPSUtil.getLatGcj02(car.getGps()), GPSUtil.getLngGcj02(car.getGps())));
        assertEquals("距您 " + (m < 1000 ? (int) m + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000)), text(page, R.id.tv_distance));
        assertEquals("30.00元/小时 + 0.80元/公里", text(page, R.id.tv_milestonesPayment));
        TestHost.until("the operator logo", () -> downloaded(page.findViewById(R.id.iv_operatorlogo)));
        // Reflection reads the private folder the logos are saved in, to find this operator's
        // file.
        Field dir = CJViewManagerOpetationLogo.class.getDeclaredField("OPERATION_URL"); // its folder (kept by the singleton)
        dir.setAccessible(true);
        File logo = new File(dir.get(CJViewManagerOpetationLogo.getInstance()) + car.getOperatorSn() + ".png");
        // Setting an old modification time lets the end of the test see whether the file was
        // written again.
        assertTrue(logo.setLastModified(1000));

        pager.setCurrentItem(1); // I swipe to the second car, close the pager with a tap on the map, choose a one-car station
        // A tap at (4, 4) lands on open map with no marker, which closes the pager.
        tap(map, 4, 4);
        assertEquals(View.GONE, home.findViewById(R.id.rl_select_bar).getVisibility());
        tapMarker(map, single);
        // The navigation button on the pager's first page should open walking directions to that
        // station's car.
        pager.getChildAt(0).findViewById(R.id.iv_daohang).performClick();
        assertWalkTo(home, ((ModelCar.ReturnData) single.getObject()).getCarList().get(0));
        assertEquals(View.GONE, home.findViewById(R.id.rl_select_bar).getVisibility());
        tapMarker(map, several); // its logo again: no second download
        assertTrue(downloaded(pager.getChildAt(0).findViewById(R.id.iv_operatorlogo)));
        // An unchanged time shows the logo came from the saved file and was not downloaded again.
        assertEquals(1000, logo.lastModified());
    }

    // no cars near
    @Test
    public void aPlaceWithoutCarsGivesNoMarkersAnEmptyListAndRefreshStillWorks() throws Exception {
        System.setProperty("amap.location", "31.2304,121.4737"); // Shanghai: no station of the seed within reach
        Activity home = StartApp.launch();
        MapView map = home.findViewById(R.id.amap);
        assertEquals(0, carMarkers(map).size());
        assertEquals(1, map.getMap().getMapScreenMarkers().size()); // only where I am

        home.findViewById(R.id.nav_right_btn).performClick();
        // The list is a separate Activity built from the Intent the home screen started; lc is
        // kept so the list can be paused and resumed.
        ActivityController<CJViewCarListActivity> lc = Robolectric.buildActivity(CJViewCarListActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        Activity list = lc.get();
        assertEquals(View.GONE, list.findViewById(R.id.lv_carList).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.nav_message_view).getVisibility());
        assertEquals("暂无数据", text(list.getWindow().getDecorView(), R.id.nav_message_text));

        // I walk to where cars are; the next fix comes; the list, shown again, has them
        System.setProperty("amap.location", "39.9087,116.3975");
        // 2.5 s of looper time lets the next location fix arrive; pause then resume shows the list
        // again, and the list is expected to fill.
        runClock(2500);
        lc.pause().resume();
        TestHost.until("the cars in the list", () -> list.findViewById(R.id.lv_carList).getVisibility() == View.VISIBLE
                && ((ListView) list.findViewById(R.id.lv_carList)).getAdapter().getCount() > 0);
        assertEquals(View.GONE, list.findViewById(R.id.nav_message_view).getVisibility());
        list.finish();

        // back on the map, the refresh icon has stopped turning, I tap it: the cars come
        View refresh = home.findViewById(R.id.location_loading);
        // The rotation is sampled before and after 500 ms of clock to show whether the refresh
        // animation has stopped.
        float turned = refresh.getRotation();
        runClock(500);
        assertEquals("the refresh icon still turns", turned, refresh.getRotation(), 0f);
        refresh.performClick();
        TestHost.until("the cars after 刷新", () -> carMarkers(map).size() > 0);
    }

    // the map stays where I move it while new fixes come
    @Test
    public void theMapStaysWhereIMoveItBetweenFixes() throws Exception {
        Activity home = StartApp.launch();
        AMap map = ((MapView) home.findViewById(R.id.amap)).getMap();
        LatLng elsewhere = new LatLng(39.95, 116.30);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(elsewhere, 15));
        runClock(4500); // two fixes
        // Compared as strings because the camera target is a new LatLng, not the object passed in.
        assertEquals(elsewhere.toString(), map.getCameraPosition().target.toString());
    }

    // a car whose own position is missing counts from its station
    @Test
    public void aCarWithoutItsOwnPositionIsSortedByItsStation() throws Exception {
        // Both stations share one latitude. The first lies 0.1025° of longitude east, about 8.7 km
        // away, and its car has an empty gps. The second car has its own position, 0.0025° east,
        // about 210 m away.
        ModelCar stations = new Gson().fromJson("{\"returnData\":[{\"gps\":\"116.5000,39.9087\",\"no\":\"1\",\"carList\":[{\"id\":\"far\",\"gps\":\"\"}]},"
                + "{\"gps\":\"116.4000,39.9087\",\"no\":\"1\",\"carList\":[{\"id\":\"near\",\"gps\":\"116.4000,39.9087\"}]}]}", ModelCar.class);
        CJViewMapManager manager = CJViewMapManager.newInstance();
        manager.carModelSort(stations, new LatLng(39.9087, 116.3975));
        assertEquals("near", manager.getCarListSort().get(0).getId());
        assertEquals("far", manager.getCarListSort().get(1).getId());
        // The far car's distance comes from its station's position, since it has none of its own.
        assertTrue(manager.getCarListSort().get(1).getDistance() > 8000);
    }

    // the home screen rebuilt (the phone turned): the map shows the cars, a tap shows them in the pager
    @Test
    public void aRebuiltHomeScreenShowsTheCarsAndThePager() throws Exception {
        ActivityController<CJViewControllerActivity> c = Robolectric.buildActivity(CJViewControllerActivity.class).setup();
        // Ten settle rounds let requests and map updates finish, both before and after recreate.
        for (int i = 0; i < 10; i++) TestHost.settle();
        c.recreate();
        for (int i = 0; i < 10; i++) TestHost.settle();
        MapView map = c.get().findViewById(R.id.amap);
        List<Marker> cars = carMarkers(map);
        assertTrue(cars.size() > 0);
        // The last marker is tapped because no marker is drawn after it, so none can cover it.
        tapMarker(map, cars.get(cars.size() - 1));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.rl_select_bar).getVisibility());
    }

    // the 充电 tab
    @Test
    public void theChargingTabShowsThePilesNearMe() throws Exception {
        Activity home = StartApp.launch();
        MapView map = home.findViewById(R.id.amap);
        View title = home.getWindow().getDecorView();
        home.findViewById(R.id.navigation_dashboard).performClick();
        JsonArray piles = TestHost.call("stake!queryChargingPileList.action", "gps", HERE).getAsJsonArray("returnData");
        // Waits until the car markers are gone and the map holds only the location marker plus one
        // marker per pile.
        runClockUntil("the piles", () -> carMarkers(map).isEmpty() && map.getMap().getMapScreenMarkers().size() == 1 + piles.size());
        List<String> shown = new ArrayList<>();
        for (Marker m : map.getMap().getMapScreenMarkers()) shown.add(m.getPosition().toString());
        // Positions are compared as converted LatLng strings, since the map shows GCJ-02
        // coordinates.
        for (JsonElement p : piles) assertTrue(shown.contains(onMap(p.getAsJsonObject().get("gps").getAsString())));
        assertEquals("充电", text(title, R.id.nav_title));
        assertEquals(View.GONE, home.findViewById(R.id.nav_right_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rel_loading).getVisibility());
    }

    // the car list; the logos in it; walk to a car
    @Test
    public void theListButtonShowsEveryCarByDistanceWithRentAndWalk() throws Exception {
        Activity home = StartApp.launch();
        home.findViewById(R.id.nav_right_btn).performClick();
        Activity list = Robolectric.buildActivity(CJViewCarListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.lv_carList);
        int cars = 0;
        // The list shows every car of every station, so the expected count adds up the carList
        // sizes.
        for (JsonElement s : TestHost.call("car!queryCarListByGps.action", "gps", HERE).getAsJsonArray("returnData")) {
            cars += s.getAsJsonObject().getAsJsonArray("carList").size();
        }
        assertEquals(cars, rows.getAdapter().getCount());
        // Nearest first: each row's distance is no larger than the next row's.
        for (int i = 1; i < cars; i++) assertTrue(distance(rows, i - 1) <= distance(rows, i));
        View first = rows.getChildAt(0);
        ModelCar.CarList nearest = (ModelCar.CarList) rows.getAdapter().getItem(0);
        assertEquals(nearest.getCarNb(), text(first, R.id.tv_carNb));
        // label() reads the text shown beside the button in the same row.
        assertEquals("租", label(first.findViewById(R.id.btn_carental)));
        assertEquals("导航", label(first.findViewById(R.id.iv_daohang)));
        TestHost.until("every operator's logo", () -> {
            boolean all = true;
            for (int i = 0; i < rows.getChildCount(); i++) all &= downloaded(rows.getChildAt(i).findViewById(R.id.iv_operatorlogo));
            return all;
        });
        first.findViewById(R.id.iv_daohang).performClick();
        assertWalkTo(list, nearest);
        first.findViewById(R.id.btn_carental).performClick();
        assertEquals(CJActivityRentalCar.class.getName(), next(list));
    }

    // logged out: the window over where I am and the 我的 tab ask me to log in
    @Test
    public void loggedOutTheWindowAndMyTabOpenTheLogin() throws Exception {
        Activity home = StartApp.launch();
        MapView map = home.findViewById(R.id.amap);
        // Logged out, the location marker's window is open and titled with the login prompt.
        assertTrue(me(map).isInfoWindowShown());
        assertEquals("请登录", me(map).getTitle());
        tapWindow(map, me(map));
        assertEquals(CJActivityLogin.class.getName(), next(home));

        myTab(home);
        assertEquals(home.getString(R.string.LOGIN_UNLOGIN), text(home.getWindow().getDecorView(), R.id.member_nickname));
        assertEquals(View.GONE, home.findViewById(R.id.navigation_view).getVisibility());
        home.findViewById(R.id.ry_order_record).performClick();
        assertEquals(CJActivityLogin.class.getName(), next(home));
    }

    // logged in: the window counts my active orders and opens them; the 我的 tab shows me and opens my screens
    @Test
    public void loggedInTheWindowCountsMyOrdersAndMyTabShowsMe() throws Exception {
        // Log in first: book() and mine() use this user's id and token.
        user = TestHost.loggedInUser();
        book("C001", "C003");
        // A 60×40 JPEG is uploaded as the head picture; its width is checked later to show the
        // avatar displays this picture.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        TestHost.upload("user!uploadHeadPicture.action", "headPicture", jpeg.toByteArray(), mine());
        Activity home = StartApp.launch();
        MapView map = home.findViewById(R.id.amap);
        // The two active orders are the two cars booked above.
        TestHost.until("the order count", () -> "2个正在进行的订单".equals(me(map).getTitle()) && me(map).isInfoWindowShown());
        tapWindow(map, me(map));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(CJViewOrderRecordListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("当前订单", intent.getStringExtra("orderType"));
        ListView rows = Robolectric.buildActivity(CJViewOrderRecordListActivity.class, intent).setup().get().findViewById(R.id.lv_order_list);
        TestHost.until("my two orders", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);

        myTab(home);
        assertEquals(user.getNickName(), text(home.getWindow().getDecorView(), R.id.member_nickname));
        ImageView avatar = home.findViewById(R.id.member_avator);
        TestHost.until("my picture", () -> avatar.getDrawable() instanceof RoundedDrawable
                && ((RoundedDrawable) avatar.getDrawable()).getSourceBitmap().getWidth() == 60);
        // Pairs of a view id and the Activity class its click should start, read two entries at a
        // time.
        Object[] entries = {R.id.memberCenter, CJActivityPersonCenter.class, R.id.ry_order_record, CJViewOrderRecordTypeActivity.class,
                R.id.ry_deposit_record, CJActivityDepositRecord.class, R.id.ry_security_setting, CJActivitySecuritySetting.class};
        for (int i = 0; i < entries.length; i += 2) {
            home.findViewById((Integer) entries[i]).performClick();
            assertEquals(((Class<?>) entries[i + 1]).getName(), next(home));
        }
    }

    // back twice within 2 s leaves the app
    @Test
    public void backOnceWarnsBackTwiceWithinTwoSecondsLeaves() throws Exception {
        Activity home = StartApp.launch();
        assertEquals(View.GONE, home.findViewById(R.id.nav_left_btn).getVisibility()); // no 返回 on the home screen
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Real time past the 2-second window, so the next back press counts as a first press
        // again.
        Thread.sleep(2100);
        // Reset so the check below sees a new toast, not the one from before.
        ShadowToast.reset();
        back(home); // too late: it warns again
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // Every other permission is allowed so the test can carry on; only exit becomes an
        // exception carrying the exit status.
        System.setSecurityManager(new SecurityManager() { // the app ends its process: stop it here
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            back(home);
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Restored in finally so later tests run without this manager.
            System.setSecurityManager(before);
        }
        assertTrue(home.isFinishing());
    }

    // ---- helpers ----

    /** Books the cars for the logged-in user through the stand-in's checks: approval, a confirmed deposit, saveOrder. */
    private void book(String... carIds) throws Exception {
        // Each code in this list is sent once as imgType with a three-byte image, before the two
        // approval records are saved.
        for (String picture : new String[]{"1001", "1002", "1003", "2001", "2002"}) {
            TestHost.upload("approve!uploadApprovePicture.action", "image", new byte[]{1, 2, 3}, mine("imgType", picture, "operatorSn", ""));
        }
        TestHost.call("approve!saveApproveData.action", mine("approveType", "1000", "operatorSn", "", "userName", "张三", "idNb", "11010119900307001X"));
        TestHost.call("approve!saveApproveData.action",
                mine("approveType", "2000", "operatorSn", "", "driverNb", "110101199003070011", "validityDriverDate", "2031-01-01"));
        // The deposit's prepayid is confirmed directly on TestHost.SERVER, without going through
        // any payment screen.
        TestHost.SERVER.confirmPayment(TestHost.call("deposit!rechargeDeposit.action", mine("operatorSn", "OP1001"))
                .getAsJsonObject("returnData").get("prepayid").getAsString());
        for (String car : carIds) {
            // Each order id is kept so tearDown can cancel it.
            orders.add(TestHost.call("order!saveOrder.action", mine("orderBo.carId", car, "orderBo.endStationId", "ST03"))
                    .getAsJsonObject("returnData").get("orderId").getAsString());
        }
    }

    /**
     * Gives a flat list of alternating keys and values: mine("orderId", "7") becomes orderId, 7,
     * userId, the user's id, token, the user's token.
     */
    private String[] mine(String... keyValues) { // with the logged-in user's credentials
        List<String> all = new ArrayList<>(Arrays.asList(keyValues));
        Collections.addAll(all, "userId", "" + user.getUserId(), "token", user.getToken());
        return all.toArray(new String[0]);
    }

    private static void myTab(Activity home) throws Exception {
        home.findViewById(R.id.navigation_notifications).performClick();
        // Waits until the nickname view is shown, because the tab switches only after a real-time
        // delay.
        runClockUntil("我的", () -> home.findViewById(R.id.member_nickname) != null && home.findViewById(R.id.member_nickname).isShown());
    }

    private static String next(Activity from) {
        // Removes the next started Intent, so successive calls check the started activities in the
        // order they were started.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void assertWalkTo(Activity from, ModelCar.CarList car) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AmapNaviActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(AmapNaviActivity.NaviWay.WALK, intent.getSerializableExtra("NAVI_WAY"));
        Activity navi = Robolectric.buildActivity(AmapNaviActivity.class, intent).setup().get();
        // The navigation screen's first marker is taken as the destination.
        Marker end = ((MapView) navi.findViewById(R.id.map)).getMap().getMapScreenMarkers().get(0);
        assertEquals(onMap(car.getGps()), end.getPosition().toString());
    }

    private static String onMap(String gps) {
        return new LatLng(GPSUtil.getLatGcj02(gps), GPSUtil.getLngGcj02(gps)).toString();
    }

    private static void back(Activity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static float distance(ListView rows, int i) {
        return ((ModelCar.CarList) rows.getAdapter().getItem(i)).getDistance();
    }

    private static String label(View button) {
        // The label is the second child of the button's parent.
        return ((TextView) ((ViewGroup) button.getParent()).getChildAt(1)).getText().toString();
    }

    /** The logo shows a picture, not the app's placeholder for a logo it does not have. */
    private static boolean downloaded(ImageView logo) {
        // Compares bitmap identity with the placeholder; RoundedDrawable wraps a bitmap, so its
        // source bitmap is the one compared.
        Bitmap placeholder = ((BitmapDrawable) logo.getResources().getDrawable(R.mipmap.xiaoyunyingshanglogo)).getBitmap();
        return logo.getDrawable() instanceof RoundedDrawable && ((RoundedDrawable) logo.getDrawable()).getSourceBitmap() != placeholder;
    }

    private static List<Marker> carMarkers(MapView map) {
        List<Marker> list = new ArrayList<>();
        // Station markers carry a ModelCar.ReturnData object; the location marker and pile markers
        // do not.
        for (Marker m : map.getMap().getMapScreenMarkers()) if (m.getObject() instanceof ModelCar.ReturnData) list.add(m);
        return list;
    }

    private static Marker me(MapView map) {
        // The location marker has a title but no object.
        for (Marker m : map.getMap().getMapScreenMarkers()) if (m.getObject() == null && m.getTitle() != null) return m;
        throw new AssertionError("no location marker");
    }

    private static Rect iconRect(MapView map, Marker m, int slack) {
        // The box is centred on the marker position and reaches up from it by the icon's height,
        // widened by slack on every side: a 40×50 icon at (200, 300) with slack 10 gives (170,
        // 240, 230, 310).
        Point p = map.getMap().getProjection().toScreenLocation(m.getPosition());
        Bitmap icon = m.getIcons().get(0).getBitmap();
        return new Rect(p.x - icon.getWidth() / 2 - slack, p.y - icon.getHeight() - slack, p.x + icon.getWidth() / 2 + slack, p.y + slack);
    }

    /** Taps the marker where neither a marker drawn over it nor an open info window covers its icon. */
    private static void tapMarker(MapView map, Marker target) throws Exception {
        List<Marker> all = map.getMap().getMapScreenMarkers();
        List<Rect> over = new ArrayList<>();
        // Markers after the target in the list are drawn over it, so their icons plus a 10 px
        // margin are avoided.
        for (Marker m : all.subList(all.indexOf(target) + 1, all.size())) over.add(iconRect(map, m, 10));
        for (Marker m : all) {
            Rect icon = iconRect(map, m, 0); // an open window sits above its marker's icon
            // An open window is taken as a box 160 px wide, from 50 px above the icon's top to 6
            // px below it.
            if (m.isInfoWindowShown()) over.add(new Rect(icon.centerX() - 80, icon.top - 50, icon.centerX() + 80, icon.top + 6));
        }
        Rect r = iconRect(map, target, 0);
        // Scans from the bottom of the icon upward in 2 px steps and taps the first point that
        // lies outside every covering box.
        for (int y = r.bottom - 2; y > r.top; y -= 2) {
            next:
            for (int x = r.left + 2; x < r.right; x += 2) {
                for (Rect o : over) if (o.contains(x, y)) continue next;
                tap(map, x, y);
                return;
            }
        }
        fail("the marker is covered");
    }

    private static void tapWindow(MapView map, Marker marker) throws Exception {
        Rect icon = iconRect(map, marker, 0);
        // 10 px above the icon's top falls inside the open info window.
        tap(map, icon.centerX(), icon.top - 10);
    }

    /** A finger on the screen at this point of the map (a view over the map, as the pager, gets it first). */
    private static void tap(MapView map, int x, int y) throws Exception {
        int[] at = new int[2];
        // The map's offset in the window turns map coordinates into coordinates of the root view.
        map.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        map.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + at[0], y + at[1], 0));
        map.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + at[0], y + at[1], 0));
        TestHost.settle();
    }

    /** Lets the main looper's clock run, task by task (an animation that never ends must not hold it for ever). */
    private static void runClock(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        // At most 5000 tasks per call, so a task that keeps scheduling itself cannot loop for
        // ever.
        for (int i = 0; i < 5000; i++) {
            long next = main.getNextScheduledTaskTime().toMillis();
            // Zero means nothing is scheduled, and a task due after end is left for a later call.
            if (next == 0 || next > end) break;
            main.runOneTask();
        }
        // The clock is moved forward to exactly end even when fewer tasks ran, so code that
        // depends on timing sees the full span pass.
        if (SystemClock.uptimeMillis() < end) ShadowSystemClock.advanceBy(Duration.ofMillis(end - SystemClock.uptimeMillis()));
    }

    /** Runs the clock and real time (a tab switches 250 ms of real time after the tap) until the condition holds. */
    private static void runClockUntil(String what, TestHost.Condition condition) throws Exception {
        // Up to 300 rounds of 50 ms looper time plus 50 ms of real sleep, about 15 s of real time,
        // before the test fails.
        for (int i = 0; i < 300; i++) {
            runClock(50);
            Thread.sleep(50);
            if (condition.met()) return;
        }
        fail("timed out waiting for " + what);
    }
}
