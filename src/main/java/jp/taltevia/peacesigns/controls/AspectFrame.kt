/*
 * A FrameLayout that gives itself and its children a fixed width-to-height ratio read from layout
 * XML, defaulting to 1, by starting from the full offered height and shrinking both sides when the
 * matching width would not fit.
 */
package jp.taltevia.peacesigns.controls

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AspectFrame(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {
    var _aspect: Float = 1.0f;

    init {
        val style = context.obtainStyledAttributes(attrs, jp.taltevia.peacesigns.R.styleable.AspectFrame, 0, 0);
        try {
            // index 0: aspect ratio (width / height)
            if(style.hasValue(jp.taltevia.peacesigns.R.styleable.AspectFrame_aspect))
                this._aspect = style.getFloat(jp.taltevia.peacesigns.R.styleable.AspectFrame_aspect, 1.0f);
        } finally {
            // Recycling sits in finally so the pooled TypedArray is returned even if reading the
            // attribute throws.
            style.recycle()
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec);
        var heightSize = MeasureSpec.getSize(heightMeasureSpec).toFloat();
        // For example, with height 400 and aspect 1.5 the width is 600; if only 500 is offered,
        // the height becomes 400 * 500 / 600 ≈ 333 and the width becomes 500.
        var width = heightSize * this._aspect;
        if(width > widthSize) {
            heightSize *= widthSize.toFloat() / width;
            width = widthSize.toFloat();
        }
        // Only the sizes of the incoming specs are used and their modes are ignored, so children
        // are measured at exactly the computed, truncated size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width.toInt(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize.toInt(), MeasureSpec.EXACTLY));
        this.setMeasuredDimension(width.toInt(), heightSize.toInt());
    }
}
