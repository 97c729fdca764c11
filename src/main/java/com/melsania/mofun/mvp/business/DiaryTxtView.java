/*
 * Shows a diary entry's text. createView inflates the text layout and finds its TextView, and
 * setData then writes the diary content into it, so setData must follow createView.
 */
package com.melsania.mofun.mvp.business;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melsania.mofun.R;
import com.melsania.mofun.entity.DiaryInfo;

public class DiaryTxtView implements IDiaryContentView{
    private Context context;
    private TextView tvContent;
    public DiaryTxtView(Context context) {
        this.context = context;
    }

    @Override
    public View createView() {
        View contentView = View.inflate(context, R.layout.diary_detail_content_txt, null);
        initView(contentView);
        return contentView;
    }

    private void initView(View contentView) {
        //get view
        tvContent = (TextView) contentView.findViewById(R.id.tvContent);

    }

    @Override
    public void setData(DiaryInfo diaryInfo) {
        //set data
        tvContent.setText(diaryInfo.getContent());
    }
}
