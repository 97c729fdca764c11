package com.melsania.mofun.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter of the app's screens. The view type is the row's layout id (the one given to the
 * constructor unless a subclass returns another from getItemViewType); rows are filled by
 * convert with their data position. Headers and footers live in getHeaderAndFooterAdapter(),
 * which is then the adapter to give to the RecyclerView; item clicks report the position in
 * that adapter, header rows included.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<GoalViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    protected LayoutInflater mInflater;

    private OnItemClickListener mOnItemClickListener;
    private HeaderAndFooterAdapter mHeaderAndFooterAdapter;

    public BaseRecyclerViewAdapter(Context context, List<T> datas) {
        this(context, datas, 0);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
    }

    public abstract void convert(GoalViewHolder holder, T item, int position);

    @Override
    public int getItemViewType(int position) {
        return mLayoutId;
    }

    @NonNull
    @Override
    public GoalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoalViewHolder(mInflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final GoalViewHolder holder, int position) {
        convert(holder, mDatas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int adapterPosition = holder.getAbsoluteAdapterPosition();
                if (mOnItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(holder, (ViewGroup) v.getParent(), v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public HeaderAndFooterAdapter getHeaderAndFooterAdapter() {
        if (mHeaderAndFooterAdapter == null) {
            mHeaderAndFooterAdapter = new HeaderAndFooterAdapter(this);
        }
        return mHeaderAndFooterAdapter;
    }

    public void addHeaderView(View view) {
        getHeaderAndFooterAdapter().addHeaderView(view);
    }

    public void addFooterView(View view) {
        getHeaderAndFooterAdapter().addFooterView(view);
    }

    public int getHeadersCount() {
        return mHeaderAndFooterAdapter == null ? 0 : mHeaderAndFooterAdapter.getHeadersCount();
    }

    // The *Wrapper calls take data positions; the HeaderAndFooterAdapter, when there is one,
    // receives them shifted past its headers.
    public void notifyDataSetChangedWrapper() {
        notifyDataSetChanged();
    }

    public void notifyItemChangedWrapper(int position) {
        notifyItemChanged(position);
    }

    public void notifyItemRangeInsertedWrapper(int positionStart, int itemCount) {
        notifyItemRangeInserted(positionStart, itemCount);
    }

    /**
     * Appends a row; the row that was last before is bound again, since rows may look different
     * when they are last.
     */
    public void addLastItem(T item) {
        mDatas.add(item);
        notifyItemInserted(mDatas.size() - 1);
        if (mDatas.size() > 1) {
            notifyItemChanged(mDatas.size() - 2);
        }
    }
}
