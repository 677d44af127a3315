/*
 * Text view that applies the line height defined in its text appearance, unless the view already
 * sets a line height directly. On construction it wraps the context with the Material theme
 * overlay. If the theme's line-height feature flag is on, it then reads the textAppearance style
 * and applies that style's line height. setTextAppearance repeats the lookup for styles applied
 * later. When both attributes resolve, android:lineHeight is preferred over the app lineHeight
 * attribute.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

public class LineHeightTextView
        extends AppCompatTextView
{
    public LineHeightTextView(final Context context, final AttributeSet attrs)
    {
        // Uses the platform textViewStyle as the default style attribute, so themed TextView
        // defaults still apply.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(final Context context, final AttributeSet attrs, final int defStyleAttr)
    {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);

        // defStyleRes is passed as 0, so only the XML attributes, the default style attribute and
        // the theme are consulted.
        applyLineHeightStyle(attrs, defStyleAttr, 0);
    }

    private void applyLineHeight(Resources.Theme theme, int resId) {
        TypedArray a = theme.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);

        int lineHeight = getLineHeightDimension(
                getContext(), a, R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight);
        a.recycle();

        // A result of -1 means neither attribute resolved, so the current line height is kept;
        // zero is still applied.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isFeatureEnabled(Context context) {
        // Defaults to true when the theme leaves the attribute unset.
        return MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true);
    }

    private static int getLineHeightResId(Resources.Theme theme, AttributeSet attrs,
                                          int defStyleAttr, int defStyleRes) {
        TypedArray a =
                theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr,
                        defStyleRes);
        // -1 signals that no textAppearance is set for this view.
        final int resId = a.getResourceId(R.styleable.MaterialTextView_android_textAppearance, -1);
        a.recycle();
        return resId;
    }

    private void applyLineHeightStyle(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isFeatureEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            // A line height set on the view itself wins, so the appearance value is used only when
            // none is present.
            if (!hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
                int resId = getLineHeightResId(theme, attrs, defStyleAttr, defStyleRes);
                if (resId != -1) {
                    applyLineHeight(theme, resId);
                }
            }
        }
    }

    // Returns the first non-negative dimension among the given attributes, or -1.
    private static int getLineHeightDimension(Context context, TypedArray a, int... attributeIds) {
        int lineHeight = -1;
        // Stops at the first attribute giving a non-negative size. For example, if
        // android:lineHeight resolves to 20px, 20 is returned without reading lineHeight.
        for (int i = 0; i < attributeIds.length && lineHeight < 0; i++) {
            lineHeight = MaterialResources.getDimensionPixelSize(context, a, attributeIds[i], -1);
        }
        return lineHeight;
    }

    private static boolean hasLineHeightAttr(
            Context context, Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray textAppearanceStyle =
                theme.obtainStyledAttributes(attrs, R.styleable.MaterialTextView, defStyleAttr,
                        defStyleRes);
        int lineHeight =
                getLineHeightDimension(context, textAppearanceStyle,
                        R.styleable.MaterialTextView_android_lineHeight,
                        R.styleable.MaterialTextView_lineHeight);
        textAppearanceStyle.recycle();
        return lineHeight != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (isFeatureEnabled(context)) {
            // Unlike construction, this applies the appearance's line height even when the view
            // has one set directly.
            applyLineHeight(context.getTheme(), resId);
        }
    }
}
