/*
 * Handles the account actions against the shared Store; each takes the parsed Req and returns a
 * map or list for the reply, or throws Fail. Sign-up and password reset run in order: sendMesg
 * stores a six-digit code, checkVerifyCode consumes it and issues a one-use authCode, and register
 * or updateUserPwd with option 0 consumes that authCode. login sets a fresh token, which user()
 * checks on later calls. Approvals are kept per operatorSn, with "" standing for every operator.
 * An ID card or licence counts as approved when each of its pictures and non-empty fields was
 * submitted under either that operator or "", and approved(u, sn) needs both.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static stubserver.Store.map;

/** Sign-in, SMS codes, register, passwords, the profile with its head picture, and the approval of ID card and licence. */
class UserActions {

    private static final List<String> ID_PICTURES = List.of("1001", "1002", "1003");
    private static final List<String> LICENCE_PICTURES = List.of("2001", "2002");
    private static final List<String> ID_FIELDS = List.of("userName", "idNb");
    private static final List<String> LICENCE_FIELDS = List.of("driverNb", "validityDriverDate");

    private final Store store;

    UserActions(Store store) {
        this.store = store;
    }

    Object login(Req r) throws Fail {
        Store.User u = store.userByPhone(r.need("phoneNb"));
        if (u == null || !u.password.equals(r.p("password"))) throw new Fail(4100, "手机号或密码错误");
        u.token = Store.hex(16);
        Map<String, Object> info = userInfo(u);
        info.put("token", u.token);
        return info;
    }

    Object logout(Req r) throws Fail {
        r.user().token = null;
        return map();
    }

    Object sendMesg(Req r) throws Fail {
        String phone = r.need("phoneNb"), type = r.need("smsType");
        if (!type.equals("0") && !type.equals("1")) throw new Fail(3000);
        String code = Store.digits(6);
        store.smsOutbox.put(phone, code);
        store.smsCodes.put(phone, code);
        System.out.println("[server stand-in] SMS to " + phone + " (smsType " + type + "): 验证码 " + code);
        return map();
    }

    Object checkVerifyCode(Req r) throws Fail {
        String phone = r.need("phoneNb");
        String code = store.smsCodes.get(phone);
        if (code == null || !code.equals(r.p("verifyCode"))) throw new Fail(4000, "验证码错误");
        store.smsCodes.remove(phone);
        String authCode = Store.hex(8);
        store.authCodes.put(phone, authCode);
        return map("authCode", authCode);
    }

