// Stands in for the tooltip library's manager: a small working replacement that shows a tip's text
// in a view beside its anchor inside the tip's root layout, dismisses one anchor's tip or all of them,
// and tells its listener when a tip is dismissed (a tap on a tip dismisses it by the user).
package tooltips;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class TooltipManager {

    public interface TooltipListener {
        void onTooltipDismissed(View view, int anchorViewId, boolean byUser);
    }

    private final TooltipListener listener;
    private final Map<View, TextView> tips = new LinkedHashMap<>();

    public TooltipManager(TooltipListener listener) {
        this.listener = listener;
    }

    /** Shows the tip beside its anchor, in place of a tip the anchor already has. */
    public void show(Tooltip tip) {
        final View anchor = tip.anchor;
        remove(anchor);
        TextView view = new TextView(tip.context);
        if (tip.textAppearance != 0) {
            view.setTextAppearance(tip.textAppearance);
        }
        view.setText(tip.text);
        view.setBackgroundColor(tip.backgroundColor);
        view.setGravity(tip.gravity == Tooltip.GRAVITY_LEFT ? Gravity.START
                : tip.gravity == Tooltip.GRAVITY_RIGHT ? Gravity.END : Gravity.CENTER);
        int pad = Math.round(8 * tip.context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        if (tip.maxWidth > 0) {
            view.setMaxWidth(tip.maxWidth);
        }
        view.setOnClickListener(v -> dismiss(anchor, true));

        int width = tip.maxWidth > 0 ? tip.maxWidth : tip.root.getWidth();
        view.measure(width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
                : View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int tipW = view.getMeasuredWidth(), tipH = view.getMeasuredHeight();

        int[] anchorAt = new int[2], rootAt = new int[2];
        anchor.getLocationInWindow(anchorAt);
        tip.root.getLocationInWindow(rootAt);
        int x = anchorAt[0] - rootAt[0], y = anchorAt[1] - rootAt[1];
        int w = anchor.getWidth(), h = anchor.getHeight();
        float tipX, tipY;
        if (tip.position == Tooltip.POSITION_LEFT_TO || tip.position == Tooltip.POSITION_RIGHT_TO) {
            tipX = tip.position == Tooltip.POSITION_LEFT_TO ? x - tipW : x + w;
            tipY = y + (h - tipH) / 2f;
        } else {
            tipX = tip.align == Tooltip.ALIGN_LEFT ? x : tip.align == Tooltip.ALIGN_RIGHT ? x + w - tipW : x + (w - tipW) / 2f;
            tipY = tip.position == Tooltip.POSITION_BELOW ? y + h : y - tipH;
        }
        if (tip.root.getWidth() > 0) {
            tipX = Math.max(0, Math.min(tipX, tip.root.getWidth() - tipW));
        }
        tip.root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setX(tipX);
        view.setY(tipY);
        tips.put(anchor, view);
    }

    /** Dismisses the tip shown for this anchor, if there is one. */
    public void findAndDismiss(View anchor) {
        dismiss(anchor, false);
    }

    /** Dismisses every tip shown. */
    public void dismissAll() {
        for (View anchor : new ArrayList<>(tips.keySet())) {
            dismiss(anchor, false);
        }
    }

    /** Removes every tip at once, without telling the listener. */
    public void clear() {
        for (View anchor : new ArrayList<>(tips.keySet())) {
            remove(anchor);
        }
    }

    private void dismiss(View anchor, boolean byUser) {
        if (remove(anchor) && listener != null) {
            listener.onTooltipDismissed(anchor, anchor.getId(), byUser);
        }
    }

    private boolean remove(View anchor) {
        TextView view = tips.remove(anchor);
        if (view == null) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        return true;
    }
}
