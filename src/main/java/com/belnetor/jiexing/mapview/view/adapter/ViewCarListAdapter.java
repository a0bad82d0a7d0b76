/*
 * Shows rental cars as list rows and passes taps on them to other code. A caller gives a list to
 * setData and then refreshes the list view. getView fills each row from the car at that position
 * and links the rental button to the registered onTouchClickListener and the navigation icon to
 * walking navigation. It also asks CJViewManagerOpetationLogo to load the operator logo, with this
 * adapter as its completion. On Success, a background thread waits 500 ms and posts message 0, and
 * the handler then redraws every row.
 */
package com.belnetor.jiexing.mapview.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.viewmanager.CJViewManagerOpetationLogo;
import com.belnetor.jiexing.global.model.RequestCompletion;
import com.belnetor.jiexing.mapview.model.ModelCar;
import com.belnetor.jiexing.mapview.view.CJViewOrderSelectListFragment;
import com.belnetor.jiexing.mapview.view.dummy.NaviManager;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ViewCarListAdapter extends BaseAdapter implements RequestCompletion {

    private Context context;
    /**
     * setData may replace this with null, and getCount then reports 0 rows.
     */
    private List<ModelCar.CarList> carList = new ArrayList<>();
    private LayoutInflater mInflater;

    public ViewCarListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only the reference is swapped and no refresh happens, so the caller must call
     * notifyDataSetChanged afterwards for the rows to change.
     */
    public void setData(ArrayList<ModelCar.CarList> carList) {
        this.carList = carList;
    }

    @Override
    public int getCount() {
        return carList != null ? carList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a null list a new placeholder Object comes back instead of a car.
        return carList != null ? carList.get(position) : new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout once and keeps its child views in a ViewHolder stored as
        // the tag. A recycled row reads them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_cjview_car_list_content, null);
            viewHolder.tv_carNb = (TextView) convertView.findViewById(R.id.tv_carNb);

            viewHolder.tv_electricity = (TextView) convertView.findViewById(R.id.tv_electricity);

            viewHolder.tv_licheng = (TextView) convertView.findViewById(R.id.tv_licheng);

            viewHolder.tv_carModel = (TextView) convertView.findViewById(R.id.tv_carModel);

            viewHolder.tv_timeCharges = (TextView) convertView.findViewById(R.id.tv_timeCharges);
            viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);

            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_operatorBriefName = (TextView) convertView.findViewById(R.id.tv_operatorBriefName);

            viewHolder.btn_carental = (ImageButton) convertView.findViewById(R.id.btn_carental);
            viewHolder.iv_daohang = (ImageView) convertView.findViewById(R.id.iv_daohang);
            viewHolder.iv_operatorlogo = (RoundedImageView) convertView.findViewById(R.id.iv_operatorlogo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Log.e("position:", "" + position);
        final ModelCar.CarList carModel = carList.get(position);
        // Joining with an empty string turns a null value into the text "null" instead of
        // throwing.
        viewHolder.tv_operatorBriefName.setText("" + carModel.getOperatorBriefName());
        viewHolder.tv_carNb.setText(carModel.getCarNb());
        viewHolder.tv_electricity.setText(carModel.getElectricity() + "% (");

        viewHolder.tv_licheng.setText("" + carModel.getRemainingMileage());

        viewHolder.tv_carModel.setText("" + carModel.getCarModel());

        String timeUnit;
        // The time unit must not be null, because equals is called on it. "m" picks the minute
        // label and any other value picks the hour label.
        if (carModel.getTimeUnit().equals("m")) {
            timeUnit = "分钟";
        } else {
            timeUnit = "小时";
        }

        String unit;
        // Here too "m" picks 里 and any other value picks 公里. Example: a time charge of 0.5 with
        // unit "m" and a mileage charge of 1.2 with unit "km" give "0.5元/分钟 + 1.2元/公里".
        if (carModel.getMilesUnit().equals("m")) {
            unit = "里";
        } else {
            unit = "公里";
        }
        String timeCharges = carModel.getTimeCharges() + "元/" + timeUnit + " + " + carModel.getMilestonesPayment() + "元/" + unit;
        viewHolder.tv_timeCharges.setText(timeCharges);
        viewHolder.tv_address.setText("" + carModel.getAddress());
        viewHolder.tv_distance.setText(CJViewOrderSelectListFragment.fromHtml("距您", "#333333", "" + carModel.getDistance()));

        // Listeners are set on every bind, not only when the row is inflated. Otherwise a recycled
        // row would report the position and car of the row it was first built for.
        viewHolder.btn_carental.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing until setOnTouchClickListener has supplied a listener.
                if (mListener != null) {
                    mListener.onTouchClick(v, position);
                }
            }
        });
        viewHolder.iv_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the car's gps string, which walkNavi turns into the destination
                // coordinates.
                NaviManager naviManager = new NaviManager();
                naviManager.walkNavi(context, carModel.getGps());
            }
        });

        CJViewManagerOpetationLogo.getInstance().displayOperationImage(viewHolder.iv_operatorlogo, carModel.getOperatorSn(), this, context);
        return convertView;
    }

    /**
     * Built with no Looper argument, so it runs on the thread that created the adapter. Only
     * message 0 triggers a redraw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0)
                notifyDataSetChanged();
        }
    };

    @Override
    public void Success(Object value) {
        // The sleep runs on a new thread so the caller is not blocked. The redraw is posted
        // through the handler so it runs on the handler's thread, not this one.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Thread.sleep(500);
                    Log.e("加载完成", "notifyDataSetChanged");
                    handler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * A failed logo load or an error leaves the rows as they are.
     */
    @Override
    public void Fail(Object value) {

    }

    @Override
    public void Error(Object... values) {

    }

    public class ViewHolder {
        public TextView tv_carNb;

        public TextView tv_electricity;

        public TextView tv_licheng;

        public TextView tv_carModel;

        public TextView tv_timeCharges;
        public TextView tv_address;
        public TextView tv_distance;
        public TextView tv_operatorBriefName;
        public ImageButton btn_carental;
        public ImageView iv_daohang;
        public RoundedImageView iv_operatorlogo;
    }

    private onTouchClickListener mListener = null;


    public interface onTouchClickListener {
        void onTouchClick(View view, int position);
    }

    public void setOnTouchClickListener(onTouchClickListener mListener) {
        this.mListener = mListener;
    }
}
