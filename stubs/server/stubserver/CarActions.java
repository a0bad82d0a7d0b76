/*
 * Answers the rental app's car, order and bill requests from the in-memory Store instead of a real
 * rental back end. No car is contacted: each command only changes flags on the Store's car record
 * and prints a line. A trip is billed from elapsed time and the straight-line distance between
 * pickup and return station.
 */
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Store.map;
import static stubserver.Store.money;
import static stubserver.Store.num;

/** The map (cars, stations, piles, logos), orders, commands to a car, and the bill of a trip. */
class CarActions {

    private static final double NEAR_KM = 10;
    private static final int HOLD_MINUTES = 15; // how long a booked car waits for its user
    private static final Set<String> OPTIONS = Set.of("md", "oc", "lc", "dh", "bc");

    private final Store store;

    CarActions(Store store) {
        this.store = store;
    }

    // ---- what a logged-out user sees ----

    Object queryCarListByGps(Req r) throws Fail {
        String here = r.need("gps");
        Map<Store.Station, Double> distance = new HashMap<>();
        for (Store.Station s : store.stations.values()) {
            double d = Store.km(here, s.gps);
            if (d <= NEAR_KM && !freeCars(s).isEmpty()) distance.put(s, d);
        }
        List<Store.Station> near = new ArrayList<>(distance.keySet());
        near.sort(Comparator.comparing(distance::get));
        List<Object> rows = new ArrayList<>();
        for (Store.Station s : near) {
            List<Object> list = new ArrayList<>();
            for (Store.Car c : freeCars(s)) list.add(carFields(c));
            rows.add(map("gps", s.gps, "isPolymerization", list.size() > 1 ? "1" : "0", "no", "" + list.size(),
                    "carList", list));
        }
        return rows;
    }

    Object queryChargingPileList(Req r) throws Fail {
        String here = r.need("gps");
        List<Object> rows = new ArrayList<>();
        for (Store.Pile p : store.piles) {
            if (Store.km(here, p.gps) > NEAR_KM) continue;
            rows.add(map("id", p.id, "brand", p.brand, "type", p.type, "status", p.status, "chargeringNb", p.chargeringNb,
                    "operatorSn", p.operatorSn, "operatorBriefName", store.operators.get(p.operatorSn).briefName,
                    "address", p.address, "gps", p.gps));
        }
        return rows;
    }

    Object queryCarById(Req r) throws Fail {
        Store.Car c = store.car(r.need("carId"));
        Map<String, Object> m = carFields(c);
        m.put("maxMileage", num(c.maxMileage));
        m.put("deposit", money(store.operators.get(c.operatorSn).deposit));
        return m;
    }

    Object queryCanUseStationByCar(Req r) throws Fail {
        Store.Car c = store.car(r.need("carId"));
        List<Object> rows = new ArrayList<>();
        for (Store.Station s : store.stations.values()) {
            if (s.operatorSn.equals(c.operatorSn)) rows.add(map("id", s.id, "name", s.name, "address", s.address, "gps", s.gps));
        }
        return rows;
    }

