/*
 * Fills one list row per MessageBean from a list held by reference. getView reuses a recycled row
 * through the ViewHolder stored in its tag and then sets text and visibility again from the bean.
 * The notify type picks the label "卡号:" or "医院:" and decides whether the department views are
 * shown. An all-digit action_enable value hides the name, hospital and department views. The
 * constructor must supply the list and inflater that the other methods use.
 */
package com.solnevo.main.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solnevo.R;
import com.solnevo.data.Enum.MessageType;
import com.solnevo.data.model.MessageBean;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CheckMessageAdapter extends BaseAdapter {
    private List<MessageBean> list;
    private LayoutInflater inflater;//获取系统服务
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids follow list order and change when the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder=null;
        // A cell is inflated only when no recycled view is passed in. Otherwise the holder comes
        // back from the tag, so every visibility below is set again for this row.
        if(view==null) {
            view = inflater.inflate(R.layout.messgae_list_cell, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        // A type-6 notification shows a card number in place of a hospital, so its department
        // views are hidden and the label changes.
        if(list.get(position).getNotify_type().equals(MessageType.MESSGAE_TYPE6.toString())){
            holder.departmentName.setVisibility(View.GONE);
            holder.tvDepartment.setVisibility(View.GONE);
            holder.hisName.setText("卡号:");
        }else{
            holder.departmentName.setVisibility(View.VISIBLE);
            holder.tvDepartment.setVisibility(View.VISIBLE);
            holder.hisName.setText("医院:");
        }
        // isNumeric also accepts an empty string, so an empty action_enable hides these views just
        // as "12345" does; a value such as "Li" shows them. This check runs after the type check,
        // so it can hide department views that the type check has just shown.
        if(isNumeric(list.get(position).getAction_enable())){
            holder.rlName.setVisibility(View.GONE);
            holder.llHospital.setVisibility(View.GONE);
            holder.departmentName.setVisibility(View.GONE);
            holder.tvDepartment.setVisibility(View.GONE);
        }else{
            holder.rlName.setVisibility(View.VISIBLE);
            holder.llHospital.setVisibility(View.VISIBLE);
        }
        // The texts are set on every call, since a reused row still holds the text of the row it
        // last showed.
        holder.checkMessageType.setText(list.get(position).getNotify_title());
        holder.tvUserName.setText(list.get(position).getAction_enable());
        holder.tvHospital.setText(list.get(position).getAction_type());
        holder.tvDepartment.setText(list.get(position).getAction_id());
        holder.tvDate.setText(list.get(position).getDate());

        return view;
    }
    /**
     * Returns true when the whole string is made of digits 0–9 or is empty, because "*" allows
     * zero digits and matches() needs the entire input to match. The pattern is compiled again on
     * each call.
     */
    public boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false;
        }
        return true;
    }
    public CheckMessageAdapter(Context context, List<MessageBean> list) {
        // The list is kept as passed, so later changes to it reach getCount and getView.
        this.list=list;
        inflater=LayoutInflater.from(context);
    }

    /**
     * Holds the views of one inflated row so that a recycled row needs no further lookups.
     */
    static class ViewHolder {
        @BindView(R.id.check_message_type)
        TextView checkMessageType;
        @BindView(R.id.iv_redhit)
        ImageView ivRedhit;
        @BindView(R.id.rl_name)
        RelativeLayout rlName;
        @BindView(R.id.tv_details)
        TextView tvDetails;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.tv_userName)
        TextView tvUserName;
        @BindView(R.id.tv_hospital)
        TextView tvHospital;
        @BindView(R.id.his_name)
        TextView hisName;
        @BindView(R.id.ll_hospital)
        LinearLayout llHospital;
        @BindView(R.id.department_name)
        TextView departmentName;
        @BindView(R.id.tv_department)
        TextView tvDepartment;
        @BindView(R.id.tv_date)
        TextView tvDate;

        ViewHolder(View view) {
            // Fills the annotated fields from the row view through its view binding.
            ButterKnife.bind(this, view);
        }
    }
}
