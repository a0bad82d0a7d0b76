/*
 * Shows a deposit history, one row per ModelDepositDetailList.ReturnData, with a type label and
 * icon, a time, an amount and a divider line. setData stores the records. getView maps each
 * entry's type code to a label, icon and amount color, fills blank fields with placeholders and
 * hides the divider under the last row.
 */
package com.belnetor.jiexing.business.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.model.ModelDepositDetailList;
import com.belnetor.jiexing.util.Validator;

import java.util.List;

public class MyDepositDetailAdpater extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private List<ModelDepositDetailList.ReturnData> lists;

    public MyDepositDetailAdpater(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Only a non-empty list replaces the held one. Null or empty input keeps the previous rows,
     * and no list is cleared.
     */
    public void setData(List<ModelDepositDetailList.ReturnData> lists) {
        if (lists != null && !lists.isEmpty()) {
            this.lists = lists;

        }
    }

    @Override
    public int getCount() {
        return this.lists != null ? this.lists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A placeholder Object is returned when no list has been set.
        return this.lists != null ? this.lists.get(position) : new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_deposit_detail_list, null);
            viewHolder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
            viewHolder.iv_itme_icon = (ImageView) convertView.findViewById(R.id.iv_itme_icon);
            viewHolder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            viewHolder.txt_amount = (TextView) convertView.findViewById(R.id.txt_amount);
            viewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // lists is read directly, which depends on getCount reporting 0 while it is null.
        ModelDepositDetailList.ReturnData mode = lists.get(position);
        // These defaults match type 0 except for color, so an unknown type code shows the top-up
        // label and icon with the amount in text_color333333.
        String type = "充值";
        int bgInt = R.mipmap.chongzhitubiao;

        int colorId = R.color.text_color333333;

        // Only type 0 colors the amount with subject_color. Types 1 and 2 share one icon but
        // differ in label, and type 3 has its own icon.
        switch (mode.getType()) {
            case 0:
                type = "充值";
                colorId = R.color.subject_color;
                bgInt = R.mipmap.chongzhitubiao;
                break;
            case 1:
                type = "审核中";
                bgInt = R.mipmap.tixiantubiao;
                break;
            case 2:
                type = "提现";
                bgInt = R.mipmap.tixiantubiao;
                break;
            case 3:
                type = "扣款";
                bgInt = R.mipmap.koukuantubiao;
                break;

        }
        viewHolder.txt_type.setText(type);

        String time = " ";
        if (Validator.isStrNotEmpty(mode.getTime())) {
            time = mode.getTime();
        }
        viewHolder.txt_time.setText(time);

        // A missing count shows "0". The count string is shown as given, with no currency sign or
        // number formatting.
        String amount = "0";
        if (Validator.isStrNotEmpty(mode.getCount())) {
            amount = mode.getCount();

        }
        viewHolder.txt_amount.setText(amount);
        viewHolder.txt_amount.setTextColor(context.getResources().getColor(colorId));

        // Reset to visible first because a recycled row may have been the last one before.
        // Example: with 4 entries, position 3 hides the line and positions 0 to 2 show it.
        viewHolder.bottomLine.setVisibility(View.VISIBLE);
        if (position == lists.size() - 1) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
        // The icon is set as the ImageView's background, not its image.
        viewHolder.iv_itme_icon.setBackgroundResource(bgInt);
        return convertView;
    }

    ;

    public class ViewHolder {
        public TextView txt_type, txt_time, txt_amount;
        public ImageView iv_itme_icon;
        public View bottomLine;

    }
}
