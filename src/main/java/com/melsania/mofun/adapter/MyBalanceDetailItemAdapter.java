/*
 * Renders wallet flow records as rows with an operation label, a creation time and a signed
 * amount. onCreateViewHolder inflates the row and stores the parent Context. onBindViewHolder
 * turns the operation code into a label through convertOperateType, formats the timestamp with
 * TimeUtil and formats the amount with MoneyUtil.fenToYuan.
 */
package com.melsania.mofun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.amount.WalletFlowDTO;
import com.melsania.mofun.utils.MoneyUtil;
import com.melsania.mofun.utils.TimeUtil;

import java.util.List;

public class MyBalanceDetailItemAdapter extends RecyclerView.Adapter<MyBalanceDetailItemAdapter.VH>{

    private List<WalletFlowDTO> mDatas;
    private Context mContext;

    public MyBalanceDetailItemAdapter(List<WalletFlowDTO> items){
        mDatas = items;
    }


    @Override
    public void onBindViewHolder(VH holder, int position) {
        WalletFlowDTO item = mDatas.get(position);

        holder.name.setText(convertOperateType(item.operateType));
        holder.time.setText(TimeUtil.formatDashDateTimeShort(item.gmtCreate));
        // Only strictly positive amounts get an explicit "+" and the first colour. Zero and
        // negative amounts take the second branch, which uses the other colour and keeps whatever
        // sign MoneyUtil produces, so an amount of 0 shows no "+".
        if(item.amount >0){
            holder.detail.setText("+" + MoneyUtil.fenToYuan(item.amount,true));
            holder.detail.setTextColor(Color.parseColor("#FFBF2F"));
        }else{
            holder.detail.setText(MoneyUtil.fenToYuan(item.amount,true));
            holder.detail.setTextColor(Color.parseColor("#676767"));
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }



    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View v = LayoutInflater.from(mContext).inflate(R.layout.mybalance_detail_item, parent,false);

        return new VH(v);
    }


    public static class VH extends RecyclerView.ViewHolder{
        public TextView name;
        public TextView time;
        public TextView detail;


        public VH(View itemView) {
            super(itemView);


            name = (TextView) itemView.findViewById(R.id.mybalance_detail_item_name);
            time = (TextView) itemView.findViewById(R.id.mybalance_detail_item_time);
            detail = (TextView)itemView.findViewById(R.id.mybalance_detail_item_detail);
        }
    }

    /**
     * Maps operation codes 30, 40 and 50 to fixed Chinese labels. Any other code returns an empty
     * string, so that row shows a blank name.
     */
    private String convertOperateType(int operateType){
        String convertStr="";
        switch (operateType){
            case 30:
                convertStr="提现";
                break;
            case 40:
                convertStr="提现失败补偿";
                break;
            case 50:
                convertStr="目标鼓励值收益";
                break;
        }
        return convertStr;
    }
}
