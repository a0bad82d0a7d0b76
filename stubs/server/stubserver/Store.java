/*
 * Holds all server state in memory. The constructor loads seed.json from the classpath next to
 * RentalServer, or from the source folder when that resource is absent. It indexes operators,
 * stations and cars by id and places each car at its station's gps and address. The maps of users,
 * SMS and auth codes, orders and prepays start empty, and the actions sharing this one instance
 * fill them. The static helpers format money to two decimals and numbers to at most one decimal,
 * format times as yyyy-MM-dd HH:mm, make random hex and digit strings, and give the great-circle
 * distance on a 6371 km sphere.
 */
package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The stand-in's state in memory: the seed (operators, stations, cars, piles) and what requests make. */
class Store {

    static class Operator {
        String operatorSn, briefName, color;
        BigDecimal deposit; // what a user must hold with this operator to book
    }

    static class Station {
        String id, name, address, gps, operatorSn;
    }

    static class Car {
        String id, carNb, carModel, operatorSn, stationId, pin, dhType;
        String timeCharges, timeUnit, milestonesPayment, milesUnit;
        int electricity;
        double remainingMileage, maxMileage;
        Map<String, String> functions; // oc, lc, md, dh, bc: "0" = available
        // state: the car stands at its station until a trip ends somewhere else
        String gps, address, orderId;
        boolean doorsOpen, ignition;
    }

    static class Pile {
        String id, brand, type, status, chargeringNb, operatorSn, address, gps;
    }

    static class User {
        int id;
        String phoneNb, password, token;
        final Map<String, String> profile = new LinkedHashMap<>();
        byte[] head;
        String headType;
        int headVersion;
        final Map<String, Approval> approvals = new LinkedHashMap<>(); // by operatorSn, "" = for every operator
        final Map<String, Deposit> deposits = new LinkedHashMap<>();    // by operatorSn
    }

    static class Approval {
        final Set<String> pictures = new HashSet<>();
        final Map<String, String> fields = new HashMap<>();
    }

    static class Deposit {
        BigDecimal active = BigDecimal.ZERO, frozen = BigDecimal.ZERO;
        final List<Map<String, Object>> rows = new ArrayList<>();
    }

    static class Order {
        String id, carId, operatorSn, endStationId, status, takenGps;
        int userId, minutes;
        double km;
        LocalDateTime created, started;
        BigDecimal timeCost = BigDecimal.ZERO, milesCost = BigDecimal.ZERO, count = BigDecimal.ZERO;
    }

    static class Prepay {
        String id, orderId, operatorSn; // one of orderId (order payment) / operatorSn (deposit recharge)
        int userId;
        BigDecimal amount;
        boolean paid;
    }

    private static class Seed {
        List<Operator> operators;
        List<Station> stations;
        List<Car> cars;
        List<Pile> piles;
        Map<String, String> pay;
    }

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String[] PROFILE = {"phoneNb", "accountNb", "nickName", "sex", "birthDay", "email", "qqNb",
            "wecatNb", "city", "address", "company", "job"};
    private static final SecureRandom RANDOM = new SecureRandom();

    final Map<String, Operator> operators = new LinkedHashMap<>();
    final Map<String, Station> stations = new LinkedHashMap<>();
    final Map<String, Car> cars = new LinkedHashMap<>();
    final List<Pile> piles;
    final Map<String, String> pay;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, String> smsOutbox = new HashMap<>(); // phone -> last code sent
    final Map<String, String> smsCodes = new HashMap<>();  // phone -> the code not yet checked
    final Map<String, String> authCodes = new HashMap<>(); // phone -> code handed out by checkVerifyCode
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Prepay> prepays = new LinkedHashMap<>();
    int orderSeq;

    Store() {
        Seed seed = load();
        for (Operator o : seed.operators) operators.put(o.operatorSn, o);
        for (Station s : seed.stations) stations.put(s.id, s);
        for (Car c : seed.cars) {
            Station s = stations.get(c.stationId);
            c.gps = s.gps;
            c.address = s.address;
            cars.put(c.id, c);
        }
        piles = seed.piles;
        pay = seed.pay;
    }

    private static Seed load() {
        try {
            InputStream in = RentalServer.class.getResourceAsStream("seed.json");
            if (in == null) in = Files.newInputStream(Paths.get("stubs/server/stubserver/seed.json")); // run alone
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, Seed.class);
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    User userByPhone(String phoneNb) {
        for (User u : users.values()) if (u.phoneNb.equals(phoneNb)) return u;
        return null;
    }

    Operator operator(String sn) throws Fail {
        Operator o = operators.get(sn);
        if (o == null) throw new Fail(4001);
        return o;
    }

    Car car(String id) throws Fail {
        Car c = cars.get(id);
        if (c == null) throw new Fail(4301);
        return c;
    }

    Deposit deposit(User u, String operatorSn) {
        return u.deposits.computeIfAbsent(operatorSn, k -> new Deposit());
    }

    // ---- small helpers ----

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** A number without needless decimals: 320.0 -> "320", 12.345 -> "12.3". */
    static String num(double v) {
        return BigDecimal.valueOf(v).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    /** "lng,lat" -> {lng, lat}; 3000 when it is not such a pair. */
    static double[] gps(String gps) throws Fail {
        String[] p = gps.split(",");
        try {
            if (p.length == 2) return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(3000);
    }

    /** Great-circle distance in km between two "lng,lat" points. */
    static double km(String a, String b) throws Fail {
        double[] p = gps(a), q = gps(b);
        double dLat = Math.toRadians(q[1] - p[1]), dLng = Math.toRadians(q[0] - p[0]);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(p[1])) * Math.cos(Math.toRadians(q[1])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }
}
