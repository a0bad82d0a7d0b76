/*
 * Confirms the rental of the car passed in as the "carModel" extra: it shows the car's details,
 * lets the user pick a return station and places the order. onCreate reads the car, resets the
 * cached return stations and binds the views. onResume chooses which return-station layout to show
 * and reloads the car details from queryCarById, which setViewData then fills in. Either station
 * icon opens CJViewMapCarStationActivity, and onActivityResult stores the chosen station and shows
 * its name and address. The order button needs a station name before saveOrder runs; a 4801
 * failure leads to the cashier screen, and a 4209 failure leads to an authentication check.
 */
package com.belnetor.jiexing.business.carrental.rentalcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import carbon.jxmobi.www.mylibrary.loadprogress.LoadProgress;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.Register.model.ModelRenZheng;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelChargingInformation;
import com.belnetor.jiexing.business.carrental.rentalcar.model.ModelUseStation;
import com.belnetor.jiexing.business.carrental.rentalcar.view.CJViewMapCarStationActivity;
import com.belnetor.jiexing.business.carrental.rentalcar.view.ElectricView;
import com.belnetor.jiexing.business.carrental.rentalcar.view.MileageView;
import com.belnetor.jiexing.business.person.view.CJViewCashierDeskActivity;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerAuthStatus;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerOpetationLogo;
import com.belnetor.jiexing.global.base.BaseActivity;
import com.belnetor.jiexing.global.model.GlobalCache;
import com.belnetor.jiexing.global.model.GlobalConstant;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.global.view.GlobalRequestManage;
import com.belnetor.jiexing.global.view.GoActivity;
import com.belnetor.jiexing.global.view.ModelGlobalRequest;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.viewmanager.CJViewMapManager;
import com.belnetor.jiexing.net.CarbonConstant;
import com.belnetor.jiexing.net.ReturnCommonModel;
import com.belnetor.jiexing.util.NoDoubleClickListener;
import com.belnetor.jiexing.util.Validator;
import com.belnetor.jiexing.util.dialog.GlobalDialogModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/*********************************************************
 * 确认租车界面
 *********************************************************/
public class CJActivityRentalCar extends BaseActivity {
    private ImageView iv_return_car;
    private ImageView iv_return_car_first;
    private LinearLayout ly_return_car;
    private LinearLayout ly_return_car_first;
    /* 地图管理类 */
    public static CJViewMapManager cjvViewMapManager = CJViewMapManager.newInstance();
    /* 车牌号 */
    private TextView txt_carNb;
    /* 电量 */
    private ElectricView img_electricity;
    private TextView txt_electricity;
    /* 续航里程（最大/剩余） */
    private MileageView img_remainingMileage;
    /* 剩余续航里程 */
    private TextView txt_remainingMileage;
    /*车型 */
    private TextView txt_carModel;
    /*租车运营商 */
    private TextView txt_operatorBriefName;
    /*租车地址 */
    private TextView txt_address;
    /*所选车辆 */
    private ModelCar.CarList carModel = null;
    /* 租金描述 */
    private TextView tv_dajia;
    /* 保证金 */
    private TextView mCount;
    /* 车辆详情model */
    ModelChargingInformation information;
    private String carId;  //车辆id

    //还车站点名称    ，  还车站点地址
    private TextView tv_station_name, tv_station_address;
    /**
     * Set only in onActivityResult; saveOrder sends its id as the end station.
     */
    private ModelUseStation.ReturnData returnData;

