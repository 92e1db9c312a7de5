/*
 * A TextView that, when inflated from XML, reads a font path from its CustomTextView styleable
 * attribute and applies the typeface loaded from the app's assets. The one-argument constructor
 * skips this step, so views built in code keep the default font unless loadFont is called.
 */
package ir.lormeto.photohide.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import ir.lormeto.photohide.R;

public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        // Index 0 is the first attribute of the styleable, and it may be null when the layout
        // leaves it out.
        String ttfName = styledAttrs.getString(0);

        loadFont(context, ttfName);

        // recycle must come after the last read from styledAttrs.
        styledAttrs.recycle();
    }

    public boolean loadFont(Context context, String fontPathInAsset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), fontPathInAsset);
        } catch (Exception e) {
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
