/*
 * Lists a user's order records, each row showing the creation time, car number, an order state and
 * a payment text. setData swaps in the records. getView parses each order's status string to an
 * int and maps that code to the state text, its color and size, and to the payment text and its
 * color.
 */
package com.belnetor.jiexing.business.person.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnetor.jiexing.R;
import com.belnetor.jiexing.business.person.model.ModelOrderRecordList;
import com.belnetor.jiexing.util.Validator;

import java.util.List;

public class ViewOrderRecordListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ModelOrderRecordList.ReturnData> orderLists;

	public ViewOrderRecordListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Clearing empties the caller's earlier list object, unless the same list comes again. A null
	 * or empty argument leaves orderLists null, so getCount returns 0.
	 */
	public void setData(List<ModelOrderRecordList.ReturnData> orderLists) {
		if (this.orderLists != null && this.orderLists.size() > 0 && this.orderLists != orderLists) {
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
		return this.orderLists != null ? this.orderLists.get(position) :
				new Object();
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
			convertView = mInflater.inflate(R.layout
					.activity_cjview_order_record_list_content, null);
			viewHolder.tv_createTime = (TextView) convertView.findViewById(R.id
					.tv_createtime);
			viewHolder.tv_carNb = (TextView) convertView.findViewById(R.id
					.tv_carNb);
			viewHolder.tv_pay_state = (TextView) convertView.findViewById(R
					.id.tv_pay_state);
			viewHolder.tv_order_state = (TextView) convertView.findViewById(R
					.id.tv_order_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// orderLists is read directly, which depends on getCount reporting 0 while it is null.
		ModelOrderRecordList.ReturnData orderList = this.orderLists.get
				(position);
		// String concatenation shows a null field as the text null rather than leaving the view
		// empty.
		viewHolder.tv_createTime.setText(""+orderList.getCreateTime());
		viewHolder.tv_carNb.setText(""+orderList.getCarNb());

		// getOrderStatus must hold a decimal integer; otherwise Integer.valueOf throws
		// NumberFormatException.
		int orderStatus = Integer.valueOf(orderList.getOrderStatus());
		// These defaults apply to any status code not listed: both texts empty, the state grey at
		// size 13, and the payment text in the failure color.
		String tv_pay_state = "";
		int pay_color = R.color.audit_failure_color;
		int order_color = R.color.text_color_999999;
		String tv_order_state ="";
		int order_size = 13;
		// 100 and 200/201 show a size-15 state in subject_color with no payment text. 300 asks for
		// payment, 400 to 403 are cancellations, and 500 shows the paid amount in
		// text_color333333. Example: status "300" with count "12.50" binds a grey state and " ¥
		// 12.50" in audit_failure_color.
		switch (orderStatus){
			case 100:
				tv_pay_state ="";
				tv_order_state ="预订中";
				order_color = R.color.subject_color;
				order_size = 15;
				break;
			case 200:
			case 201:
				tv_pay_state ="";
				tv_order_state="正在活动中";
				order_color = R.color.subject_color;
				order_size = 15;
				break;
			case 300:
				tv_order_state = "需支付";
				if (Validator.isStrNotEmpty(orderList.getCount())){
					tv_pay_state =" ¥ "+orderList.getCount();
				}else {
					tv_pay_state =" ¥ "+"0.00";
				}
				break;
			case 400:
			case 401:
			case 402:
			case 403:
				tv_order_state="已取消:";
				tv_pay_state="";
				break;
			case 500:
				tv_order_state ="";
				// For case 500, a missing count switches the state to the cancelled text and shows
				// a zero amount.
				if (Validator.isStrNotEmpty(orderList.getCount())){
						tv_pay_state = "¥ "+orderList.getCount();
				}else {
						tv_order_state ="已取消";
						tv_pay_state =" ¥ "+"0.00";
				}
				pay_color = R.color.text_color333333;
				break;
		}

		// Each view's text, color and size are set on every bind, so a recycled row keeps nothing
		// from the order it showed before.
		viewHolder.tv_order_state.setText(tv_order_state);
		viewHolder.tv_order_state.setTextColor(convertView.getResources().getColor(order_color));
		// setTextSize with a bare float uses scaled pixels, so sizes 13 and 15 follow the user's
		// font scale.
		viewHolder.tv_order_state.setTextSize(order_size);
		viewHolder.tv_pay_state.setText(""+tv_pay_state);
		viewHolder.tv_pay_state.setTextColor(convertView.getResources().getColor(pay_color));
		return convertView;
	};

	public class ViewHolder{
		//订单数据
		public TextView tv_createTime,tv_carNb,tv_pay_state,tv_order_state;
	}

	// 监听回调
	private onTouchClickListener mListener = null;

	public interface onTouchClickListener {
		public void onTouchClick(View v, int itemPosition);
	}

	public void setOnTouchClickListener(onTouchClickListener listener) {
		mListener = listener;
	}
}
