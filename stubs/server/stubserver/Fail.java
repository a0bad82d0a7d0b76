/*
 * Carries a refusal code and its message text; a code with no text of its own gets the text of
 * 4000.
 */
package stubserver;

import java.util.Map;

/** A refused request: answered as {"returnFlag":"400","returnData":{"mesgCode":code,"mesg":text}}. */
class Fail extends Exception {

    // The texts of the app's ApiResultManager for the codes this stand-in answers with.
    private static final Map<Integer, String> TEXT = Map.ofEntries(
            Map.entry(3000, "参数异常"),
            Map.entry(3003, "服务器出现未知错误"),
            Map.entry(4000, "失败"),
            Map.entry(4001, "运营商户错误"),
            Map.entry(4123, "没有登录凭证参数或参数不全"),
            Map.entry(4124, "用户未登录,请登录"),
            Map.entry(4127, "TOKEN参数异常，请重新登录"),
            Map.entry(4209, "用户认证信息不全"),
            Map.entry(4301, "车辆不存在"),
            Map.entry(4305, "无法识别的操作指令"),
            Map.entry(4306, "pin码不能为空"),
            Map.entry(4307, "pin码错误"),
            Map.entry(4401, "站点不存在"),
            Map.entry(4603, "订单状态不正确"),
            Map.entry(4605, "车辆正在使用中无法进行下单"),
            Map.entry(4606, "会员没有此订单"),
            Map.entry(4607, "订单已完结"),
            Map.entry(4801, "会员押金不足,需充值"));

    final int code;

    Fail(int code) {
        this(code, TEXT.getOrDefault(code, TEXT.get(4000)));
    }

    Fail(int code, String mesg) {
        super(mesg);
        this.code = code;
    }
}