    private RoundedImageView iv_operatorlogo;  //租车商logo
    private Button btn_saverorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_car);
        createNavigationView(R.id.navigation_view);
        // The launching intent must carry extras with a serializable "carModel"; getExtras()
        // returns null when there are none, and the call would then throw.
        carModel = (ModelCar.CarList) getIntent().getExtras().getSerializable("carModel");
        // The return stations cached by CJViewMapCarStationActivity belong to one car: a new rental
        // screen fetches those of its own car.
        GlobalCache.modelUseStation = new ModelUseStation();
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * The car id comes from the car passed in, so this works before the details have loaded.
     * Request code 1 is the one onActivityResult checks.
     */
    private void selectStation() {
        Intent intent = new Intent();
        intent.setClass(CJActivityRentalCar.this, CJViewMapCarStationActivity.class);
        intent.putExtra("carId", carModel.getId());
        startActivityForResult(intent, 1);
    }

    /*********************************************************
     * 点击事件
     *********************************************************/
    NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.iv_return_car:
                    selectStation();
                    break;
                case R.id.btn_saverorder:
                    // The station name text is only filled in onActivityResult when a station came
                    // back, so an empty name means no station has been chosen yet.
                    if (!Validator.isStrNotEmpty(tv_station_name.getText().toString().trim())) {
                        LoadProgress.getInstance().dialogalert("尚未选择还车网点", CJActivityRentalCar.this);
                        return;
                    }
                    saveOrder();
                    break;
                case R.id.iv_return_car_first:
                    selectStation();
                    break;

            }

        }
    };


    /*********************************************************
     * 初始化界面
     *********************************************************/
    private void initView() {

        ly_return_car = (LinearLayout) findViewById(R.id.ly_return_car);
        ly_return_car_first = (LinearLayout) findViewById(R.id.ly_return_car_first);

        txt_carNb = (TextView) findViewById(R.id.txt_carNb);  //车牌号
        tv_dajia = (TextView) findViewById(R.id.tv_dajia);  //计费说明
        txt_electricity = (TextView) findViewById(R.id.txt_electricity);  //电量
        img_electricity = (ElectricView) findViewById(R.id.img_electricity);//电量

        img_remainingMileage = (MileageView) findViewById(R.id.img_remainingMileage);
        txt_remainingMileage = (TextView) findViewById(R.id.txt_remainingMileage);  //剩余续航里程
        txt_carModel = (TextView) findViewById(R.id.txt_carModel);  //车型
        txt_operatorBriefName = (TextView) findViewById(R.id.txt_operatorBriefName);
        txt_address = (TextView) findViewById(R.id.txt_address);
        iv_return_car = (ImageView) findViewById(R.id.iv_return_car);  //选择还车站点按钮
        iv_return_car_first = (ImageView) findViewById(R.id.iv_return_car_first);  //选择还车站点按钮
        btn_saverorder = (Button) findViewById(R.id.btn_saverorder);  //预定按钮
        tv_station_name = (TextView) findViewById(R.id.tv_station_name);  //还车站点名称
        mCount = (TextView) findViewById(R.id.count);  //保证金
        tv_station_address = (TextView) findViewById(R.id.tv_station_address);  //还车站点地址
        iv_operatorlogo = (RoundedImageView) findViewById(R.id.iv_operatorlogo);
        iv_return_car.setOnClickListener(noDoubleClickListener);
        iv_return_car_first.setOnClickListener(noDoubleClickListener);
        btn_saverorder.setOnClickListener(noDoubleClickListener);
    }

    /*********************************************************
     * 给View组件赋值
     *********************************************************/
    private void setViewData() {
        // information stays null until getDetailDepositList succeeds, so an early call does
        // nothing.
        if (information != null) {
            ModelChargingInformation.mReturnData returnData = information.getReturnData();
            CJViewManagerOpetationLogo.getInstance().displayOperationImage(iv_operatorlogo, returnData.getOperatorSn(), new RequestCompletion() {
                @Override
                public void Success(Object value) {
                    iv_operatorlogo.setImageBitmap((Bitmap) value);
                }

                @Override
                public void Fail(Object value) {

                }

                @Override
                public void Error(Object... values) {

                }
            }, context);
            // The server's numbers arrive as strings and are parsed here; a non-numeric value
            // throws NumberFormatException, while "80", for example, becomes 80.0 and is shown as
            // "80%".
            double electricity = Double.valueOf(returnData.getElectricity());
            img_electricity.setElectricNo(electricity);
            img_remainingMileage.setMileageNoAMax_Useable(Float.valueOf(returnData.getMaxMileage()), Float.valueOf(returnData.getRemainingMileage()));
            txt_carNb.setText(returnData.getCarNb());
            txt_electricity.setText(returnData.getElectricity() + "%");
            txt_remainingMileage.setText(returnData.getRemainingMileage() + "km");
            txt_carModel.setText(returnData.getCarModel());
            txt_operatorBriefName.setText(returnData.getOperatorBriefName());
            txt_address.setText(returnData.getAddress());

            String timeUnitStr;
            // Only the unit code "m" means per minute; any other code means per hour, and a null
            // code would throw.
            if (returnData.getTimeUnit().equals("m")) {
                timeUnitStr = "分钟";
            } else {
                timeUnitStr = "小时";
            }

            String milesUnitStr;
            // For distance, "m" gives 里 and any other code gives 公里.
            if (returnData.getMilesUnit().equals("m")) {
                milesUnitStr = "里";
            } else {
                milesUnitStr = "公里";
            }


            // For example, time charge "0.5" with unit "m" and distance charge "1" with unit "k"
            // give "0.5元/分钟 + 1元/公里".
            String dajia = returnData.getTimeCharges() + "元/" + timeUnitStr + " + " + returnData.getMilestonesPayment() + "元/" + milesUnitStr;
            tv_dajia.setText(dajia);

            mCount.setText(information.getReturnData().getDeposit() + "元");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the station picker, onActivityResult runs before onResume, so a newly
        // chosen station already shows here and the full station layout replaces the first-choice
        // layout.
        if (Validator.isStrNotEmpty(tv_station_name.getText().toString().trim())) {
            ly_return_car.setVisibility(View.VISIBLE);
            ly_return_car_first.setVisibility(View.GONE);
        } else {
            ly_return_car.setVisibility(View.GONE);
            ly_return_car_first.setVisibility(View.VISIBLE);
        }
        // Details are fetched again on every resume, including after coming back from the station
        // picker or the cashier screen.
        getDetailDepositList();
    }

    @Override
    protected void onActivityResult(int resultRequest, int resultCode, Intent data) {
        super.onActivityResult(resultRequest, resultCode, data);
        // Request code 1 comes from selectStation; the result code is not checked, and data is
        // null when the picker closes without a result.
        if (resultRequest == 1) {
            if (data != null) {
                returnData = (ModelUseStation.ReturnData) data.getSerializableExtra("stationData");
                Log.e("returnData", "" + returnData);
                if (returnData != null) {
                    // The empty-string prefix turns a null name into the text "null", which the
                    // order button's empty check does not catch.
                    tv_station_name.setText("" + returnData.getName());
                    tv_station_address.setText("" + returnData.getAddress());

                }
            }
        }
    }

    /*********************************************************
     * 保存订单
     *********************************************************/
    private void saveOrder() {
        // The car's operator is put into the shared GlobalConstant before the request is sent.
        GlobalConstant.operatorSn = carModel.getOperatorSn();
        Map<String, String> map = new HashMap<>();
        map.put("orderBo.carId", carModel.getId());
        // returnData must be non-null here; the button guard only checks the station name text,
        // which onActivityResult sets together with returnData.
        map.put("orderBo.endStationId", returnData.getId());
        // Both time parameters go out empty, and the request is sent with GET.
        map.put("orderBo.getCarTime", "");
        map.put("orderBo.reutrnCarTime", "");
        new HttpUtil.Builder("order!saveOrder.action")
                .Params(map)
                .Tag(this)
                .isShowLoadProgess(true, true)
                .ResultMsg(new StringBuffer(navigationView.getTitleText()))
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        // On success the shared result type is set and this screen is closed.
                        CarbonConstant.resultType = CarbonConstant.ResultType.SUCCESS;
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<ReturnCommonModel>() {
                        }.getType();
                        finish();
                        ReturnCommonModel returnCommon = gson.fromJson(model, jsonType);
                    }
                })
                .Fail(new Fail() {
                    @Override
                    public void Fail(String model) {
                        // The failure body is parsed for its message code; codes other than 4801
                        // and 4209 only set the shared result type.
                        ModelGlobalRequest globalRequest = GlobalRequestManage.failResult(model);
                        CarbonConstant.resultType = CarbonConstant.ResultType.FAIL;
                        int code = globalRequest.getReturnData().getMesgCode();
                        if (code == 4801) {   //押金未支付
                            // The dialog shows the server's message, and only its OK button opens
                            // the cashier with the car id and payType 1.
                            GlobalDialogModel.getInstance().commonDialog(context, globalRequest.getReturnData().getMesg(), new GlobalDialogModel.DialogCallBack() {
                                @Override
                                public void oklBtn() {
                                    Intent intent = new Intent();
                                    intent.setClass(CJActivityRentalCar.this, CJViewCashierDeskActivity.class);
                                    intent.putExtra("carId", carModel.getId());
                                    intent.putExtra("payType", 1);
                                    startActivity(intent);

                                }
                            });

                        }

                        if (code == 4209) {   // 用户未认证时， 跳转到认证页面
                            approveDataByOperator();
                        }
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", "" + values);
                        CarbonConstant.resultType = CarbonConstant.ResultType.ERROR;
                    }
                })
                .get();
    }

    /**
     * Looks up the user's authentication status for the car's operator and, on success, opens the
     * authentication screen with that status; failure and error are ignored.
     */
    private void approveDataByOperator() {
        CJViewManagerAuthStatus authStatus = new CJViewManagerAuthStatus();
        authStatus.setOperatorSn(carModel.getOperatorSn());
        authStatus.getAuthStatusWithOperation(this, new RequestCompletion() {
            @Override
            public void Success(Object value) {
                GoActivity.authentication(CJActivityRentalCar.this, (ModelRenZheng) value, carModel.getOperatorSn());

            }

            @Override
            public void Fail(Object value) {

            }

            @Override
            public void Error(Object... values) {

            }
        });
    }

    // 查询车辆详情
    public void getDetailDepositList() {
        // Unlike saveOrder, this request shows no progress and has no Fail handler, so a failed
        // result updates nothing.
        Map<String, String> map = new HashMap<>();
        map.put("carId", "" + carModel.getId());
        new HttpUtil.Builder("car!queryCarById.action")
                .Params(map)
                .Tag(context)
                .Success(new com.peldevia.retrofit.interfaces.Success() {
                    @Override
                    public void Success(String response) {
                        Gson gson = new Gson();
                        Type jsonType = new TypeToken<ModelChargingInformation>() {
                        }.getType();
                        information = gson.fromJson(response, jsonType);
                        // The id is taken from the loaded details, not from the car passed in.
                        carId = information.getReturnData().getId();
                        setViewData();
                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", "" + values);
                        // The toast shows only when the second error value is non-null, and the
                        // code expects at least two values.
                        if (values[1] != null) {
                            Toast.makeText(context, "数据加载失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .get();
    }


}
