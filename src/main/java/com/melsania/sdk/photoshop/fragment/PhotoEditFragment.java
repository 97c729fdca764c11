/*
 * Edits a single photo. The image is decoded, downsampled so neither side is far above 1024
 * pixels, and shown in an IMGView. The user can then doodle, apply a mosaic, choose a filter, add
 * text or clip. Button clicks and showMenu go through onModeClick, which toggles the IMGView mode,
 * and updateModeUI shows the matching option panel. GetConfigTask reads a filter's JSON config off
 * the main thread, builds a GPUImage filter from it and renders it over mBitmap, the committed
 * image shared by every mode. Done bakes the view into mBitmap, writes a JPEG beside the current
 * file and passes the updated PhotoInfo to updateData. Both done and cancel finish in reset.
 */
package com.melsania.sdk.photoshop.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsania.sdk.photoshop.R;
import com.melsania.sdk.photoshop.adapter.ColorAdapter;
import com.melsania.sdk.photoshop.adapter.SpaceItemDecoration;
import com.melsania.sdk.photoshop.bean.PhotoInfo;
import com.melsania.sdk.photoshop.filter.EffectInfo;
import com.melsania.sdk.photoshop.filter.FilterLoadingView;
import com.melsania.sdk.photoshop.filter.interfaces.OnFilterItemClickListener;
import com.melsania.sdk.photoshop.filter.interfaces.OnFilterSwitchListener;
import com.melsania.sdk.photoshop.gpuimage.GPUImage;
import com.melsania.sdk.photoshop.gpuimage.GPUImageFourFilter;
import com.melsania.sdk.photoshop.gpuimage.GPUImageOneFilter;
import com.melsania.sdk.photoshop.gpuimage.GPUImageThreeFilter;
import com.melsania.sdk.photoshop.gpuimage.GPUImageTwoFilter;
import com.melsania.sdk.photoshop.gpuimage.GPUImageZeroFilter;
import com.melsania.sdk.photoshop.gpuimage.filter.GPUImageFilter;
import com.melsania.sdk.photoshop.image.IMGTextEditDialog;
import com.melsania.sdk.photoshop.image.core.IMGMode;
import com.melsania.sdk.photoshop.image.core.IMGText;
import com.melsania.sdk.photoshop.image.core.file.IMGDecoder;
import com.melsania.sdk.photoshop.image.core.file.IMGFileDecoder;
import com.melsania.sdk.photoshop.image.core.util.IMGUtils;
import com.melsania.sdk.photoshop.image.view.IMGView;
import com.melsania.sdk.photoshop.util.Common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click handler, text-dialog callback and dialog show/dismiss listener, so
 * opening the text dialog can hide the operation switcher and closing it can bring the switcher
 * back.
 */
