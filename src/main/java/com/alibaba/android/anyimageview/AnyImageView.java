package com.alibaba.android.anyimageview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;

import com.alibaba.android.anyimageview.core.AnyImageViewAction;
import com.alibaba.android.anyimageview.core.IRenderListener;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * ImageView that loads through Picasso and wraps every drawable in RoundedDrawable so corner
 * radii, border and scale type apply. With adaptURL on, loading waits until the view has a
 * non-zero size.
 */
public class AnyImageView extends ImageView implements AnyImageViewAction {

    private Drawable mDrawable;
    private Drawable mBackgroundDrawable;

    public static final float DEFAULT_RADIUS = 0f;
    public static final float DEFAULT_BORDER_WIDTH = 0f;
    private float attrCornerRadius;
    private boolean attrRoundBottomLeft;
    private boolean attrRoundBottomRight;
    private boolean attrRoundTopLeft;
    private boolean attrRoundTopRight;
    private boolean roundAsCircle;
    private Drawable placeholderImage;
    private int placeholderImageResourceId;
    private int placeholderImageScaleType;
    private Drawable overlayImage;
    private int actualImageScaleType;

    private int mWidth = 0;
    private int mHeight = 0;
    private boolean mDelayed = false;
    private AnyImageViewParam mParam;
    private IRenderListener mRenderListener;

    /**
     * Four corner radii in pixels, all 0 by default. ImageView's constructor can call the
     * overridden setters before Java runs these field initializers, so this array is still null
     * then and mScaleType is later reset to CENTER_CROP.
     */
    private final float[] mCornerRadii =
            new float[] {
                    DEFAULT_RADIUS,
                    DEFAULT_RADIUS,
                    DEFAULT_RADIUS,
                    DEFAULT_RADIUS,
            };
    /**
     * Black fallback, restored whenever a null ColorStateList is given.
     */
    private ColorStateList roundBorderColor = ColorStateList.valueOf(0xFF000000);
    private float roundBorderWidth = DEFAULT_BORDER_WIDTH;
    private int mImageResource;
    private ColorFilter mColorFilter = null;
    private boolean mColorMod = false;
    private boolean mHasColorFilter = false;
    private boolean mMutateBackground = false;

    /**
     * The scale type of this view, also applied to its rounded drawables.
     */
    private ScaleType mScaleType = ScaleType.CENTER_CROP;

    /**
     * No attributes are read, so radii stay 0 and the scale type stays CENTER_CROP.
     */
    public AnyImageView(Context context) {
        super(context);
    }

