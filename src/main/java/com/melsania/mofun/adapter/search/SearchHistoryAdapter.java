/*
 * Shows search-history strings in a RecyclerView, one row per string inflated from
 * search_history_item, and passes taps on a row's text to a registered ClickListener. Callers swap
 * the whole list through bindData, which redraws every row. The click callback is optional, and
 * taps do nothing until setListener supplies one.
 */
package com.melsania.mofun.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;

import java.util.List;

/**
 * There is a single row type, so onCreateViewHolder always builds a VHbody and onBindViewHolder
 * can cast without a type check.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int BODY = 1;
    private List<String> mDatas;
    private Context mContext;

    public SearchHistoryAdapter(List<String> mDatas) {
        this.mDatas = mDatas;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        mContext = viewGroup.getContext();
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_history_item,viewGroup,false);
        return new VHbody(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        VHbody vHbody = (VHbody) viewHolder;
        // The click handler below sends clickHistory the string and position this row was bound
        // with.
        vHbody.search_history_itemname.setText(mDatas.get(position));
        vHbody.search_history_itemname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.clickHistory(mDatas.get(position),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can exist before any data is bound.
        return mDatas == null ? 0 : mDatas.size();
    }

    public void bindData(List<String> data){
        this.mDatas = data;
        // Every row is rebound, because the old and new lists are never compared.
        notifyDataSetChanged();

    }
    public class VHbody extends RecyclerView.ViewHolder{

        public TextView search_history_itemname;

        public VHbody(@NonNull View itemView) {
            super(itemView);
            itemView.setTag(false);
            search_history_itemname = itemView.findViewById(R.id.search_history_itemname);
        }
    }


    public interface ClickListener {
        void clickHistory(String historyString,int position);

    }

    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }
}

// end of file
