package com.melsania.mofun.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melsania.mofun.R;

/**
 * Builds the full-page error views: load failure (with a refresh button, R.id.fcg_errorview_refresh),
 * no data, and unknown user.
 */
public class ErrorViewCreater {

    public enum ErrorViewType {
        LOAD_ERROR(R.string.fcg_errorview_load_error),
        NODATA(R.string.fcg_errorview_nodata),
        UNKNOW_USER(R.string.fcg_errorview_unknow_user);

        final int textRes;

        ErrorViewType(int textRes) {
            this.textRes = textRes;
        }
    }

    public static View create(Context context, ErrorViewType type) {
        return create(context, type, null);
    }

    /**
     * Only LOAD_ERROR shows the refresh button; the listener is its click.
     */
    public static View create(Context context, ErrorViewType type, View.OnClickListener refreshListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.fcg_errorview, null);
        ((TextView) view.findViewById(R.id.fcg_errorview_text)).setText(type.textRes);
        View refresh = view.findViewById(R.id.fcg_errorview_refresh);
        refresh.setVisibility(type == ErrorViewType.LOAD_ERROR ? View.VISIBLE : View.GONE);
        refresh.setOnClickListener(refreshListener);
        return view;
    }
}