    public AnyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttrs(context, attrs, 0);
        handleAttrs();
    }

    public AnyImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs, defStyleAttr);
        handleAttrs();
    }

    /**
     * mHeight stays 0, so with adaptURL on a render still waits for onSizeChanged.
     */
    public AnyImageView(Context context, AttributeSet attrs, int defStyleAttr, int width) {
        super(context, attrs, defStyleAttr);
        mWidth = width;
        getAttrs(context, attrs, defStyleAttr);
        handleAttrs();
    }

    /**
     * The scale-type attribute is read twice: with default 0 into mScaleType, and with default -1
     * into actualImageScaleType, where -1 marks it as unset.
     */
    private void getAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnyViewImageView);
        attrRoundBottomLeft = typedArray.getBoolean(R.styleable.AnyViewImageView_anyRoundBottomLeft, false);
        attrRoundBottomRight = typedArray.getBoolean(R.styleable.AnyViewImageView_anyRoundBottomRight, false);
        attrRoundTopLeft = typedArray.getBoolean(R.styleable.AnyViewImageView_anyRoundTopLeft, false);
        attrRoundTopRight = typedArray.getBoolean(R.styleable.AnyViewImageView_anyRoundTopRight, false);
        attrCornerRadius = typedArray.getDimension(R.styleable.AnyViewImageView_anyRoundedCornerRadius, DEFAULT_RADIUS);
        roundAsCircle = typedArray.getBoolean(R.styleable.AnyViewImageView_anyRoundAsCircle, false);
        placeholderImage = typedArray.getDrawable(R.styleable.AnyViewImageView_anyPlaceholderImage);
        overlayImage = typedArray.getDrawable(R.styleable.AnyViewImageView_anyOverlayImage);
        mScaleType = Utils.convert2ImageviewScaleType(typedArray.getInt(R.styleable.AnyViewImageView_anyActualImageScaleType, 0));
        mMutateBackground = typedArray.getBoolean(R.styleable.AnyViewImageView_anyMutateBackground, false);
        roundBorderWidth = typedArray.getDimension(R.styleable.AnyViewImageView_anyRoundingBorderWidth, 0f);
        roundBorderColor = typedArray.getColorStateList(R.styleable.AnyViewImageView_anyRoundingBorderColor);
        actualImageScaleType = typedArray.getInt(R.styleable.AnyViewImageView_anyActualImageScaleType, -1);
        // -1 means no placeholder resource; handleAttrs only loads positive ids.
        placeholderImageResourceId = (typedArray.getResourceId(R.styleable.AnyViewImageView_anyPlaceholderImage, -1));
        typedArray.recycle();
    }

    private void handleAttrs() {
        RequestCreator creator = null;
        // The placeholder resource is also loaded as the image, so a view declared in XML shows it
        // without a render call. Otherwise creator stays null and circle mode does nothing.
        if (null != placeholderImage && placeholderImageResourceId > 0) {
            creator = Picasso.with(getContext()).load(placeholderImageResourceId).placeholder(placeholderImageResourceId);
        }
        // Only applied when the attribute was set; otherwise mScaleType keeps its getAttrs value.
        if (actualImageScaleType >= 0) {
            super.setScaleType(Utils.convert2ImageviewScaleType(actualImageScaleType));
        }

        if (roundAsCircle) {
            setRoundAsCircle(creator);
        } else {
            mCornerRadii[0] = attrRoundTopLeft ? attrCornerRadius : 0;
            mCornerRadii[1] = attrRoundTopRight ? attrCornerRadius : 0;
            mCornerRadii[2] = attrRoundBottomRight ? attrCornerRadius : 0;
            mCornerRadii[3] = attrRoundBottomLeft ? attrCornerRadius : 0;
            // Negative radii are clamped to 0. validRadius stays false only when all four flags
            // are set and the radius is negative; the fallback then sets every corner to that
            // radius clamped to 0.
            boolean validRadius = false;
            for (int i = 0; i < mCornerRadii.length; i++) {
                if (mCornerRadii[i] < 0) {
                    mCornerRadii[i] = 0;
                } else {
                    validRadius = true;
                }
            }
            if (!validRadius) {
                if (attrCornerRadius < 0) {
                    attrCornerRadius = 0;
                }
                for (int i = 0; i < mCornerRadii.length; i++) {
                    mCornerRadii[i] = attrCornerRadius;
                }
            }
        }

        // A negative border width from XML is treated as no border.
        if (roundBorderWidth < 0) {
            roundBorderWidth = 0;
        }

        // getColorStateList returns null when the attribute is absent; later getDefaultColor and
        // equals calls need an object.
        if (roundBorderColor == null) {
            roundBorderColor = ColorStateList.valueOf(0xFF000000);
        }

        // Re-applies the parsed shape to drawables set during super construction; true wraps the
        // background if mutation is on.
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs(true);
        super.setBackgroundDrawable(mBackgroundDrawable);

        // Started last so the request sees the scale type and radii set above.
        if (null != creator) {
            creator.into(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener and cancelling the request keeps callbacks from reaching a
        // detached view.
        if (mRenderListener != null) {
            mRenderListener = null;
        }
        Picasso.with(getContext()).cancelRequest(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Adapted URLs depend on the view size, so a render deferred at size 0 is replayed here
        // once; mDelayed is cleared first so it runs only once.
        if (AnyImageViewManager.adaptURL()) {
            mWidth = w;
            mHeight = h;
            if (mDelayed) {
                mDelayed = false;
                renderView();
            }
        }
    }

    @Override
    public void render(Object param) {
        render(param, null);
    }

    @Override
    public void render(Object param, IRenderListener renderListener) {
        // Other types are ignored; the previous param and listener stay.
        if (!(param instanceof AnyImageViewParam)) return;
        mParam = (AnyImageViewParam) param;
        mRenderListener = renderListener;
        if (AnyImageViewManager.adaptURL()) {
            // Both dimensions must be known before an adapted URL can be built.
            if (mWidth != 0 && mHeight != 0) {
                renderView();
            } else {
                mDelayed = true;
            }
        } else {
            renderView();
        }
    }

    private void renderView() {
        // Nothing loads without an image URI; an inactive one ends at the null creator check.
        if (null == mParam || null == mParam.imageURI) {
            return;
        }
        Picasso picasso = Picasso.with(getContext());
        RequestCreator creator = null;
        if (mParam.imageURI.isActive) {
            Uri uri = (Uri) mParam.imageURI.value;
            // Only http(s) URLs are rewritten to the current width and height; other schemes load
            // unchanged.
            creator = picasso.load(AnyImageViewManager.adaptURL() && (uri.toString().startsWith("http") || uri.toString().startsWith("https")) ? Uri.parse(ImageUtils.getAdaptUrl(uri.toString(), getWidth(), getHeight())) : uri);
        }
        if (null == creator) {
            return;
        }
        // Each entry overrides the stored value only when active, so inactive entries keep XML or
        // setter values. The border color is a color resource id.
        if (mParam.borderColor.isActive) {
            roundBorderColor = getResources().getColorStateList((Integer) mParam.borderColor.value);
        }
        if (mParam.borderWidth.isActive) {
            roundBorderWidth = (Float) mParam.borderWidth.value;
        }
        // Active roundAsCircle skips all corner entries; an active radius overrides the per-corner
        // ones because it is applied last.
        if (mParam.roundAsCircle.isActive) {
            roundAsCircle = (Boolean) mParam.roundAsCircle.value;
        } else {
            if (mParam.topLeft.isActive) {
                mCornerRadii[0] = (Float) mParam.topLeft.value;
            }
            if (mParam.topRight.isActive) {
                mCornerRadii[1] = (Float) mParam.topRight.value;
            }
            if (mParam.bottomLeft.isActive) {
                mCornerRadii[3] = (Float) mParam.bottomLeft.value;
            }
            if (mParam.bottomRight.isActive) {
                mCornerRadii[2] = (Float) mParam.bottomRight.value;
            }
            if (mParam.radius.isActive) {
                for (int i = 0; i < mCornerRadii.length; i++) {
                    mCornerRadii[i] = (Float) mParam.radius.value;
                }
            }
        }
        // The flag may come from XML, so the circle crop is applied even when the param leaves it
        // inactive.
        if (roundAsCircle) {
            setRoundAsCircle(creator);
        }
        if (mParam.scaleType.isActive) {
            actualImageScaleType = (Integer) mParam.scaleType.value;
            setScaleType(Utils.convert2ImageviewScaleType(actualImageScaleType));
        }
        // Radii and border reach the current drawable before the new image arrives.
        updateDrawableAttrs();
        // A resource placeholder wins over a drawable one; a drawable placeholder is stored but
        // not attached when a placeholder scale type is active.
        if (mParam.placeHolderImageByResourceId.isActive) {
            creator.placeholder((Integer) mParam.placeHolderImageByResourceId.value);
        } else if (mParam.placeholderImage.isActive) {
            placeholderImage = (Drawable) mParam.placeholderImage.value;
            if (!mParam.placeholderImageScaleType.isActive) {
                creator.placeholder(placeholderImage);
            }
        }
        if (mParam.fit.isActive) {
            creator.fit();
        }
        // A resource failure image wins over a drawable one.
        if (mParam.failureImageByResourceId.isActive) {
            creator.error((Integer) mParam.failureImageByResourceId.value);
        } else if (mParam.failureImage.isActive) {
            creator.error((Drawable) mParam.failureImage.value);
        }
        // Only a BlurPostprocessor triggers blurring; other processors are ignored.
        if (mParam.processor instanceof BlurPostprocessor) {
            intoProcess(creator, mParam, true);
        } else {
            intoProcess(creator, mParam, false);
        }
    }

    private void intoProcess(RequestCreator creator, final AnyImageViewParam param, final boolean blur) {
        if (null == creator || null == param) {
            return;
        }
        final Uri uri = (Uri) mParam.imageURI.value;
        creator.into(this, new Callback() {
            @Override
            public void onSuccess() {
                // The shown image is read back and turned into a bitmap so the blur and the
                // listener work on pixels; nothing is reported when no drawable is set.
                Drawable tempDrawable = getDrawable();
                if (null != tempDrawable) {
                    Bitmap bitmap = Utils.drawable2Bitmap(tempDrawable);
                    if (blur) {
                        bitmap = ((BlurPostprocessor) param.processor).execute(bitmap);
                        setImageBitmap(bitmap);
                    } else {
                        setImageBitmap(bitmap);
                    }
                    // Read at callback time, so a listener cleared by onDetachedFromWindow is
                    // skipped.
                    if (null != mRenderListener) {
                        mRenderListener.onCompleted(uri.toString(), AnyImageView.this, bitmap);
                    }
                }
            }

            @Override
            public void onError() {
                if (null != mRenderListener) {
                    mRenderListener.onFailed(uri.toString(), AnyImageView.this, new Throwable("Failed to load bitmap."));
                }
            }
        });
    }

    /**
     * Pushes scale type, border and radii into a RoundedDrawable; layers are walked recursively,
     * and other drawable types are left unchanged.
     */
    private void updateAttrs(Drawable drawable) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable)
                    .setScaleType(mScaleType)
                    .setBorderWidth(roundBorderWidth)
                    .setBorderColor(roundBorderColor);
            // Null only while ImageView's constructor runs, before field initializers.
            if (mCornerRadii != null) {
                ((RoundedDrawable) drawable).setCornerRadius(mCornerRadii[0], mCornerRadii[1], mCornerRadii[2], mCornerRadii[3]);
            }
            applyColorMod();
        } else if (drawable instanceof LayerDrawable) {
            // loop through layers and set drawable attrs
            LayerDrawable ld = ((LayerDrawable) drawable);
            for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
                updateAttrs(ld.getDrawable(i));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private void applyColorMod() {
        // Only mutate and apply when modifications have occurred. This should
        // not reset the mColorMod flag, since these filters need to be
        // re-applied if the Drawable is changed.
        if (mDrawable != null && mColorMod) {
            // mutate() gives this view its own drawable state, so the filter does not leak to
            // other users of the same drawable.
            mDrawable = mDrawable.mutate();
            if (mHasColorFilter) {
                mDrawable.setColorFilter(mColorFilter);
            }
        }
    }

    /**
     * convert is true only when the background object changed or mutation was switched on; setters
     * pass false and update the existing wrapper in place.
     */
    private void updateBackgroundDrawableAttrs(boolean convert) {
        if (mMutateBackground) {
            if (convert) {
                mBackgroundDrawable = RoundedDrawable.fromDrawable(mBackgroundDrawable);
            }
            updateAttrs(mBackgroundDrawable);
        }
    }

    private void setRoundAsCircle(RequestCreator creator) {
        if (null == creator) {
            return;
        }
        creator.transform(new CircleTransform());
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference, so the same filter object is a no-op. A null filter still counts
        // as set and clears the drawable's filter.
        if (mColorFilter != cf) {
            mColorFilter = cf;
            mHasColorFilter = true;
            mColorMod = true;
            applyColorMod();
            invalidate();
        }
    }

    /**
     * Applies the current shape and border attributes to the image drawable.
     */
    private void updateDrawableAttrs() {
        updateAttrs(mDrawable);
    }

    /**
     * @return true when the background is mutated.
     * @see #mutateBackground(boolean)
     */
    public boolean mutatesBackground() {
        return mMutateBackground;
    }

    /**
     * Sets a flag indicating whether the background should be modified to match
     * the shape of the image. Defaults to {@code false}.
     * <p>
     * When {@code mutate} is {@code true}, the background {@code Drawable}
     * passed to {@link #setBackgroundDrawable(Drawable)} will be modified to
     * match the shape of this {@code ImageView}:
     * <ul>
     * <li>The {@code Drawable} is wrapped in a {@link RoundedDrawable}.</li>
     * <li>The corner radii are set to the values from
     * {@code #getCornerRadius(int)}.</li>
     * <li>The border width is set to the value from
     * {@code #getBorderWidth()}.</li>
     * <li>The border color is set to the value from
     * {@code #getBorderColors()}.</li>
     * </ul>
     * <p>
     * When {@code mutate} is {@code false}, attempting to modify corner radius,
     * border width, or border color will not affect the background
     * {@code Drawable}.
     *
     * @param mutate {@code true} if the background {@code Drawable} should inherit the
     *               shape rendered for this {@code ImageView}.
     * @see #setBackgroundDrawable(Drawable)
     */
    public void mutateBackground(boolean mutate) {
        if (mMutateBackground == mutate) {
            return;
        }

        mMutateBackground = mutate;
        updateBackgroundDrawableAttrs(true);
        super.setBackgroundDrawable(mBackgroundDrawable);
        invalidate();
    }

    /**
     * Redraws so a state-dependent border color follows the view state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return mScaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Drawables refresh only on a real change; ImageView's own scale type is kept in step.
        if (mScaleType != scaleType) {
            mScaleType = scaleType;
            super.setScaleType(scaleType);

            updateDrawableAttrs();
            updateBackgroundDrawableAttrs(false);
            invalidate();
        }
    }

    /**
     * Set a drawable as the content of this ImageView.
     *
     * @param drawable The drawable to set
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // clear resource so a later setImageResource reloads it
        mImageResource = 0;
        // Every drawable is wrapped before reaching ImageView so updateAttrs can shape it.
        mDrawable = RoundedDrawable.fromDrawable(drawable);
        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mImageResource = 0;
        mDrawable = RoundedDrawable.fromBitmap(bm);
        updateDrawableAttrs();
        super.setImageDrawable(mDrawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // A repeated id is ignored; setImageDrawable and setImageBitmap reset it to 0, so the same
        // id loads again after them.
        if (mImageResource != resId) {
            mImageResource = resId;
            mDrawable = resolveResource();
            updateDrawableAttrs();
            super.setImageDrawable(mDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // super decodes the URI; the result is re-set so it is wrapped and shaped like any other
        // drawable.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    private Drawable resolveResource() {
        Resources rsrc = getResources();
        if (rsrc == null) {
            return null;
        }

        Drawable d = null;

        // A failed lookup resets the id so it can be tried again; the null drawable is still
        // passed on.
        if (mImageResource != 0) {
            try {
                d = rsrc.getDrawable(mImageResource);
            } catch (Exception e) {
                mImageResource = 0;
            }
        }
        return RoundedDrawable.fromDrawable(d);
    }

    @Override
    public void setBackground(Drawable background) {
        // Both entry points share one path, so the background is wrapped whenever mutation is on.
        setBackgroundDrawable(background);
    }

    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // The raw background is stored; with mutation on it is replaced by its wrapper before
        // reaching View.
        mBackgroundDrawable = background;
        updateBackgroundDrawableAttrs(true);
        super.setBackgroundDrawable(mBackgroundDrawable);
    }

    /**
     * @return the largest corner radius.
     * @see #getCornerRadius(int)
     */
    public float getCornerRadius() {
        return getMaxCornerRadius();
    }

    /**
     * @return the largest corner radius.
     * @see #getCornerRadius(int)
     */
    public float getMaxCornerRadius() {
        // Starting at 0 means negative radii report 0; radii {4, 8, 0, 2} give 8.
        float maxRadius = 0;
        for (float r : mCornerRadii) {
            maxRadius = Math.max(r, maxRadius);
        }
        return maxRadius;
    }

    /**
     * Return the corner radius for a specific corner
     *
     * @param corner which corner to get the radius
     * @return the radius for the corner specified
     */
    public float getCornerRadius(int corner) {
        // corner must be 0 to 3; other values throw ArrayIndexOutOfBoundsException.
        return mCornerRadii[corner];
    }

    /**
     * Set the corner radius from a dimension resource id.
     *
     * @param resId dimension resource id of radius
     */
    public void setCornerRadiusDimen(@DimenRes int resId) {
        float radius = getResources().getDimension(resId);
        setCornerRadius(radius, radius, radius, radius);
    }

    /**
     * Set the corner radius from a dimension resource id.
     *
     * @param resId dimension resource id of radius
     */
    public void setCornerRadiusDimen(int corner, @DimenRes int resId) {
        // Rounds to whole pixels, unlike the all-corners variant which keeps fractions.
        float radius = getResources().getDimensionPixelSize(resId);
        setCornerRadius(corner, radius);
    }

    /**
     * Set all the corners to the same radius
     *
     * @param radius the radius value for all the corners
     */
    public void setCornerRadius(float radius) {
        setCornerRadius(radius, radius, radius, radius);
    }

    /**
     * Set the corner radius for a specific corner
     *
     * @param corner the corner to set the radius
     */
    public void setCornerRadius(int corner, float radius) {
        // Exact float comparison; an unchanged value skips the redraw.
        if (mCornerRadii[corner] == radius) {
            return;
        }

        mCornerRadii[corner] = radius;
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs(false);
        invalidate();
    }

    /**
     * Sets the corner radii of the corners
     *
     * @param topLeft     radius of top-left corner in pixels
     * @param topRight    radius of top-right corner in pixels
     * @param bottomLeft  radius of bottom-left corner in pixels
     * @param bottomRight radius of bottom-right corner in pixels
     */
    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Nothing is redrawn when all four already match.
        if ((mCornerRadii[0] == topLeft) && (mCornerRadii[1] == topRight) &&
                (mCornerRadii[2] == bottomRight) && (mCornerRadii[3] == bottomLeft)) {
            return;
        }

        mCornerRadii[0] = topLeft;
        mCornerRadii[1] = topRight;
        mCornerRadii[3] = bottomLeft;
        mCornerRadii[2] = bottomRight;
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs(false);
        invalidate();
    }

    /**
     * @return the border width in pixels.
     */
    public float getBorderWidth() {
        return roundBorderWidth;
    }

    /**
     * Set the width of the border.
     *
     * @param resId dimension resource id of border width
     */
    public void setBorderWidth(@DimenRes int resId) {
        // An int literal picks this resource overload, so pass a float to set pixels directly.
        float width = getResources().getDimension(resId);
        setBorderWidth(width);
    }

    /**
     * Set the width of the border.
     *
     * @param width in pixels
     */
    public void setBorderWidth(float width) {
        // Negative widths are not clamped here, unlike the XML path.
        if (roundBorderWidth == width) {
            return;
        }

        roundBorderWidth = width;
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs(false);
        invalidate();
    }

    /**
     * @return the border color.
     */
    @ColorInt
    public int getBorderColor() {
        // Only the default color; state colors come from getBorderColors.
        return roundBorderColor.getDefaultColor();
    }

    /**
     * Set the border color.
     *
     * @param color the border color
     */
    public void setBorderColor(@ColorInt int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    /**
     * @return the border colors.
     */
    public ColorStateList getBorderColors() {
        return roundBorderColor;
    }

    /**
     * Set the border color.
     *
     * @param colors the border colors, or null for black
     */
    public void setBorderColor(ColorStateList colors) {
        // equals(null) is false, so null reaches the black fallback below.
        if (roundBorderColor.equals(colors)) {
            return;
        }

        roundBorderColor = (colors != null) ? colors : ColorStateList.valueOf(0xFF000000);
        updateDrawableAttrs();
        updateBackgroundDrawableAttrs(false);
        // A color change is invisible at zero width, so redraw only when a border is drawn.
        if (roundBorderWidth > 0) {
            invalidate();
        }
    }

}