    Object register(Req r) throws Fail {
        String phone = r.need("phoneNb"), password = r.need("password");
        if (store.userByPhone(phone) != null) throw new Fail(4000, "该手机号已注册");
        useAuthCode(phone, r.p("authCode"));
        Store.User u = new Store.User();
        u.id = store.users.size() + 1;
        u.phoneNb = phone;
        u.password = password;
        for (String f : Store.PROFILE) u.profile.put(f, "");
        u.profile.put("phoneNb", phone);
        u.profile.put("accountNb", String.format("M%08d", u.id));
        u.profile.put("nickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
        store.users.put(u.id, u);
        return map("userId", u.id);
    }

    Object updateUserPwd(Req r) throws Fail {
        String option = r.need("updateUserPwd.optionType");
        Store.User u;
        if (option.equals("0")) { // forgotten password: proven by the SMS code
            String phone = r.need("updateUserPwd.phoneNb");
            u = store.userByPhone(phone);
            if (u == null) throw new Fail(4000, "该手机号未注册");
            useAuthCode(phone, r.p("updateUserPwd.authCode"));
        } else if (option.equals("1")) { // change: signed in, proven by the old password
            u = r.user();
            if (!u.password.equals(r.p("updateUserPwd.password"))) throw new Fail(4000, "原密码错误");
        } else {
            throw new Fail(3000);
        }
        u.password = r.need("updateUserPwd.newPwd");
        return map();
    }

    private void useAuthCode(String phone, String authCode) throws Fail {
        if (authCode.isEmpty() || !authCode.equals(store.authCodes.get(phone))) throw new Fail(4000, "验证码无效,请重新获取");
        store.authCodes.remove(phone);
    }

    // ---- profile ----

    Object queryUserByUserId(Req r) throws Fail {
        return userInfo(r.user());
    }

    Object updateUserData(Req r) throws Fail {
        Store.User u = r.user();
        int changed = 0;
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().startsWith("userDetailBo.")) continue;
            String field = e.getKey().substring("userDetailBo.".length());
            if (!Arrays.asList(Store.PROFILE).contains(field) || field.equals("phoneNb") || field.equals("accountNb")) {
                throw new Fail(3000);
            }
            u.profile.put(field, e.getValue().trim());
            changed++;
        }
        if (changed == 0) throw new Fail(3000);
        return map();
    }

    Object queryUserHeadPicture(Req r) throws Fail {
        return map("headPicture", headPath(r.user()));
    }

    Object uploadHeadPicture(Req r) throws Fail {
        Store.User u = r.user();
        u.head = r.file("headPicture");
        u.headType = r.fileType;
        u.headVersion++;
        return map("headPicture", headPath(u));
    }

    /** A path relative to the server that it serves itself; "" before the first upload. */
    private static String headPath(Store.User u) {
        return u.head == null ? "" : "headPicture/" + u.id + ".jpg?v=" + u.headVersion;
    }

    private static Map<String, Object> userInfo(Store.User u) {
        Map<String, Object> info = map("userId", u.id);
        info.putAll(u.profile);
        info.put("headPicture", headPath(u));
        return info;
    }

    // ---- approval: a part with all its pictures and fields is approved at once ----

    Object uploadApprovePicture(Req r) throws Fail {
        Store.User u = r.user();
        String type = r.need("imgType");
        if (!ID_PICTURES.contains(type) && !LICENCE_PICTURES.contains(type)) throw new Fail(3000);
        r.file("image");
        approval(u, r.p("operatorSn")).pictures.add(type);
        return map();
    }

    Object saveApproveData(Req r) throws Fail {
        Store.User u = r.user();
        String type = r.need("approveType");
        List<String> fields = type.equals("1000") ? ID_FIELDS : type.equals("2000") ? LICENCE_FIELDS : null;
        if (fields == null) throw new Fail(3000);
        Store.Approval a = approval(u, r.p("operatorSn"));
        for (String f : fields) a.fields.put(f, r.p(f));
        return map();
    }

    Object queryApproveDataByOperator(Req r) throws Fail {
        Store.User u = r.user();
        String sn = store.operator(r.need("operatorSn")).operatorSn;
        boolean id = approved(u, sn, ID_PICTURES, ID_FIELDS), licence = approved(u, sn, LICENCE_PICTURES, LICENCE_FIELDS);
        return map("idCardStatus", id ? "1" : "3", "idCardReason", id ? "" : "资料提交不全",
                "driverCardStatus", licence ? "1" : "3", "driverCardReason", licence ? "" : "资料提交不全");
    }

    Object queryApproveList(Req r) throws Fail {
        Store.User u = r.user();
        String only = r.p("operatorSn");
        List<Object> rows = new ArrayList<>();
        for (Store.Operator o : store.operators.values()) {
            if (!u.approvals.containsKey("") && !u.approvals.containsKey(o.operatorSn)) continue;
            if (!only.isEmpty() && !only.equals(o.operatorSn)) continue;
            rows.add(map("operatorSn", o.operatorSn, "operatorBriefName", o.briefName,
                    "approveStatus", approved(u, o.operatorSn) ? 1 : 3));
        }
        return rows;
    }

    /** Both parts approved for this operator: what booking one of its cars needs. */
    static boolean approved(Store.User u, String operatorSn) {
        return approved(u, operatorSn, ID_PICTURES, ID_FIELDS) && approved(u, operatorSn, LICENCE_PICTURES, LICENCE_FIELDS);
    }

    /** The operator's own submission and the one for every operator count together. */
    private static boolean approved(Store.User u, String operatorSn, List<String> pictures, List<String> fields) {
        Store.Approval all = u.approvals.get(""), own = u.approvals.get(operatorSn);
        for (String p : pictures) {
            if (!(all != null && all.pictures.contains(p)) && !(own != null && own.pictures.contains(p))) return false;
        }
        for (String f : fields) {
            if (!(all != null && !all.fields.getOrDefault(f, "").isEmpty())
                    && !(own != null && !own.fields.getOrDefault(f, "").isEmpty())) return false;
        }
        return true;
    }

    private Store.Approval approval(Store.User u, String operatorSn) throws Fail {
        if (!operatorSn.isEmpty()) store.operator(operatorSn);
        return u.approvals.computeIfAbsent(operatorSn, k -> new Store.Approval());
    }
}
