// Stands in for the tooltip library's tooltip and its builder (the text, the anchor and the root
// layout a tip is shown in, with its look); TooltipManager shows it.
package tooltips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class Tooltip {
    static final int POSITION_ABOVE = 0, POSITION_BELOW = 1, POSITION_LEFT_TO = 3, POSITION_RIGHT_TO = 4;
    static final int ALIGN_CENTER = 0, ALIGN_LEFT = 1, ALIGN_RIGHT = 2;
    static final int GRAVITY_CENTER = 0, GRAVITY_LEFT = 1, GRAVITY_RIGHT = 2;

    final Context context;
    final View anchor;
    final ViewGroup root;
    final String text;
    final int position, align, gravity, maxWidth, textAppearance, backgroundColor;

    Tooltip(Builder b) {
        context = b.context;
        anchor = b.anchor;
        root = b.root;
        text = b.text;
        position = b.position;
        align = b.align;
        gravity = b.gravity;
        maxWidth = b.maxWidth;
        textAppearance = b.textAppearance;
        backgroundColor = b.backgroundColor;
    }

    public static class Builder {
        final Context context;
        final View anchor;
        final ViewGroup root;
        final String text;
        final int position;
        int align = ALIGN_CENTER, gravity = GRAVITY_CENTER, maxWidth, textAppearance, backgroundColor = 0xFF333333;

        /** position: POSITION_ABOVE, POSITION_BELOW, POSITION_LEFT_TO or POSITION_RIGHT_TO of the anchor. */
        public Builder(Context context, View anchor, ViewGroup root, String text, int position) {
            this.context = context;
            this.anchor = anchor;
            this.root = root;
            this.text = text;
            this.position = position;
        }

        /** Where the tip lines up with the anchor: ALIGN_CENTER, ALIGN_LEFT or ALIGN_RIGHT. */
        public Builder setAlign(int align) {
            this.align = align;
            return this;
        }

        /** Gravity of the text inside the tip: GRAVITY_CENTER, GRAVITY_LEFT or GRAVITY_RIGHT. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Maximum width of the tip in pixels. */
        public Builder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setTextAppearance(int textAppearance) {
            this.textAppearance = textAppearance;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Tooltip build() {
            return new Tooltip(this);
        }
    }
}
