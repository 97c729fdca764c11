/*
 * Shows a list of strings as buttons in a dialog fragment, one RecyclerView row per string, with
 * an optional cancel button that dismisses it. Configuration comes either from the arguments
 * bundle given to newInstance, read in onCreate, or from the chained setters, which return the
 * instance. onCreateView inflates the layout and calls bindData, which wires the cancel button and
 * an adapter backed by the functions list. A tap on row n passes the dialog and index n to the
 * FuncClickListener and leaves closing the dialog to that listener.
 */
package com.melsania.mofun.view.dialog.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.mofun.R;

import java.util.List;

public class BottomDialog extends BaseDialogFragment {

    /**
     * Receives the hosting dialog and the zero-based index into functions of the tapped row; the
     * fragment does not dismiss itself on a row tap, so the callback decides.
     */
    public interface FuncClickListener {
        void onClick(Dialog dialog, int position);
    }

    /**
     * Row labels, held by reference; getItemCount and onBindViewHolder read whatever list is
     * stored here at the moment the RecyclerView asks.
     */
    List<String> functions;
    /**
     * Without an arguments bundle this stays false unless setShowCancelBtn is called; with a
     * bundle, a missing key yields true.
     */
    private boolean showCancelBtn;

    FuncClickListener clickListener;

    public static BottomDialog newInstance(Bundle bundle) {
        BottomDialog bdf = new BottomDialog();
        bdf.setArguments(bundle);
        return bdf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments == null) {
            return;
        }
        // When an arguments bundle exists, its values replace anything stored earlier through
        // setFunctions (only if the bundle holds the functions key) and setShowCancelBtn,
        // because onCreate runs after those builder calls.
        if (arguments.containsKey("functions")) {
            this.functions = arguments.getStringArrayList("functions");
        }
        showCancelBtn = arguments.getBoolean("showCancelBtn", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_bottom_list, container, false);

        setShowBottom(true);
        setAnimStyle(R.style.Dialog_bottom);
        bindData(view);
        return view;
    }

    private void bindData(View view) {
        Button cancelBtn = view.findViewById(R.id.bottom_dialog_cancel_btn);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        cancelBtn.setVisibility(showCancelBtn ? View.VISIBLE : View.GONE);
        cancelBtn.setOnClickListener(v -> BottomDialog.this.dismiss());

        RecyclerView recyclerView = view.findViewById(R.id.bottom_dialog_recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The anonymous adapter has a single view type; every row inflates the same item layout
        // holding one button.
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_bottom_list_item, parent, false);

                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Button btn = holder.itemView.findViewById(R.id.bottom_dialog_item_btn);
                // The lambda captures this binding's position; a recycled holder gets a new
                // listener on its next bind, so the index reported always matches the text set
                // below.
                btn.setOnClickListener(v -> {
                    if (clickListener != null) {
                        clickListener.onClick(getDialog(), position);
                    }
                });
                btn.setText(functions.get(position));
            }

            @Override
            public int getItemCount() {
                return functions.size();
            }
        });
    }

    public BottomDialog setFunctions(List<String> functions) {
        this.functions = functions;
        return this;
    }

    public BottomDialog setShowCancelBtn(boolean showCancelBtn) {
        this.showCancelBtn = showCancelBtn;
        return this;
    }

    public BottomDialog setFuncClickListener(FuncClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
