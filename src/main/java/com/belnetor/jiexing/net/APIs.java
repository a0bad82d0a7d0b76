/*
 * Lists the server action paths as constants. Each is relative, of the form name!method.action,
 * with no host; the base address is held separately in CarbonConstant.
 */
package com.belnetor.jiexing.net;

public class APIs {

    /**
     * CAR_REGISTER, CAR_CHECKVERIFYCODE and CAR_UPDATEUSERPWD also belong to the user resource
     * despite their CAR_ prefix.
     */
    public static final String USER_LOGOUT = "user!logout.action";
    public static final String USER_LOGIN = "user!login.action";
    public static final String CAR_REGISTER = "user!register.action";
    public static final String CAR_CHECKVERIFYCODE = "user!checkVerifyCode.action";
    public static final String CAR_SENDMESG = "sms!sendMesg.action";
    public static final String CAR_UPDATEUSERPWD = "user!updateUserPwd.action";
    public static final String CAR_QUERYCARLISTBYGPS = "car!queryCarListByGps.action";
    public static final String CAR_QUERYCANUSESTATION = "station!queryCanUseStationByCar.action";
    public static final String CAR_ORDERDETAIL = "order!queryOrderDetail.action";
    public static final String CAR_OPERATIONCAR = "car!operationCar.action";
    public static final String CAR_ORDERLIST = "order!queryOrderList.action";
    public static final String CAR_SAVERORDERACTION = "order!saveOrder.action";
    public static final String CAR_ACTIVEORDERNB = "order!queryActiveOrderNb.action";
    public static final String CAR_ACTIVEORDERDETAIL = "order!queryActiveOrderDetail.action";
    /**
     * Same path as QUERY_CHARGINGINFORMATION, so both names reach one action; a change to one
     * constant does not carry over to the other.
     */
    public static final String CAR_COMPLETEORDERCHARGING = "bill!queryCompleteOrderCharging.action";
    public static final String CAR_NOT_PAY_ORDERDETAIL = "order!queryCompleteOrderDetail.action";
    public static final String CAR_PAYMENT_PAYORDER = "payMent!payOrder.action";
    /**
     * Maps to queryCarFunction on the car resource, not to an operator action; the operator
     * resource is reached only through QUERY_QUERYOPERATORLOGO.
     */
    public static final String CAR_OPERATORFUNCTION = "car!queryCarFunction.action";
    public static final String QUERY_CHARGINGPILELIST = "stake!queryChargingPileList.action";
    public static final String QUERY_QUERYCARBYID = "car!queryCarById.action";
    public static final String QUERY_QUERYOPERATORLOGO = "operator!queryOperatorLogo.action";
    public static final String RECHARGEDEPOSIT = "deposit!rechargeDeposit.action";
    public static final String BACK_DEPOSIT = "deposit!backDeposit.action";
    /**
     * Holds the same path as QUERY_DEPOSIT_LIST, so the two are interchangeable in requests.
     */
    public static final String BAKE_DEPOSIT = "deposit!queryDepositList.action";
    /**
     * Points at payZeroOrder, not at a checking action.
     */
    public static final String PAY_CHECK = "payMent!payZeroOrder.action";
    public static final String QUERY_DEPOSIT_LIST = "deposit!queryDepositList.action";
    public static final String QUERY_DEPOSIT_DETAIL = "deposit!queryDepositDetailByOperator.action";
    public static final String QUERY_AUTH_STATUS_LIST = "approve!queryApproveList.action";
    public static final String QUERY_AUTH_STATUS_WITH_OPERATION = "approve!queryApproveDataByOperator.action";
    public static final String SAVE_APPROVEDATA = "approve!saveApproveData.action";
    public static final String UPLOADAPPROVEPICTURE = "approve!uploadApprovePicture.action";
    public static final String ORDER_CANCEL = "order!cancelOrder.action";
    public static final String QUERY_CHARGINGINFORMATION = "bill!queryCompleteOrderCharging.action";
    /**
     * Pairs with QUERY_MEMBER_HEAD on the user resource, one for uploading the head picture and
     * one for querying it.
     */
    public static final String UPLOAD_MEMBER_AVATOR = "user!uploadHeadPicture.action";
    public static final String CASHIER_DESK = "payMent!cashierDesk.action";
    public static final String QUERY_MEMBER_HEAD = "user!queryUserHeadPicture.action";

    /**
     * Reading and updating user data both go through the user resource.
     */
    public static final String QUERY_USER_INFO = "user!queryUserByUserId.action";
    public static final String UPDATE_USER_INFO = "user!updateUserData.action";
}