    /** The operator's logo: a plain square in its colour, as PNG bytes. */
    Object queryOperatorLogo(Req r) throws Fail {
        Store.Operator o = store.operator(r.need("operatorSn"));
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(o.color));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new RentalServer.Bytes(out.toByteArray(), "image/png");
    }

    // ---- orders ----

    Object saveOrder(Req r) throws Fail {
        Store.User u = r.user();
        Store.Car c = store.car(r.need("orderBo.carId"));
        Store.Operator o = store.operators.get(c.operatorSn);
        if (!UserActions.approved(u, o.operatorSn)) throw new Fail(4209);
        if (store.deposit(u, o.operatorSn).active.compareTo(o.deposit) < 0) throw new Fail(4801);
        if (c.orderId != null) throw new Fail(4605);
        Store.Station end = store.stations.get(r.p("orderBo.endStationId"));
        if (end == null || !end.operatorSn.equals(o.operatorSn)) throw new Fail(4401);
        Store.Order order = new Store.Order();
        order.created = LocalDateTime.now();
        order.id = order.created.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", ++store.orderSeq);
        order.userId = u.id;
        order.carId = c.id;
        order.operatorSn = o.operatorSn;
        order.endStationId = end.id;
        order.status = "200";
        store.orders.put(order.id, order);
        c.orderId = order.id;
        return map("orderId", order.id);
    }

    Object queryActiveOrderNb(Req r) throws Fail {
        Store.User u = r.user();
        int n = 0;
        for (Store.Order o : store.orders.values()) if (o.userId == u.id && isActive(o)) n++;
        return map("activeOrderNb", "" + n);
    }

    Object queryOrderList(Req r) throws Fail {
        Store.User u = r.user();
        String complete = r.need("isComplete");
        Set<String> wanted = complete.equals("0") ? Set.of("200", "201", "300")
                : complete.equals("1") ? Set.of("400", "401", "402", "500") : null;
        if (wanted == null) throw new Fail(3000);
        List<Object> rows = new ArrayList<>();
        for (Store.Order o : store.orders.values()) {
            if (o.userId != u.id || !wanted.contains(o.status)) continue;
            Store.Car c = store.cars.get(o.carId);
            rows.add(0, map("orderId", o.id, "orderStatus", o.status, "operatorSn", o.operatorSn,
                    "operatorBriefName", store.operators.get(o.operatorSn).briefName,
                    "createTime", o.created.format(Store.TIME), "count", money(o.count), "carNb", c.carNb));
        }
        return rows;
    }

    Object queryActiveOrderDetail(Req r) throws Fail {
        Store.Order o = activeOrder(r);
        Store.Car c = store.cars.get(o.carId);
        Store.Station end = store.stations.get(o.endStationId);
        return map("orderId", o.id, "carNb", c.carNb, "carModel", c.carModel, "carAddress", c.address, "carGps", c.gps,
                "electricity", "" + c.electricity, "remainingMileage", num(c.remainingMileage), "count", money(o.count),
                "getCarTime", (o.started != null ? o.started : o.created).format(Store.TIME),
                "expectedLatestGetcarTimes", o.created.plusMinutes(HOLD_MINUTES).format(Store.TIME),
                "locationTypeOrGps", c.gps, "operatorSn", o.operatorSn,
                "operatorBriefName", store.operators.get(o.operatorSn).briefName,
                "stationName", end.name, "stationAddress", end.address, "stationGps", end.gps);
    }

    Object queryOrderDetail(Req r) throws Fail {
        Store.Order o = ownOrder(r);
        Store.Car c = store.cars.get(o.carId);
        return map("orderStatus", o.status, "orderId", o.id, "operatorSn", o.operatorSn,
                "operatorBriefName", store.operators.get(o.operatorSn).briefName, "carNb", c.carNb, "carModel", c.carModel,
                "count", money(o.count), "time", "" + billedTime(o, c), "timeUnit", c.timeUnit,
                "miles", num(o.km), "milesUnit", c.milesUnit,
                "orderStartTime", (o.started != null ? o.started : o.created).format(Store.TIME),
                "returnStationName", store.stations.get(o.endStationId).name);
    }

    Object cancelOrder(Req r) throws Fail {
        Store.Order o = ownOrder(r);
        if (!o.status.equals("200")) throw new Fail(4603);
        o.status = "400";
        store.cars.get(o.carId).orderId = null;
        return map();
    }

    // ---- commands to the car of a booked or running order ----

    Object queryCarFunction(Req r) throws Fail {
        Store.Order o = activeOrder(r);
        Store.Car c = store.cars.get(o.carId);
        Map<String, Object> m = map();
        for (String f : List.of("oc", "lc", "md", "dh", "bc")) m.put(f, c.functions.getOrDefault(f, "1"));
        m.put("dhType", c.dhType);
        m.put("operatorSn", c.operatorSn);
        return m;
    }

    Object operationCar(Req r) throws Fail {
        String option = r.p("option");
        if (!OPTIONS.contains(option)) throw new Fail(4305);
        Store.Order o = activeOrder(r);
        Store.Car c = store.cars.get(o.carId);
        if (option.equals("dh") && "1001".equals(c.dhType)) {
            if (r.p("pin").isEmpty()) throw new Fail(4306);
            if (!r.p("pin").equals(c.pin)) throw new Fail(4307);
        }
        if ((option.equals("oc") || option.equals("dh")) && o.started == null) { // the trip starts
            o.status = "201";
            o.started = LocalDateTime.now();
            o.takenGps = c.gps;
        }
        switch (option) {
            case "oc": c.doorsOpen = true; break;
            case "lc": c.doorsOpen = false; break;
            case "dh": c.ignition = true; break;
            case "bc": endTrip(o, c); break;
            default: break; // md: the horn leaves no state
        }
        System.out.println("[server stand-in] car " + c.id + " " + option + ": doors " + (c.doorsOpen ? "open" : "locked")
                + ", ignition " + (c.ignition ? "on" : "off") + ", order " + o.id + " " + o.status);
        return map();
    }

    /**
     * The car goes to the return station; the bill is the minutes and the straight-line distance at the car's prices.
     * A trip ended before the car was opened or started bills nothing and the car stays (a zero-amount order).
     */
    private void endTrip(Store.Order o, Store.Car c) throws Fail {
        LocalDateTime now = LocalDateTime.now();
        if (o.started == null) {
            o.status = "300";
            c.orderId = null;
            return;
        }
        Store.Station end = store.stations.get(o.endStationId);
        long seconds = Duration.between(o.started, now).getSeconds();
        // Elapsed seconds are rounded up to whole minutes, with a minimum of 1: 61 s gives (61 +
        // 59) / 60 = 2 minutes, and 0 s gives 1.
        o.minutes = (int) Math.max(1, (seconds + 59) / 60);
        o.km = Store.km(o.takenGps, end.gps);
        o.timeCost = new BigDecimal(c.timeCharges).multiply(BigDecimal.valueOf(billedTime(o, c))).setScale(2, RoundingMode.HALF_UP);
        o.milesCost = new BigDecimal(c.milestonesPayment).multiply(new BigDecimal(num(o.km))).setScale(2, RoundingMode.HALF_UP);
        o.count = o.timeCost.add(o.milesCost);
        o.status = "300";
        c.remainingMileage = Math.max(0, c.remainingMileage - o.km);
        c.electricity = (int) Math.round(100 * c.remainingMileage / c.maxMileage);
        // The car is placed at the return station whatever position it was taken from, because
        // nothing reports where the car really is.
        c.stationId = end.id;
        c.gps = end.gps;
        c.address = end.address;
        c.doorsOpen = false;
        c.ignition = false;
        c.orderId = null;
    }

    Object queryCompleteOrderCharging(Req r) throws Fail {
        Store.Order o = ownOrder(r);
        if (!o.status.equals("300") && !o.status.equals("500")) throw new Fail(4603);
        return map("totalCost", money(o.count), "listDetail", List.of(
                map("type", 0, "typeText", "时长费", "cost", money(o.timeCost)),
                map("type", 1, "typeText", "里程费", "cost", money(o.milesCost))));
    }

    // ---- helpers ----

    /** Minutes when the car is priced per minute ("m"), else started hours. */
    private static long billedTime(Store.Order o, Store.Car c) {
        return "m".equals(c.timeUnit) ? o.minutes : (o.minutes + 59) / 60;
    }

    static boolean isActive(Store.Order o) {
        return o.status.equals("200") || o.status.equals("201");
    }

    /** The signed-in user's order named by orderId (4606 when it is not theirs). */
    Store.Order ownOrder(Req r) throws Fail {
        Store.User u = r.user();
        Store.Order o = store.orders.get(r.p("orderId"));
        if (o == null || o.userId != u.id) throw new Fail(4606);
        return o;
    }

    /** The user's order, booked or running: 4607 when the trip has ended, 4603 when it was cancelled. */
    private Store.Order activeOrder(Req r) throws Fail {
        Store.Order o = ownOrder(r);
        if (o.status.equals("300") || o.status.equals("500")) throw new Fail(4607);
        if (!isActive(o)) throw new Fail(4603);
        return o;
    }

    private List<Store.Car> freeCars(Store.Station s) {
        List<Store.Car> list = new ArrayList<>();
        for (Store.Car c : store.cars.values()) if (s.id.equals(c.stationId) && c.orderId == null) list.add(c);
        return list;
    }

    private Map<String, Object> carFields(Store.Car c) {
        return map("id", c.id, "carNb", c.carNb, "carModel", c.carModel, "operatorSn", c.operatorSn,
                "operatorBriefName", store.operators.get(c.operatorSn).briefName, "electricity", "" + c.electricity,
                "remainingMileage", num(c.remainingMileage), "timeCharges", c.timeCharges, "timeUnit", c.timeUnit,
                "milestonesPayment", c.milestonesPayment, "milesUnit", c.milesUnit, "gps", c.gps, "address", c.address);
    }
}
