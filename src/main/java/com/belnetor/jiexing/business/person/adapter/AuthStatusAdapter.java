/*
 * Binds a list of ModelAuthStatus.ReturnData records into rows, each showing an operator's brief
 * name and an approval status. The host hands in records with setDataList, and the list view then
 * calls getCount and getView. getView inflates item_auth_name_list once per recycled row and
 * caches its three views in a ViewHolder tag. Each status code picks a label, a text color and
 * whether the detail arrow shows.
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
import com.belnetor.jiexing.business.person.model.ModelAuthStatus;
import com.belnetor.jiexing.util.Validator;

import java.util.List;

public class AuthStatusAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context context;
    private List<ModelAuthStatus.ReturnData> lists;

    public AuthStatusAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Clears the list object already held, which is the caller's earlier list, then keeps the new
     * one only when it is non-null and non-empty. On null or empty input the emptied old list
     * stays, so getCount returns 0. Passing in the list already held empties it the same way.
     */
    public void setDataList(List<ModelAuthStatus.ReturnData> lists) {
        if (this.lists != null && !this.lists.isEmpty()) {
            this.lists.clear();
        }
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
        // With no list set, a placeholder Object comes back instead of null; with a list, an
        // out-of-range position throws from List.get.
        return this.lists != null ? this.lists.get(position) : new Object();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a fresh row is inflated and its views looked up only once, and later
        // binds read them back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_auth_name_list, null);
            viewHolder.opertaionName = (TextView) convertView.findViewById(R.id.item_operation_name);
            viewHolder.authStatus = (TextView) convertView.findViewById(R.id.item_auth_status);
            viewHolder.detailArrow = (ImageView) convertView.findViewById(R.id.item_auth_detail_arrow);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // lists is read directly, so this relies on getCount returning 0 while lists is null.
        ModelAuthStatus.ReturnData mode = lists.get(position);
        // A single space rather than an empty string stands in for a missing name.
        String operationName = " ";
        if (Validator.isStrNotEmpty(mode.getOperatorBriefName())) {
            operationName = mode.getOperatorBriefName();
        }
        viewHolder.opertaionName.setText(operationName);

        String statusString = null;
        int color = context.getResources().getColor(R.color.text_color333333);
        //审核状态(0:审核中,1:审核通过,2:审核被拒,3:信息不全)
        int visible = View.VISIBLE;
        // Codes 0 and 1 hide the arrow, with 1 in subject_color. Codes 2 and 3 show it in the
        // failure color. Any other code leaves the label null, the color text_color333333 and the
        // arrow visible; for example, code 5 binds an empty status text.
        switch (mode.getApproveStatus()) {
            case 0:
                statusString = "审核中";
                color = context.getResources().getColor(R.color.text_color333333);
                visible = View.GONE;
                break;
            case 1:
                statusString = "审核通过";
                color = context.getResources().getColor(R.color.subject_color);
                visible = View.GONE;
                break;
            case 2:
                statusString = "审核不通过";
                color = context.getResources().getColor(R.color.audit_failure_color);
                visible = View.VISIBLE;
                break;
            case 3:
                statusString = "资料提交不全";
                color = context.getResources().getColor(R.color.audit_failure_color);
                visible = View.VISIBLE;
                break;
        }
        // All three views are set on every bind, so a recycled row never keeps the previous row's
        // arrow, text or color.
        viewHolder.detailArrow.setVisibility(visible);
        viewHolder.authStatus.setText(statusString);
        viewHolder.authStatus.setTextColor(color);

        return convertView;
    }

    ;

    public class ViewHolder {
        public TextView opertaionName, authStatus;
        public ImageView detailArrow;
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
