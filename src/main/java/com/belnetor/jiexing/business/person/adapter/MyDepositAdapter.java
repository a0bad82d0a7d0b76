/*
 * Lists a user's deposit per operator, with the operator's logo, name and total deposit, and a
 * refund button on each row. setData hands in the records. getView binds each row, picks the
 * amount color and the refund button's look from the parsed deposit amounts, and wires the button
 * to a confirm dialog that calls backDeposit for that row's operator. getView also passes the
 * adapter as the RequestCompletion for each row's logo display, and its Success callback schedules
 * notifyDataSetChanged through the handler field after a half-second delay.
 */
package com.belnetor.jiexing.business.person.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.model.ModelDepositList;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerOpetationLogo;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.util.DownloadPicture;
import com.belnetor.jiexing.util.Validator;
import com.belnetor.jiexing.util.dialog.GlobalDialogModel;
import com.makeramen.roundedimageview.RoundedImageView;
import com.peldevia.retrofit.HttpUtil;
import com.peldevia.retrofit.interfaces.Fail;
import com.peldevia.retrofit.interfaces.Success;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDepositAdapter extends BaseAdapter implements RequestCompletion {
    private LayoutInflater mInflater;
    private List<ModelDepositList.ReturnData> orderLists;
    private Context context;

    public MyDepositAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The held list object is cleared and dropped before the new one is taken, so the caller's
     * earlier list ends up empty. Passing in the list already held therefore leaves no rows, and
     * getCount returns 0. Null or empty input also leaves the adapter with no rows.
     */
    public void setData(List<ModelDepositList.ReturnData> orderLists) {
        if (this.orderLists != null && this.orderLists.size() > 0) {
            this.orderLists.clear();
            this.orderLists = null;
        }
        if (orderLists != null && !orderLists.isEmpty()) {
            this.orderLists = orderLists;
        }
    }

    @Override
    public int getCount() {
        return this.orderLists != null ? this.orderLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A placeholder Object is returned when no list is set, rather than null.
        return this.orderLists != null ? this.orderLists.get(position) : new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its four views are looked up only when the list view has no
        // row to recycle; otherwise they come back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_my_deposit_record, null);
            viewHolder.txt_operation_name = (TextView) convertView.findViewById(R.id.txt_operation_name);
            viewHolder.txt_deposit_amount = (TextView) convertView.findViewById(R.id.deposit_amount);
            viewHolder.tv_tuihuan = (TextView) convertView.findViewById(R.id.tv_tuihuan);
            viewHolder.operation_logo = (RoundedImageView) convertView.findViewById(R.id.operation_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // final so that the click listener created below can read this row's operatorSn when it
        // fires.
        final ModelDepositList.ReturnData orderList = orderLists.get(position);
        String operationName = " ";

        if (Validator.isStrNotEmpty(orderList.getOperatorBriefName())) {
            operationName = orderList.getOperatorBriefName();
        }

        viewHolder.txt_operation_name.setText(operationName);
        viewHolder.txt_deposit_amount.setTextColor(mInflater.getContext().getResources().getColor(R.color.subject_color));
        String amount = "¥ 0.00";

        // 默认字体颜色
        int color = mInflater.getContext().getResources().getColor(R.color.text_color333333);
        // colorTH and TH are the refund button's text color and background. Together with color,
        // they keep these zero-deposit defaults unless the total deposit parses above zero.
        int colorTH = mInflater.getContext().getResources().getColor(R.color.input_prompt_lineolor_CCCCCC);
        int TH = R.drawable.background_tuihuan_press;
        // A reused row may come with the button hidden by the row it showed before.
        viewHolder.tv_tuihuan.setVisibility(View.VISIBLE);

        // Both amounts are parsed as floats only when the total is present. Example: total "99.00"
        // and active "0" bind "¥ 99.00" in subject_color with the background_tuihuan style, then
        // hide the button because the active deposit is not above 0.
        if (Validator.isStrNotEmpty(orderList.getTotalDeposit())) {
            amount = "¥ " + orderList.getTotalDeposit();

            float bill = Float.parseFloat(orderList.getTotalDeposit());
            float activeDeposit = Float.parseFloat(orderList.getActiveDeposit());
            if (bill > 0) {
                color = mInflater.getContext().getResources().getColor(R.color.subject_color);
                colorTH = mInflater.getContext().getResources().getColor(R.color.text_color_999999);
                TH = R.drawable.background_tuihuan;
            }
            if (activeDeposit <= 0) {
                viewHolder.tv_tuihuan.setVisibility(View.GONE);
            }
        } else {
            // With no total there is no refund button, and the amount stays "¥ 0.00".
            viewHolder.tv_tuihuan.setVisibility(View.GONE);
        }

        // The logo first gets the bitmap from DownloadPicture.initPackage for this operator.
        // displayOperationImage below is then given the same view, with this adapter as its
        // completion callback.
        viewHolder.operation_logo.setImageBitmap(DownloadPicture.initPackage(context, orderList.getOperatorSn()));
        viewHolder.txt_deposit_amount.setTextColor(color);
        viewHolder.txt_deposit_amount.setText(amount);

        viewHolder.tv_tuihuan.setTextColor(colorTH);
        viewHolder.tv_tuihuan.setBackgroundResource(TH);

        // A new listener is set on every bind and replaces the one a recycled row held, so the
        // dialog refunds the operator of the row currently shown.
        viewHolder.tv_tuihuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GlobalDialogModel.getInstance().commonDialog(context, "押金退还后无法在进行用车了，确定要退吗？", new GlobalDialogModel.DialogCallBack() {
                    @Override
                    public void oklBtn() {
                        // Runs only after the user confirms the dialog.
                        backDeposit(orderList.getOperatorSn());
                    }
                });
            }
        });

        Log.e("OperatorSn()", "" + orderList.getOperatorSn());
        CJViewManagerOpetationLogo.getInstance().displayOperationImage(viewHolder.operation_logo, orderList.getOperatorSn(), this, context);

        return convertView;
    }

    /**
     * Sends a GET to deposit!backDeposit.action with the operator serial as operatorSn, tagged
     * with the context. Success shows a one-button notice that the refund request was submitted,
     * Fail shows a prompt to retry later, and Error only logs. None of them touches orderLists, so
     * the row is not refreshed here.
     */
    private void backDeposit(String OperatorSn) {
        Map<String, String> map = new HashMap<>();
        map.put("operatorSn", OperatorSn);
        new HttpUtil.Builder("deposit!backDeposit.action")
                .Params(map)
                .Tag(context)
                .Success(new Success() {
                    @Override
                    public void Success(String model) {
                        GlobalDialogModel.getInstance().singleDialog(context, "押金申请已提交成功,审核通过将退还至您的微信账户", new GlobalDialogModel.DialogCallBack() {
                            @Override
                            public void oklBtn() {
                            }
                        });
                    }
                })
                .Fail(new Fail() {
                    @Override
                    public void Fail(String model) {
                        GlobalDialogModel.getInstance().commonPromptDialog(context, "押金退还失败,请稍后重试！");

                    }
                })
                .Error(new com.peldevia.retrofit.interfaces.Error() {
                    @Override
                    public void Error(Object... values) {
                        Log.e("Error", "" + values);
                    }
                })
                .get();
    }

    public class ViewHolder {
        public TextView txt_operation_name, txt_deposit_amount;
        public TextView tv_tuihuan;
        public ImageView operation_logo;
    }

    // 监听回调
    private onTouchClickListener mListener = null;

    /**
     * Reached through the RequestCompletion that getView passes to displayOperationImage. The
     * worker thread sleeps 500 ms and then sends message 0, so the refresh runs on the handler's
     * thread. An interrupt during the sleep skips the refresh.
     */
    @Override
    public void Success(Object value) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Fail and Error do nothing, so these callbacks trigger no refresh.
     */
    @Override
    public void Fail(Object value) {

    }

    @Override
    public void Error(Object... values) {

    }

    public interface onTouchClickListener {
        public void onTouchClick(View v, int itemPosition);
    }

    /**
     * Built without a looper argument, so it is bound to the thread that constructs the adapter.
     * Only message 0 triggers notifyDataSetChanged, which rebinds the visible rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                notifyDataSetChanged();
            }
        }
    };

    public void setOnTouchClickListener(onTouchClickListener listener) {
        mListener = listener;
    }
}