public class PhotoEditFragment extends BaseFragment implements View.OnClickListener, IMGTextEditDialog.Callback,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    protected IMGView mImgView;
    /**
     * Slot index given to newInstance; onDoneClick passes it back with the updated PhotoInfo so
     * the caller knows which photo changed.
     */
    private int mPhotoPosition;
    /**
     * Replaced by the argument in onCreate; initBitmap rewrites its path and size from the decoded
     * file, and onDoneClick rewrites them again after each save.
     */
    private PhotoInfo mPhotoInfo = new PhotoInfo();
    private static final String PHOTO_NUMBER = "photoNumber";
    private static final String PHOTO_INFO = "photoInfo";
    private View mRootView;
    /**
     * Child indexes for mOpSwitcher; setOpDisplay ignores the negative OP_HIDE.
     */
    public static final int OP_HIDE = -1;
    public static final int OP_NORMAL = 0;
    public static final int OP_CLIP = 1;

    /**
     * Panel indexes for setOpSubDisplay, where any negative value hides the whole option area.
     */
    public static final int OP_SUB_DOODLE = 0;
    public static final int OP_SUB_MOSAIC = 1;
    public static final int OP_SUB_FILTER = 2;

    private LinearLayout mDoodleLayout; // 涂鸦选项视图容器
    private RelativeLayout mMosaicLayout; // 马赛克选项视图容器
    private RelativeLayout mFilterLayout; // 滤镜选项视图容器
    private LinearLayout mOptLayout; // 操作容器
    private RelativeLayout mOpSubSwitcher; // 操作子项切换器
    private RadioGroup mModeGroup;
    private ViewSwitcher mOpSwitcher; // 操作选项切换器
    private IMGTextEditDialog mTextDialog;
    /**
     * Committed image: cancel puts it back on the canvas, filters are always rendered from it, and
     * onDoneClick replaces it and writes it to disk.
     */
    private Bitmap mBitmap;
    private GPUImage mGPUImage;
    /**
     * Set to null when the selected effect has no path, which is the unfiltered entry.
     */
    private GPUImageFilter mFilter;
    private FilterLoadingView mFilterLoadingView;
    /**
     * Loaded once from Common.getColorFilterList; a null check keeps the same list when the view
     * is recreated for this fragment instance.
     */
    private List<EffectInfo> filterData;
    /**
     * Index into filterData, kept in step with mFilterLoadingView by taps, swipes, cancel and
     * done.
     */
    private int filterPosition;
    /**
     * Kept so the next toast can cancel it, leaving only the newest filter name on screen.
     */
    private Toast mLastToast;
    private View mLayoutOpSub;
    private LinearLayout mControlFl;
    private RecyclerView mListView;
    private ColorAdapter mColorAdapter;
    private ImageView mPaintIv;
    private RelativeLayout mPaintRl;
    /**
     * Pen width in pixels; initColorView replaces the starting value with dip2px(5).
     */
    private float mCurrentSize = 5;
    private FrameLayout mPaintOne;
    private FrameLayout mPaintTwo;
    private FrameLayout mPaintThree;
    private ImageView mPaintOneIv;
    private ImageView mPaintTwoIv;
    private ImageView mPaintThreeIv;
    private ImageView mUndo;
    private ImageView mUndoMosaic;
    /**
     * Default pen color, restored after doodle done or cancel.
     */
    private int mCurrentColor = Color.parseColor("#FF9343");
    /**
     * Maps each pen width in pixels to its size button. A float key finds its entry because every
     * lookup repeats the same dip2px call with the same density; at density 2.0 the keys are 10.5,
     * 20.5 and 30.5.
     */
    private Map<Float, View> mViews = new HashMap<>();
    /**
     * Target bound used in initBitmap to choose the decode sample size.
     */
    private static final int MAX_WIDTH = 1024;
    private static final int MAX_HEIGHT = 1024;

    /**
     * Stores the position and photo in the fragment arguments, which Android keeps when it
     * recreates the fragment.
     */
    public static PhotoEditFragment newInstance(int position, PhotoInfo info) {
        PhotoEditFragment fragment = new PhotoEditFragment();
        Bundle args = new Bundle();
        args.putInt(PHOTO_NUMBER, position);
        args.putSerializable(PHOTO_INFO, info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments back; without them mPhotoInfo stays the empty default created at the
     * field.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhotoPosition = getArguments().getInt(PHOTO_NUMBER);
            mPhotoInfo = (PhotoInfo) getArguments().getSerializable(PHOTO_INFO);
            Log.d("Mofun", "PhotoEditFragment " + mPhotoPosition + " width:" + mPhotoInfo.getWidth() + " height:" + mPhotoInfo.getHeight());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootView = inflater.inflate(R.layout.fragment_photo_edit, container, false);
        // Must run before initBitmap, which draws into mImgView.
        initViews();
        initBitmap(mPhotoInfo.getPath());
        return mRootView;
    }

    private void initViews() {
        mImgView = (IMGView) mRootView.findViewById(R.id.image_canvas);
        // While a stroke is drawn, the panel and control bar are hidden so they don't cover the
        // canvas. After each stroke the undo buttons are refreshed.
        mImgView.setOnDrawListener(new IMGView.OnDrawListener() {
            @Override
            public void onDoodleDrawStart() {
                mDoodleLayout.setVisibility(View.GONE);
                mControlFl.setVisibility(View.GONE);
            }

            @Override
            public void onDoodleDrawEnd() {
                mDoodleLayout.setVisibility(View.VISIBLE);
                mControlFl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDoodleDrawed() {
                setUndoStatus();
            }

            @Override
            public void onMosaicDrawStart() {
                mMosaicLayout.setVisibility(View.GONE);
                mControlFl.setVisibility(View.GONE);
            }

            @Override
            public void onMosaicDrawEnd() {
                mMosaicLayout.setVisibility(View.VISIBLE);
                mControlFl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMosaicDrawed() {
                setUndoStatus();
            }
        });
        mModeGroup = (RadioGroup) mRootView.findViewById(R.id.rg_modes);

        mOpSwitcher = (ViewSwitcher) mRootView.findViewById(R.id.vs_op);
        mOpSubSwitcher = (RelativeLayout) mRootView.findViewById(R.id.vs_op_sub);
        mFilterLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_filter);
        mDoodleLayout = (LinearLayout) mRootView.findViewById(R.id.layout_doodle);
        mMosaicLayout = (RelativeLayout) mRootView.findViewById(R.id.layout_mosaic);

        // initColorView looks up mImgView, so it has to come after the canvas lookup above.
        initColorView();
        mLayoutOpSub = mRootView.findViewById(R.id.layout_op_sub);
        mControlFl = (LinearLayout) mRootView.findViewById(R.id.fl_control);
        mRootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_done).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_undo).setOnClickListener(this);
        mRootView.findViewById(R.id.rb_filter).setOnClickListener(this);
        mRootView.findViewById(R.id.rb_doodle).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_text).setOnClickListener(this);
        mRootView.findViewById(R.id.rb_mosaic).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_clip).setOnClickListener(this);
        mRootView.findViewById(R.id.ib_clip_cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.ib_clip_done).setOnClickListener(this);
        mRootView.findViewById(R.id.tv_clip_reset).setOnClickListener(this);
        mRootView.findViewById(R.id.ib_clip_rotate).setOnClickListener(this);
        // One GPUImage per view, reused by every GetConfigTask run.
        mGPUImage = new GPUImage(getContext());
        mFilterLoadingView = (FilterLoadingView) mRootView.findViewById(R.id.flv_filter);
        if (filterData == null) {
            filterData = new ArrayList<>();
            filterData.addAll(Common.getColorFilterList());
        }
        mFilterLoadingView.notifyDataChange(filterData);
        // A tap stores the tapped position so later swipes continue from that entry.
        mFilterLoadingView.setOnFilterListItemClickListener(new OnFilterItemClickListener() {
            @Override
            public void onItemClick(EffectInfo effectInfo, int position) {
                filterPosition = position;
                switchFilter(effectInfo);
                showToast(effectInfo.getName());
            }

        });
        // Swipe gestures on the filter strip step through filterData one entry at a time.
        mFilterLoadingView.setOnFilterSwitchListener(new OnFilterSwitchListener() {
            @Override
            public void switchNext() {
                switchNextFilter();
            }

            @Override
            public void switchLast() {
                switchLastFilter();
            }
        });
        mOptLayout = (LinearLayout) mRootView.findViewById(R.id.ll_opt);
    }

    /**
     * Loads the photo at path into the canvas, scaling down on decode to save memory.
     */
    private void initBitmap(final String path) {
        // With an empty path the canvas stays blank and mBitmap stays null, so a later done logs a
        // failure and writes nothing.
        if (!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            IMGDecoder imgDecoder = new IMGFileDecoder(uri);
            BitmapFactory.Options sampleOptions = new BitmapFactory.Options();
            sampleOptions.inSampleSize = 1;
            // First pass with inJustDecodeBounds asks only for outWidth/outHeight so the sample
            // size can be chosen before any pixels are loaded.
            sampleOptions.inJustDecodeBounds = true;
            imgDecoder.decode(sampleOptions);
            mPhotoInfo.setPath(path);
            // Zero sizes mean the bounds could not be read, so the stored width and height are
            // kept.
            if (sampleOptions.outWidth != 0) {
                mPhotoInfo.setWidth(sampleOptions.outWidth);
            }
            if (sampleOptions.outHeight != 0) {
                mPhotoInfo.setHeight(sampleOptions.outHeight);
            }
            // The overflow ratio is rounded and passed to IMGUtils.inSampleSize. For a 3000-pixel
            // width, round(3000/1024) = round(2.93) = 3. The height check keeps whichever of the
            // two sample sizes is larger.
            if (sampleOptions.outWidth > MAX_WIDTH) {
                sampleOptions.inSampleSize = IMGUtils.inSampleSize(Math.round(sampleOptions.outWidth * 1.0f / MAX_WIDTH));
            }
            if (sampleOptions.outHeight > MAX_HEIGHT) {
                sampleOptions.inSampleSize = Math.max(sampleOptions.inSampleSize, IMGUtils.inSampleSize(Math.round(sampleOptions.outHeight * 1.0f / MAX_HEIGHT)));
            }
            // Second pass decodes the pixels with the chosen sample size.
            sampleOptions.inJustDecodeBounds = false;
            mBitmap = imgDecoder.decode(sampleOptions);
            // A failed decode leaves the canvas as it was.
            if (mBitmap != null) {
                mImgView.setImageBitmap(mBitmap);
            }
        }

    }

    /**
     * Dispatches each button registered in initViews to its handler.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rb_doodle) {
            onModeClick(IMGMode.DOODLE);
        } else if (id == R.id.btn_text) {
            onTextModeClick();
        } else if (id == R.id.rb_mosaic) {
            onModeClick(IMGMode.MOSAIC);
        } else if (id == R.id.btn_clip) {
            onModeClick(IMGMode.CLIP);
        } else if (id == R.id.rb_filter) {
            onModeClick(IMGMode.FILTER);
        } else if (id == R.id.btn_undo) {
            onUndoClick();
        } else if (id == R.id.tv_done) {
            onDoneClick();
        } else if (id == R.id.tv_cancel) {
            onCancelClick();
        } else if (id == R.id.ib_clip_cancel) {
            onCancelClipClick();
        } else if (id == R.id.ib_clip_done) {
            onDoneClipClick();
        } else if (id == R.id.tv_clip_reset) {
            onResetClipClick();
        } else if (id == R.id.ib_clip_rotate) {
            onRotateClipClick();
        }
    }

    /**
     * Syncs the radio group and option panel with the canvas mode. CLIP changes neither, because
     * clip controls live in mOpSwitcher instead.
     */
    public void updateModeUI() {
        IMGMode mode = mImgView.getMode();
        switch (mode) {
            case CLIP:
                break;
            case DOODLE:
                mModeGroup.check(R.id.rb_doodle);
                setOpSubDisplay(OP_SUB_DOODLE);
                break;
            case MOSAIC:
                mModeGroup.check(R.id.rb_mosaic);
                setOpSubDisplay(OP_SUB_MOSAIC);
                break;
            case FILTER:
                mModeGroup.check(R.id.rb_filter);
                setOpSubDisplay(OP_SUB_FILTER);
                break;
            case NONE:
                mModeGroup.clearCheck();
                setOpSubDisplay(OP_HIDE);
                break;
        }
    }

    /**
     * 点击文字模式
     */
    public void onTextModeClick() {
        // The dialog is created on first use and reused afterwards, with this fragment as its
        // show/dismiss listener.
        if (mTextDialog == null) {
            mTextDialog = new IMGTextEditDialog(getActivity(), this);
            mTextDialog.setOnShowListener(this);
            mTextDialog.setOnDismissListener(this);
        }
        mTextDialog.show();
    }

    /**
     * Negative indexes, such as OP_HIDE, leave the switcher unchanged.
     */
    public void setOpDisplay(int index) {
        if (index >= 0) {
            mOpSwitcher.setDisplayedChild(index);
        }
    }

    /**
     * Hides all three option panels before showing the requested one, so at most one is visible.
     * For example, index 2 shows only the filter panel.
     */
    public void setOpSubDisplay(int index) {
        if (index < 0) {
            //隐藏菜单
            mLayoutOpSub.setVisibility(View.GONE);
            mControlFl.setVisibility(View.GONE);
        } else {
            mFilterLayout.setVisibility(View.GONE);
            mDoodleLayout.setVisibility(View.GONE);
            mMosaicLayout.setVisibility(View.GONE);
            if (index == OP_SUB_DOODLE) {
                //显示涂鸦
                mDoodleLayout.setVisibility(View.VISIBLE);
            } else if (index == OP_SUB_MOSAIC) {
                //显示马赛克
                mMosaicLayout.setVisibility(View.VISIBLE);
            } else if (index == OP_SUB_FILTER) {
                //显示滤镜
                mFilterLayout.setVisibility(View.VISIBLE);
            }
            mLayoutOpSub.setVisibility(View.VISIBLE);
            mControlFl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the operation switcher while the text dialog is open; onDismiss shows it again.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        mOpSwitcher.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mOpSwitcher.setVisibility(View.VISIBLE);
    }

    /**
     * Text confirmed in the dialog is placed on the canvas as a sticker.
     */
    @Override
    public void onText(IMGText text) {
        mImgView.addStickerText(text);
    }

    /**
     * Clicking the mode that is already active switches it back to NONE, so each mode button works
     * as a toggle.
     */
    public void onModeClick(IMGMode mode) {
        if (mImgView.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        mImgView.setMode(mode);
        updateModeUI();

        // Clip mode also moves mOpSwitcher to its clip controls page.
        if (mode == IMGMode.CLIP) {
            setOpDisplay(OP_CLIP);
        }
    }

    /**
     * Undo acts only in doodle and mosaic modes; other modes do nothing.
     */
    public void onUndoClick() {
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.DOODLE) {
            mImgView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            mImgView.undoMosaic();
        }
    }

    /**
     * Discards unsaved work for the current mode only, then restores the default mode and UI.
     */
    public void onCancelClick() {
        Log.d("Mofun", "合成取消");
        IMGMode mode = mImgView.getMode();

        if (mode == IMGMode.DOODLE) {

            // Undoes every stroke until none remain.
            while (!mImgView.isDoodleEmpty()) {
                mImgView.undoDoodle();
            }
            mPaintRl.setVisibility(View.GONE);
            mPaintIv.setSelected(false);

            clearPaint();
            // Restores the default pen width; the mViews lookup uses the same dip2px key that
            // fillViews stored.
            mCurrentSize = dip2px(getContext(), 5);
            mViews.get(mCurrentSize).setSelected(true);
            mImgView.setPenWidth(mCurrentSize);

            mListView.scrollToPosition(0);
            // Resets the color in four places that have to agree: the field, the adapter
            // selection, the tinted size buttons and the canvas pen.
            mCurrentColor = Color.parseColor("#FF9343");
            mColorAdapter.setSelectedPos(mCurrentColor);
            mColorAdapter.notifyDataSetChanged();
            setPaintHeadColor(mCurrentColor);
            mImgView.setPenColor(mCurrentColor);
        } else if (mode == IMGMode.MOSAIC) {

            while (!mImgView.isMosaicEmpty()) {
                mImgView.undoMosaic();
            }
        } else if (mode == IMGMode.FILTER) {
            // A filter preview is only displayed and never written into mBitmap, so showing
            // mBitmap again drops it.
            if (mBitmap != null) {
                mImgView.setImageBitmap(mBitmap);
            }
            mFilterLoadingView.setFilterPosition(0);
            filterPosition = 0;
        }

        reset();
    }

    /**
     * Bakes the current mode's result into mBitmap, writes it as a new JPEG, and updates and
     * reports the PhotoInfo.
     */
    public void onDoneClick() {
        IMGMode mode = mImgView.getMode();
        if (mode == IMGMode.FILTER) {

            mBitmap = mImgView.saveBitmap();
            mImgView.setImageBitmap(mBitmap);

            mFilterLoadingView.setFilterPosition(0);
            filterPosition = 0;

        } else if (mode == IMGMode.DOODLE) {

            // The strokes are captured in the saved bitmap first and then undone. That way they
            // are not drawn a second time over the new base image.
            mBitmap = mImgView.saveBitmap();
            while (!mImgView.isDoodleEmpty()) {
                mImgView.undoDoodle();
            }
            mImgView.setImageBitmap(mBitmap);
            mPaintRl.setVisibility(View.GONE);
            mPaintIv.setSelected(false);

            clearPaint();
            mCurrentSize = dip2px(getContext(), 5);
            mViews.get(mCurrentSize).setSelected(true);
            mImgView.setPenWidth(mCurrentSize);

            mListView.scrollToPosition(0);
            mCurrentColor = Color.parseColor("#FF9343");
            mColorAdapter.setSelectedPos(mCurrentColor);
            mColorAdapter.notifyDataSetChanged();
            setPaintHeadColor(mCurrentColor);
            mImgView.setPenColor(mCurrentColor);

        } else if (mode == IMGMode.MOSAIC) {

            // Same order as doodle: capture, clear the mosaic strokes, then show the flattened
            // bitmap.
            mBitmap = mImgView.saveBitmap();
            while (!mImgView.isMosaicEmpty()) {
                mImgView.undoMosaic();
            }
            mImgView.setImageBitmap(mBitmap);
        } else if (mode == IMGMode.CLIP) {

        }

        // The new file goes in the folder of the current file under a timestamped name, such as
        // <dir>/MoFun-<millis>.jpg, so each save gets a new path.
        File file = new File(mPhotoInfo.getPath());
        String path = file.getParentFile().getAbsolutePath() + "/MoFun" + "-" + System.currentTimeMillis() + ".jpg";

        // Written as JPEG at quality 100; the stream is closed in finally whether or not compress
        // succeeds.
        if (mBitmap != null) {
            FileOutputStream out = null;
            boolean saved = false;
            try {
                out = new FileOutputStream(path);
                saved = mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // When the write fails, the photo info and the old file are left as they were.
            if (!saved) {
                Log.d("Mofun", "合成失败");
                reset();
                return;
            }
            //除去原图
            if (file.exists() && !mPhotoInfo.getPath().equals(mPhotoInfo.getOrignPath())) {
                file.delete();
            }

            // The recorded size comes from mBitmap, so it reflects any downsampling or clipping.
            mPhotoInfo.setPath(path);
            mPhotoInfo.setWidth(mBitmap.getWidth());
            mPhotoInfo.setHeight(mBitmap.getHeight());
            updateData(mPhotoPosition, mPhotoInfo);
            Log.d("Mofun", "合成成功");
            reset();
        } else {
            Log.d("Mofun", "合成失败");
            reset();
        }

    }

    /**
     * Returns the canvas to NONE, hides the option panels and calls showTab, pairing with the
     * hideTab in showMenu.
     */
    private void reset() {
        mImgView.setMode(IMGMode.NONE);
        updateModeUI();
        showTab();
    }

    /**
     * The switcher page follows whatever mode the canvas is in after cancelClip.
     */
    public void onCancelClipClick() {
        mImgView.cancelClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? OP_CLIP : OP_NORMAL);
        reset();
    }

    /**
     * Applies the clip, captures the clipped canvas as mBitmap and clears the clip state.
     * onDoneClick then saves that bitmap, using whichever branch matches the mode left after
     * clipping.
     */
    public void onDoneClipClick() {
        mImgView.doClip();
        setOpDisplay(mImgView.getMode() == IMGMode.CLIP ? OP_CLIP : OP_NORMAL);
        mBitmap =  mImgView.saveBitmap();
        mImgView.resetClip();
        mImgView.setImageBitmap(mBitmap);
        onDoneClick();
    }

    /**
     * Resets the clip frame without leaving clip mode.
     */
    public void onResetClipClick() {
        mImgView.resetClip();
    }

    public void onRotateClipClick() {
        mImgView.doRotate();
    }

    public PhotoInfo getPhotoInfo() {
        return mPhotoInfo;
    }

    /**
     * Menu entries for outside callers; showMenu maps each one to an IMGMode.
     */
    public enum MenuType {
        FILTER,
        PAINT,
        MOSAIC,
        CROP
    }

    /**
     * Calls hideTab before entering the mode. Because onModeClick toggles, asking for the mode
     * that is already active turns it off.
     */
    public void showMenu(MenuType menuType) {
        hideTab();
        switch (menuType) {
            case FILTER: {
                onModeClick(IMGMode.FILTER);
            }
            break;
            case PAINT: {
                onModeClick(IMGMode.DOODLE);
            }
            break;
            case MOSAIC: {
                onModeClick(IMGMode.MOSAIC);
            }
            break;
            case CROP: {
                onModeClick(IMGMode.CLIP);
            }
            break;
            default:
                break;
        }
    }

    /**
     * An empty effect path selects the unfiltered image. Otherwise the config file must exist
     * before the task is started, and a missing file only shows a toast.
     */
    private void switchFilter(EffectInfo effectInfo) {
        if (TextUtils.isEmpty(effectInfo.getPath())) {
            mFilter = null;
            if (mBitmap != null) {
                mImgView.setImageBitmap(mBitmap);
            }
        } else {
            String configPath = effectInfo.getConfig();
            File file = new File(configPath);
            if (file.exists() && file.isFile()) {
                // The order matters: doInBackground reads the image folder from index 0 and the
                // config file from index 1.
                String[] paths = new String[2];
                paths[0] = effectInfo.getPath(); //图片所在文件夹
                paths[1] = effectInfo.getConfig();  //配置信息文件
                new GetConfigTask().execute(paths);
            } else {
                Toast.makeText(getContext(), "当前滤镜脚本不存在", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * Reads a text file line by line. Lines are joined without separators, and on a read error
     * whatever was read so far is returned, possibly empty.
     */
    private String getJson(String path) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bf = null;
        try {
            FileInputStream fis = new FileInputStream(path);
            bf = new BufferedReader(new InputStreamReader(fis));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Non-static inner task: it reads and parses the config on a worker thread, then sets mFilter
     * and updates the canvas from onPostExecute on the main thread.
     */
    class GetConfigTask extends AsyncTask<String, Void, JSONObject> {
        private String folderPath;
        private String configPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns null when the text is not valid JSON; an unreadable file yields an empty string,
         * which also fails to parse.
         */
        @Override
        protected JSONObject doInBackground(String... strings) {
            folderPath = strings[0];
            configPath = strings[1];
            JSONObject jsonObject = null;
            String configString = getJson(configPath);
            try {
                jsonObject = new JSONObject(configString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * Uses only the first entry of "filters". That entry needs a non-empty "fragment" string
         * and an "images" array. Each image name is resolved inside folderPath, and the image
         * count selects the filter class. For example, ["a.png","b.png"] loads two bitmaps into a
         * GPUImageTwoFilter.
         */
        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                if (jsonObject != null) {
                    if (jsonObject.has("filters")) {
                        JSONArray filters = jsonObject.getJSONArray("filters");
                        if (filters != null && filters.length() > 0) {
                            String fragmentName = "";
                            if (filters.getJSONObject(0).has("fragment")) {
                                fragmentName = filters.getJSONObject(0).getString("fragment");
                            }
                            if (!TextUtils.isEmpty(fragmentName)) {
                                if (filters.getJSONObject(0).has("images")) {
                                    JSONArray images = filters.getJSONObject(0).getJSONArray("images");
                                    if (images != null) {
                                        List<Bitmap> imagesList = new ArrayList<>();
                                        for (int i = 0; i < images.length(); i++) {
                                            Bitmap bitmap = BitmapFactory.decodeFile(folderPath + File.separator + images.getString(i));
                                            imagesList.add(bitmap);
                                        }
                                        switch (images.length()) {
                                            case 0: {
                                                mFilter = new GPUImageZeroFilter(fragmentName);
                                            }
                                            break;
                                            case 1: {
                                                mFilter = new GPUImageOneFilter(fragmentName);
                                                ((GPUImageOneFilter) mFilter).setBitmap(imagesList.get(0));
                                            }
                                            break;
                                            case 2: {
                                                mFilter = new GPUImageTwoFilter(fragmentName);
                                                ((GPUImageTwoFilter) mFilter).setBitmap(imagesList);
                                            }
                                            break;
                                            case 3: {
                                                mFilter = new GPUImageThreeFilter(fragmentName);
                                                ((GPUImageThreeFilter) mFilter).setBitmap(imagesList);

                                            }
                                            break;
                                            case 4: {
                                                mFilter = new GPUImageFourFilter(fragmentName);
                                                ((GPUImageFourFilter) mFilter).setBitmap(imagesList);
                                            }
                                            break;
                                            default:
                                                break;
                                        }
                                        // Renders from mBitmap rather than the displayed preview,
                                        // so switching filters never stacks one on another. Only
                                        // the displayed image changes until done.
                                        mGPUImage.setFilter(mFilter);
                                        Bitmap finalBitmap = mGPUImage.getBitmapWithFilterApplied(mBitmap);
                                        mImgView.resetClip();
                                        mImgView.setImageBitmap(finalBitmap);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Steps back one filter; at position 0 nothing happens.
     */
    public void switchLastFilter() {
        if (filterData != null && filterData.size() > 0) {
            Log.d("Mofun", "switchLastFilter:" + filterPosition);
            if (filterPosition > 0) {
                filterPosition--;
                EffectInfo effectInfo = filterData.get(filterPosition);
                switchFilter(effectInfo);
                showToast(effectInfo.getName());
                mFilterLoadingView.setFilterPosition(filterPosition);
            }
        }

    }

    /**
     * Steps forward one filter; at the last position nothing happens.
     */
    public void switchNextFilter() {
        if (filterData != null && filterData.size() > 0) {
            Log.d("Mofun", "switchNextFilter:" + filterPosition);
            if (filterPosition < filterData.size() - 1) {
                filterPosition++;
                EffectInfo effectInfo = filterData.get(filterPosition);
                switchFilter(effectInfo);
                showToast(effectInfo.getName());
                mFilterLoadingView.setFilterPosition(filterPosition);
            }

        }

    }

    /**
     * Cancels any previous toast before showing a custom layout pinned to the top at full width.
     */
    private void showToast(String text) {
        Log.d("Mofun", "showToast:" + text);
        if (mLastToast != null) {
            mLastToast.cancel();
            Log.d("Mofun", "mLastToast.cancel()");
        }
        mLastToast = new Toast(getContext());
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.shortvideo_custom_toast, null);
        mLastToast.setView(layout);
        mLastToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        TextView toastMessage = (TextView) mLastToast.getView().findViewById(R.id.toast_message);
        toastMessage.setText(text);
        mLastToast.setDuration(Toast.LENGTH_SHORT);
        mLastToast.show();
        Log.d("Mofun", "mToast.show()");
    }

    /**
     * Callback the color adapter uses to report a picked color.
     */
    public interface PaintSelect {
        void onColorSelect(int color);
    }

    /**
     * Tints the size buttons and sets the canvas pen to the picked color.
     */
    private PaintSelect mPaintSelect = new PaintSelect() {
        @Override
        public void onColorSelect(int color) {
            setPaintHeadColor(color);
            mImgView.setPenColor(color);
        }
    };

    /**
     * Binds the doodle controls and sets the starting pen width and color. fillViews has to run
     * before mCurrentSize is looked up in mViews.
     */
    private void initColorView() {
        mPaintRl = (RelativeLayout) mRootView.findViewById(R.id.rl_paint);

        mPaintIv = (ImageView) mRootView.findViewById(R.id.iv_paint);
        mPaintIv.setOnClickListener(onClickListener);

        mListView = (RecyclerView) mRootView.findViewById(R.id.color_list);

        mUndo = (ImageView) mRootView.findViewById(R.id.undo);
        mUndoMosaic = (ImageView) mRootView.findViewById(R.id.btn_undo);
        mPaintOne = (FrameLayout) mRootView.findViewById(R.id.paint_one);
        mPaintTwo = (FrameLayout) mRootView.findViewById(R.id.paint_two);
        mPaintThree = (FrameLayout) mRootView.findViewById(R.id.paint_three);

        mPaintOneIv = (ImageView) mRootView.findViewById(R.id.iv_paint_one);
        mPaintTwoIv = (ImageView) mRootView.findViewById(R.id.iv_paint_two);
        mPaintThreeIv = (ImageView) mRootView.findViewById(R.id.iv_paint_three);

        fillViews();
        mCurrentSize = dip2px(getContext(), 5);
        mImgView.setPenColor(mCurrentColor);
        mImgView.setPenWidth(mCurrentSize);
        mUndo.setOnClickListener(onClickListener);
        mPaintOne.setOnClickListener(onClickListener);
        mPaintTwo.setOnClickListener(onClickListener);
        mPaintThree.setOnClickListener(onClickListener);
        if (mViews.get(mCurrentSize) != null) {
            mViews.get(mCurrentSize).setSelected(true);
        }

        // Horizontal color strip, scrolled so the selected color is visible.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mListView.setLayoutManager(layoutManager);
        mColorAdapter = new ColorAdapter(getContext());
        mColorAdapter.setPaintSelect(mPaintSelect);
        mColorAdapter.setSelectedPos(mCurrentColor);
        setPaintHeadColor(mCurrentColor);
        mListView.setAdapter(mColorAdapter);
        mListView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.list_item_space)));
        mListView.scrollToPosition(mColorAdapter.getSelectedPos());
    }

    /**
     * Tints all three size buttons so they preview the current pen color.
     */
    private void setPaintHeadColor(int color) {
        mPaintOneIv.setColorFilter(color);
        mPaintTwoIv.setColorFilter(color);
        mPaintThreeIv.setColorFilter(color);
    }

    /**
     * Shared by the doodle undo button, the paint toggle and the three size buttons. Any other id
     * is handled as a size button, after clearPaint deselects all three.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.undo) {
                onUndoClick();
                setUndoStatus();
            } else if (id == R.id.iv_paint) {
                if (mPaintRl.getVisibility() == View.VISIBLE) {
                    mPaintRl.setVisibility(View.GONE);
                    mPaintIv.setSelected(false);
                } else {
                    mPaintRl.setVisibility(View.VISIBLE);
                    mPaintIv.setSelected(true);
                }
            } else {
                clearPaint();
                if (id == R.id.paint_one) {
                    mCurrentSize = dip2px(getContext(), 5);
                } else if (id == R.id.paint_two) {
                    mCurrentSize = dip2px(getContext(), 10);
                } else if (id == R.id.paint_three) {
                    mCurrentSize = dip2px(getContext(), 15);
                }
                mViews.get(mCurrentSize).setSelected(true);
                mImgView.setPenWidth(mCurrentSize);

            }
        }
    };

    /**
     * Checks after a 250 ms delay, on a Handler bound to the calling thread's looper, and marks
     * each undo button selected while that mode has strokes to undo.
     */
    public void setUndoStatus() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mImgView.isDoodleEmpty()) {
                    mUndo.setSelected(false);
                } else {
                    mUndo.setSelected(true);
                }

                if (mImgView.isMosaicEmpty()) {
                    mUndoMosaic.setSelected(false);
                } else {
                    mUndoMosaic.setSelected(true);
                }
			}
        }, 250);
	}

	/**
	 * Deselects all three size buttons so only the next chosen one shows as selected.
	 */
	private void clearPaint() {
		mPaintOne.setSelected(false);
		mPaintTwo.setSelected(false);
		mPaintThree.setSelected(false);
	}

	/**
	 * Stores the callback in mOnPaintOpera.
	 */
	public void setOnPaintOpera(OnPaintOpera mOnPaintOpera) {
		this.mOnPaintOpera = mOnPaintOpera;
	}

	private OnPaintOpera mOnPaintOpera;
	public View mView;
	
	public interface OnPaintOpera {
		void removeView(View view);
		void completeView();
	}

	/**
	 * Keys each size button by its width in pixels for the current density, matching the values
	 * set in the click listener.
	 */
	private void fillViews() {
		mViews.put(dip2px(getContext(), 5), mPaintOne);
		mViews.put(dip2px(getContext(), 10), mPaintTwo);
		mViews.put(dip2px(getContext(), 15), mPaintThree);
	}

	/**
	 * 根据手机的分辨率从 dp 转成为 px
	 */
	public float dip2px(Context context, float dpValue) {
		// The result is density × dp + 0.5, kept as a float; at density 3.0, 5 dp gives 15.5.
		float scale = context.getResources().getDisplayMetrics().density;
		return dpValue * scale + 0.5f;
	}
}
