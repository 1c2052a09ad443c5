/*
 * Span that sets one fixed typeface on both the draw paint and the measure paint through a shared
 * routine, so the width measured for the text matches what is drawn, fake bold and skew included.
 */
package ada.UI;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Applies a typeface and fakes the bold or italic style the paint asks for
 * but the typeface lacks.
 */
@SuppressLint("ParcelCreator")
public class StyledTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public StyledTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyStyle(Paint paint, Typeface typeface) {
        Typeface oldTypeface = paint.getTypeface();
        // A paint with no typeface counts as NORMAL, so nothing is faked for it.
        int oldStyle = oldTypeface == null ? Typeface.NORMAL : oldTypeface.getStyle();

        // Keeps the style bits the paint asked for that the new typeface lacks. An old BOLD|ITALIC
        // style with a BOLD typeface leaves only ITALIC, so only the skew is faked.
        int normalizedStyle = oldStyle & ~typeface.getStyle();
        if ((normalizedStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((normalizedStyle & Typeface.ITALIC) != 0) {
            // A negative horizontal skew slants glyph tops to the right to imitate italics.
            paint.setTextSkewX(-0.25f);
        }

        // The typeface is set after the old one's style has been read, because applyStyle needs
        // that earlier style.
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyStyle(drawState, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyStyle(paint, typeface);
    }
}
