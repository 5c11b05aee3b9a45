/*
 * Sizes an ImageView to follow its drawable's intrinsic aspect ratio, using styled attributes read
 * once in the constructor. onMeasure starts from the spec sizes minus padding and, when a
 * reference ancestor id and a ratio other than 1 are set, caps them to a fraction of that
 * ancestor's size. The adjust flags then choose the path: derive height from width, derive width
 * from height, or fit both uniformly, each passing EXACTLY specs to ImageView. With no drawable,
 * no flags or a non-positive intrinsic size, ImageView measures normally and the caps have no
 * effect.
 */
package com.mivorio.dev623845.app675508;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    /**
     * Set when bit 1 of the adjust attribute is on; height is then computed from the available
     * width.
     */
    private final boolean adjustHeight;
    private final boolean adjustWidth;
    private final double heightRatio;
    /**
     * Id of the ancestor whose size bounds this view; -1 turns the ancestor lookup off.
     */
    private final int parentId;
    /**
     * Fraction of the ancestor's width usable by this view; the default 1 together with a height
     * ratio of 1 skips the lookup.
     */
    private final double widthRatio;

    public AspectRatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView, defStyle, 0);
        // adjust is a flag set: bit 1 adjusts height and bit 2 adjusts width, so a value of 3
        // adjusts both. The default 0 adjusts neither.
        adjustHeight = (typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 1) == 1;
        adjustWidth = (typedArray.getInt(R.styleable.AspectRatioImageView_adjust, 0) & 2) == 2;
        this.parentId = typedArray.getResourceId(R.styleable.AspectRatioImageView_parentId, -1);
        widthRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1f);
        this.heightRatio = typedArray.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        double heightSize;
        double MaxHeightOnParent;
        double MaxWidthOnParent;

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthPadding = getPaddingLeft() + getPaddingRight();
        int heightPadding = getPaddingTop() + getPaddingBottom();
        double resultWidth = widthSize - widthPadding;
        heightSize = heightSpecSize - heightPadding;
        // Limit the available size to a fraction of the referenced ancestor's size
        if (parentId != -1 && (widthRatio != 1.0d || heightRatio != 1.0d)) {
            // Walks up the parents and stops at the first one whose id matches; if none matches,
            // no cap is applied.
            View view = (View) getParent();
            while (view != null) {
                if (view.getId() == parentId) {
                    ViewGroup.LayoutParams refLayoutParams = view.getLayoutParams();
                    if (refLayoutParams != null) {
                        // A positive layout width is a fixed pixel size, while MATCH_PARENT and
                        // WRAP_CONTENT are negative and fall back to the measured width. For
                        // example, a width of 1000 with ratio 0.5 and padding 20 gives a cap of
                        // 480.
                        if (refLayoutParams.width > 0) {
                            MaxWidthOnParent = refLayoutParams.width;
                        } else {
                            MaxWidthOnParent = view.getMeasuredWidth();
                        }
                        MaxWidthOnParent = ( (MaxWidthOnParent  * widthRatio) - widthPadding);
                        if (refLayoutParams.height > 0) {
                            MaxHeightOnParent = ((refLayoutParams.height * heightRatio) - heightPadding);
                        } else {
                            MaxHeightOnParent = ((view.getMeasuredHeight() * heightRatio) - heightPadding);
                        }
                        // A cap only ever lowers the available size, and a non-positive cap is
                        // ignored.
                        if (MaxWidthOnParent > 0.0d && resultWidth > MaxWidthOnParent) {
                            resultWidth = MaxWidthOnParent;
                        }
                        if (MaxHeightOnParent > 0.0d && heightSize > MaxHeightOnParent) {
                            heightSize = MaxHeightOnParent;
                        }
                    }
                    break;
                } else {
                    view = (View) view.getParent();
                }
            }
        }
        Drawable drawable = getDrawable();
        if (drawable == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // With both flags set, the drawable is scaled uniformly to fit the available box. For
            // example, a box of 400x300 and a drawable of 200x100 give scales of 2 and 3. The
            // smaller scale, 2, is used, so the result is 400x200 plus padding.
            if (this.adjustHeight && this.adjustWidth) {
                // The two bound variables are reused here to hold the drawable's intrinsic width
                // and height.
                MaxWidthOnParent = drawable.getIntrinsicWidth();
                MaxHeightOnParent = drawable.getIntrinsicHeight();
                if (MaxWidthOnParent <= 0.0d || MaxHeightOnParent <= 0.0d) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                double mediaRatio = Math.abs(resultWidth / MaxWidthOnParent);
                double targetRatio = Math.abs(heightSize / MaxHeightOnParent);
                double targetRatioLocal = Math.min(mediaRatio, targetRatio);

                // Adding 0.5 before the int cast rounds the scaled size to the nearest pixel.
                int finalWidth = (int) (((targetRatioLocal * MaxWidthOnParent) + 0.5));
                int finalHeight = (int) (targetRatioLocal * MaxHeightOnParent + 0.5);

                super.onMeasure(MeasureSpec.makeMeasureSpec(widthPadding + finalWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(finalHeight + heightPadding, MeasureSpec.EXACTLY));
                return;

            } else if (this.adjustHeight) {
                // Height is the available width times intrinsic height over intrinsic width. For
                // example, width 300 and a 200x100 drawable give 150 plus padding. The width spec
                // is passed on unchanged, so a width cap only affects the derived height.
                MaxWidthOnParent = drawable.getIntrinsicWidth();
                if (MaxWidthOnParent > 0.0d) {
                    double MaxHeightOnParentLocal = (resultWidth * drawable.getIntrinsicHeight()) / MaxWidthOnParent;
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (MaxHeightOnParentLocal + 0.5d) + heightPadding, MeasureSpec.EXACTLY));
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else if (this.adjustWidth) {
                // Despite its name, the variable holds the intrinsic height here; width is derived
                // from the available height in the same way.
                MaxWidthOnParent = drawable.getIntrinsicHeight();
                if (MaxWidthOnParent > 0.0d) {
                    double MaxWidthOnParentLocal = (heightSize * drawable.getIntrinsicWidth()) / MaxWidthOnParent;
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int) (MaxWidthOnParentLocal + 0.5d) + widthPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
                    return;
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
