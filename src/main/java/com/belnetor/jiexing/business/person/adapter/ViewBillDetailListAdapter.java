/*
 * Shows the cost lines of one order bill, each row pairing a fee type label with its cost. setData
 * swaps in the ListDetail records. getView inflates the content layout once per recycled row and
 * reads both TextViews back from the ViewHolder tag.
 */
package com.belnetor.jiexing.business.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.model.ModelBillDetailList;

import java.util.List;

public class ViewBillDetailListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<ModelBillDetailList.ListDetail> billLists;

    public ViewBillDetailListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clearing empties the caller's earlier list object, unless the same list comes again. A null
     * or empty argument leaves billLists null, and getCount returns 0.
     */
    public void setData(List<ModelBillDetailList.ListDetail> billLists) {
        if (this.billLists != null && this.billLists.size() > 0 && this.billLists != billLists) {
            this.billLists.clear();
            this.billLists = null;
        }
        if (billLists != null && !billLists.isEmpty()) {
            this.billLists = billLists;
        }
    }

    @Override
    public int getCount() {
        return this.billLists != null ? this.billLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // A placeholder Object is returned when no list is set, rather than null.
        return this.billLists != null ? this.billLists.get(position) : new Object();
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
            convertView = mInflater.inflate(R.layout.activity_cjview_order_bill_detail_list_content, null);
            viewHolder.ob_type_text = (TextView) convertView.findViewById(R.id.ob_type_text);
            viewHolder.ob_cost = (TextView) convertView.findViewById(R.id.ob_cost);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // billLists is read directly, which depends on getCount reporting 0 while it is null.
        ModelBillDetailList.ListDetail billList = this.billLists.get(position);
        // Type 0 uses the fixed duration-fee label. Any other type shows getTypeText, and the
        // string concatenation turns a null text into the word null.
        viewHolder.ob_type_text.setText(billList.getType() == 0 ? "时长费": (""+billList.getTypeText()));
        // Prefixing an empty string turns whatever getCost returns into text as is, numbers
        // included, with no currency sign or rounding.
        viewHolder.ob_cost.setText(""+billList.getCost());

        return convertView;
    }

    ;

    public class ViewHolder {
        //订单数据
        public TextView ob_type_text, ob_cost;

    }
}
