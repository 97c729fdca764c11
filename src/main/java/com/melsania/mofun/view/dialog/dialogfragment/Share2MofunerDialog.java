/*
 * Builds a preview dialog for sending one of three kinds of card (goal, diary or personal) to
 * another user, with the kind chosen by the shareType argument. onCreateView hides all three card
 * layouts, then reveals and fills only the one matching the type, plus the recipient's nickname
 * and header image, all read from the arguments bundle. Images load through GlideUtil. The cancel
 * and send labels forward to a DialogClickListener, and send hands back the arguments bundle so
 * the caller can act on the content it supplied.
 */
package com.melsania.mofun.view.dialog.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsania.mofun.R;
import com.melsania.mofun.utils.glide.GlideUtil;

public class Share2MofunerDialog extends BaseDialogFragment {

    /**
     * Values for TYPE_KEY in the arguments bundle; a bundle without that key is treated as
     * TYEP_PERSONAL.
     */
    public static final String TYEP_GOAL = "goal";
    public static final String TYEP_DIARY = "diary";
    public static final String TYEP_PERSONAL = "personal";
    public static final String TYPE_KEY = "shareType";

    /**
     * Optional; when null, both labels do nothing on tap and the dialog stays open.
     */
    private DialogClickListener dialogClickListener;

    public static Share2MofunerDialog newInstance(Bundle bundle) {
        Share2MofunerDialog dialog = new Share2MofunerDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_share2mofuner, container, false);

        TextView mofunerName = view.findViewById(R.id.mofuner_nickname);
        LinearLayout personalCover = view.findViewById(R.id.share_type_personal);
        LinearLayout goalCover = view.findViewById(R.id.share_type_goal);
        LinearLayout diaryCover = view.findViewById(R.id.share_type_diary);
        // All cards start GONE so that only the matching case below shows one; a type that matches
        // no case leaves every card hidden.
        personalCover.setVisibility(View.GONE);
        goalCover.setVisibility(View.GONE);
        diaryCover.setVisibility(View.GONE);
        ImageView headerImg = view.findViewById(R.id.mofuner_header_img);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView send = view.findViewById(R.id.send);

        Bundle arguments = getArguments();
        // Without arguments, every card stays hidden and only the two click listeners are wired.
        if (arguments != null) {
            arguments.getString("title");
            String subtitle = arguments.getString("subtitle");
            String image = arguments.getString("image");
            switch (arguments.getString(TYPE_KEY, TYEP_PERSONAL)) {
                case TYEP_GOAL:
                    // 0 means no icon: only a positive resource id replaces the goal type image,
                    // otherwise the layout's own image stays.
                    int titleLeftImg = arguments.getInt("titleLeftImg", 0);
                    goalCover.setVisibility(View.VISIBLE);
                    TextView goalTitle = view.findViewById(R.id.goal_cover_title);
                    TextView goalContent = view.findViewById(R.id.goal_cover_content);
                    ImageView goalImage = view.findViewById(R.id.goal_cover_img);
                    ImageView goalLeftImg = view.findViewById(R.id.goal_type_img);
                    goalTitle.setText(arguments.getString("goalTitle"));
                    goalContent.setText(subtitle);
                    // The goal and personal cards load image without checking it, unlike the diary
                    // card below.
                    GlideUtil.getInstance().loadImage(getContext(), goalImage, image);
                    if (titleLeftImg > 0) {
                        goalLeftImg.setImageResource(arguments.getInt("titleLeftImg"));
                    }
                    break;
                case TYEP_DIARY:
                    diaryCover.setVisibility(View.VISIBLE);
                    TextView diaryTitle = view.findViewById(R.id.diary_cover_content);
                    ImageView diaryImage = view.findViewById(R.id.diary_cover_img);
                    diaryTitle.setText(subtitle);
                    // A diary may have no picture; the image view is then removed from the layout
                    // instead of being given an empty address to load.
                    if (TextUtils.isEmpty(image)) {
                        diaryImage.setVisibility(View.GONE);
                    } else {
                        diaryImage.setVisibility(View.VISIBLE);
                        GlideUtil.getInstance().loadImage(getContext(), diaryImage, image);
                    }
                    break;
                case TYEP_PERSONAL:
                    personalCover.setVisibility(View.VISIBLE);
                    TextView personalCoverTitle = view.findViewById(R.id.personal_cover_title);
                    ImageView personalImage = view.findViewById(R.id.personal_cover_img);
                    personalCoverTitle.setText(arguments.getString("personalCardDesc"));
                    GlideUtil.getInstance().loadImage(getContext(), personalImage, image);
                    break;
                default:
                    break;
            }
            // Recipient nickname and header image are filled for every type, including one that
            // matched no case.
            mofunerName.setText(arguments.getString("nickname"));
            GlideUtil.getInstance().loadImage(getContext(), headerImg, arguments.getString("headerImg"));
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    dialogClickListener.onCancelClick(getDialog());
                }
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogClickListener != null) {
                    // arguments is captured from onCreateView; it is null when no bundle was
                    // given, and the listener receives it as it is.
                    dialogClickListener.onSendClick(getDialog(), arguments);
                }
            }
        });

        return view;
    }

    public Share2MofunerDialog setDialogClickListener(DialogClickListener dialogClickListener) {
        this.dialogClickListener = dialogClickListener;
        return this;
    }

    public interface DialogClickListener {
        void onCancelClick(Dialog dialog);

        void onSendClick(Dialog dialog, Bundle argument);
    }
}
