/*
 * Stand-in for the car operator's back end that this app talks to: a small working replacement, used by the tests and
 * by the start command. It runs on the JDK's own HTTP server, keeps its state in memory, seeded from seed.json beside
 * it (operators, stations, cars with positions, prices and PINs, charging piles), and computes every answer from that
 * state and the request: users, tokens, SMS codes, approvals, deposits, orders and bills are made by requests.
 * Commanding a real car is not rebuilt: car commands only check the order and PIN and record the car's state.
 * Payments count only when confirmPayment (the payment provider's confirmation, called by tests) says so.
 * Run alone: java -cp <gson.jar>:<classes> stubserver.RentalServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentalServer {

    /** A reply that is not the JSON envelope: bytes with their content type (images). */
    static class Bytes {
        final byte[] data;
        final String type;

        Bytes(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    private interface Action {
        Object run(Req r) throws Fail;
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final Store store = new Store();
    private final Map<String, Action> actions = new HashMap<>();
    private final Map<String, String> queries = new HashMap<>();
    private final PayActions pay;
    private final HttpServer http;

    private RentalServer(int port) throws IOException {
        UserActions user = new UserActions(store);
        CarActions car = new CarActions(store);
        pay = new PayActions(store, car);
        // open to everyone
        actions.put("user!login.action", user::login);
        actions.put("sms!sendMesg.action", user::sendMesg);
        actions.put("user!checkVerifyCode.action", user::checkVerifyCode);
        actions.put("user!register.action", user::register);
        actions.put("user!updateUserPwd.action", user::updateUserPwd); // optionType 1 checks the sign-in itself
        actions.put("car!queryCarListByGps.action", car::queryCarListByGps);
        actions.put("stake!queryChargingPileList.action", car::queryChargingPileList);
        actions.put("car!queryCarById.action", car::queryCarById);
        actions.put("station!queryCanUseStationByCar.action", car::queryCanUseStationByCar);
        actions.put("operator!queryOperatorLogo.action", car::queryOperatorLogo);
        // for the signed-in user (each checks userId + token)
        actions.put("user!logout.action", user::logout);
        actions.put("user!queryUserByUserId.action", user::queryUserByUserId);
        actions.put("user!updateUserData.action", user::updateUserData);
        actions.put("user!queryUserHeadPicture.action", user::queryUserHeadPicture);
        actions.put("user!uploadHeadPicture.action", user::uploadHeadPicture);
        actions.put("approve!uploadApprovePicture.action", user::uploadApprovePicture);
        actions.put("approve!saveApproveData.action", user::saveApproveData);
        actions.put("approve!queryApproveDataByOperator.action", user::queryApproveDataByOperator);
        actions.put("approve!queryApproveList.action", user::queryApproveList);
        actions.put("order!saveOrder.action", car::saveOrder);
        actions.put("order!queryActiveOrderNb.action", car::queryActiveOrderNb);
        actions.put("order!queryOrderList.action", car::queryOrderList);
        actions.put("order!queryActiveOrderDetail.action", car::queryActiveOrderDetail);
        actions.put("order!queryOrderDetail.action", car::queryOrderDetail);
        actions.put("order!cancelOrder.action", car::cancelOrder);
        actions.put("car!queryCarFunction.action", car::queryCarFunction);
        actions.put("car!operationCar.action", car::operationCar);
        actions.put("bill!queryCompleteOrderCharging.action", car::queryCompleteOrderCharging);
        actions.put("payMent!payZeroOrder.action", pay::payZeroOrder);
        actions.put("payMent!payOrder.action", pay::payOrder);
        actions.put("deposit!rechargeDeposit.action", pay::rechargeDeposit);
        actions.put("deposit!queryDepositList.action", pay::queryDepositList);
        actions.put("deposit!backDeposit.action", pay::backDeposit);
        actions.put("deposit!queryDepositDetailByOperator.action", pay::queryDepositDetailByOperator);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the stand-in on this port (0 = a free one). */
    public static RentalServer start(int port) {
        try {
            return new RentalServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone, or null (read from the SMS outbox). */
    public synchronized String lastSmsCode(String phoneNb) {
        return store.smsOutbox.get(phoneNb);
    }

    /** The query string of the last request of this action, as it stood in the URL ("" when none), or null. */
    public synchronized String lastQuery(String action) {
        return queries.get(action);
    }

    /** Prepay ids of order payments and deposit recharges that no one has confirmed yet, oldest first. */
    public synchronized List<String> pendingPrepayIds() {
        List<String> ids = new ArrayList<>();
        for (Store.Prepay p : store.prepays.values()) if (!p.paid) ids.add(p.id);
        return ids;
    }

    /** The payment provider's confirmation of a prepay record (tests only): the order or the deposit is paid. */
    public synchronized void confirmPayment(String prepayId) {
        pay.confirm(prepayId);
    }

    public static void main(String[] args) {
        RentalServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[server stand-in] listening on " + server.getBaseUrl());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("headPicture/")) {
                headPicture(ex, path);
                return;
            }
            Action action = actions.get(path);
            String query = ex.getRequestURI().getRawQuery();
            queries.put(path, query == null ? "" : query);
            if (action == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("unknown action " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, Object> reply;
            try {
                Object data = action.run(Req.parse(ex, store));
                if (data instanceof Bytes) {
                    send(ex, 200, ((Bytes) data).type, ((Bytes) data).data);
                    return;
                }
                reply = Store.map("returnFlag", "200", "returnData", data);
            } catch (Fail f) {
                reply = fail(f.code, f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = fail(3003, "服务器出现未知错误");
            }
            System.out.println("[server stand-in] " + path + " -> " + reply.get("returnFlag"));
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, Object> fail(int code, String mesg) {
        return Store.map("returnFlag", "400", "returnData", Store.map("mesgCode", code, "mesg", mesg));
    }

    /** GET headPicture/<userId>.jpg: the user's uploaded picture. */
    private void headPicture(HttpExchange ex, String path) throws IOException {
        String name = path.substring("headPicture/".length());
        Store.User u = null;
        try {
            u = store.users.get(Integer.parseInt(name.substring(0, name.indexOf('.'))));
        } catch (RuntimeException ignored) {
        }
        if (u == null || u.head == null) send(ex, 404, "text/plain", new byte[0]);
        else send(ex, 200, u.headType, u.head);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
