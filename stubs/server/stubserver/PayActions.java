package stubserver;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static stubserver.Store.map;
import static stubserver.Store.money;

/**
 * Payments and deposits. Nothing counts as paid until the payment provider confirms the prepay record
 * (RentalServer.confirmPayment, called by tests only); only a zero-amount order settles without it.
 */
class PayActions {

    private final Store store;
    private final CarActions cars;
    private final byte[] signKey = Store.hex(16).getBytes(StandardCharsets.UTF_8); // the merchant's key, new each start

    PayActions(Store store, CarActions cars) {
        this.store = store;
        this.cars = cars;
    }

    Object payZeroOrder(Req r) throws Fail {
        Store.Order o = cars.ownOrder(r);
        if (o.status.equals("300") && o.count.signum() == 0) o.status = "500";
        if (!o.status.equals("300") && !o.status.equals("500")) throw new Fail(4603);
        return map("status", o.status.equals("500") ? 1 : 0);
    }

    Object payOrder(Req r) throws Fail {
        Store.Order o = cars.ownOrder(r);
        if (!o.status.equals("300") || o.count.signum() == 0) throw new Fail(4603);
        return prepay(o.userId, o.id, null, o.count);
    }

    Object rechargeDeposit(Req r) throws Fail {
        Store.User u = r.user();
        Store.Operator op = store.operator(r.need("operatorSn"));
        return prepay(u.id, null, op.operatorSn, op.deposit);
    }

    /** A prepay record, and the parameters the app hands to WeChat to pay it. */
    private Map<String, Object> prepay(int userId, String orderId, String operatorSn, BigDecimal amount) {
        Store.Prepay p = new Store.Prepay();
        // The prepay id is made up here, as "wx" plus random hex, rather than obtained from
        // WeChat's order API.
        p.id = "wx" + Store.hex(14);
        p.userId = userId;
        p.orderId = orderId;
        p.operatorSn = operatorSn;
        p.amount = amount;
        store.prepays.put(p.id, p);
        Map<String, String> fields = new TreeMap<>();
        fields.put("appid", store.pay.get("appid"));
        fields.put("partnerid", store.pay.get("partnerid"));
        fields.put("prepayid", p.id);
        fields.put("package", "Sign=WXPay");
        fields.put("noncestr", Store.hex(16));
        fields.put("timestamp", "" + System.currentTimeMillis() / 1000);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        Map<String, Object> reply = map();
        reply.putAll(fields);
        // The sign is an upper-case hex HMAC-SHA256 of the fields in key order, joined as
        // key=value with "&". Its key is made afresh at each start and is never shared with
        // WeChat.
        reply.put("sign", hmac(text.toString()));
        return reply;
    }

    private String hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(signKey, "HmacSHA256"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The provider's confirmation: the order is paid, or the operator's deposit is added to the user's. */
    void confirm(String prepayId) {
        Store.Prepay p = store.prepays.get(prepayId);
        if (p == null) throw new IllegalArgumentException("no prepay record " + prepayId);
        if (p.paid) return;
        p.paid = true;
        if (p.orderId != null) {
            Store.Order o = store.orders.get(p.orderId);
            if (o.status.equals("300")) o.status = "500";
        } else {
            Store.Deposit d = store.deposit(store.users.get(p.userId), p.operatorSn);
            d.active = d.active.add(p.amount);
            d.rows.add(0, map("type", 0, "time", Store.now(), "count", money(p.amount)));
        }
        System.out.println("[server stand-in] payment confirmed: " + prepayId);
    }

    // ---- deposits ----

    Object queryDepositList(Req r) throws Fail {
        Store.User u = r.user();
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Store.Deposit> e : u.deposits.entrySet()) {
            Store.Deposit d = e.getValue();
            if (d.rows.isEmpty()) continue;
            rows.add(map("operatorSn", e.getKey(), "operatorBriefName", store.operators.get(e.getKey()).briefName,
                    "activeDeposit", money(d.active), "freezeDeposit", money(d.frozen), "totalDeposit", money(d.active.add(d.frozen))));
        }
        return rows;
    }

    /** A refund request: the active deposit is frozen while the operator reviews it. */
    Object backDeposit(Req r) throws Fail {
        Store.User u = r.user();
        Store.Deposit d = store.deposit(u, store.operator(r.need("operatorSn")).operatorSn);
        if (d.active.signum() <= 0) throw new Fail(4000, "没有可退还的押金");
        d.rows.add(0, map("type", 1, "time", Store.now(), "count", money(d.active)));
        d.frozen = d.frozen.add(d.active);
        d.active = BigDecimal.ZERO;
        return map();
    }

    Object queryDepositDetailByOperator(Req r) throws Fail {
        Store.User u = r.user();
        Store.Deposit d = u.deposits.get(store.operator(r.need("operatorSn")).operatorSn);
        return d == null ? List.of() : d.rows;
    }
}
