/*
 * Text sticker that sizes a transparent backing drawable to its text, fits the text into a target
 * rectangle and draws it over the drawable. The constructor sets the paint to the given size and
 * records it as the largest size; when no drawable is given, it builds one from the text, and both
 * rectangles then take the drawable's size. resizeText shrinks the paint until the text fits
 * textRect and builds staticLayout. draw needs that layout, so resizeText must run before the
 * first draw and again after the text or style changes.
 */
package app.alrerex.photo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import app.alrerex.R;

public class TextSticker extends Sticker {
    /**
     * Outline width in pixels that draw applies in its stroke pass on each call.
     */
    int stroke = 1;
    /**
     * Size passed to the constructor; getSize returns it, while getTextSize returns the size
     * resizeText chose.
     */
    public float fontSize;
    private final Context context;
    private static final String mEllipsis = "\u2026";
    private Drawable drawable;

    /**
     * Background drawable bounds, reset to 0,0 and the intrinsic size by the constructor and by
     * both setDrawable overloads that take a drawable.
     */
    private final Rect realBounds;
    /**
     * Area the text is fitted and placed in, in the sticker's own coordinates; it covers the whole
     * drawable unless setDrawable was given an explicit rect.
     */
    private Rect textRect;
    /**
     * Style flags that setTextStyle toggles and then combines with the base typeface.
     */
    public boolean isBold = false;
    public boolean isItalic = false;
    public boolean isUnderline = false;
    /**
     * Base typeface from setTypeface; setTextStyle always derives its styled variants from this,
     * not from the paint's current typeface.
     */
    Typeface typeface = Typeface.DEFAULT;
    /**
     * Transparent source image decoded by setDrawable() and scaled into the text-sized drawable.
     */
    Bitmap bitmap;

    private Layout.Alignment alignment;
    private String text = "";
    private TextPaint textPaint;
    /**
     * Built by resizeText with this same paint object, so the colour and style changes draw makes
     * to textPaint show up when the layout draws.
     */
    private StaticLayout staticLayout;
    /**
     * Line spacing factors passed to every StaticLayout built in this class.
     */
    private float spacingMult = 1.0f;
    private float spacingAdd = 0.0f;
    /**
     * Name stored by setTypeface for getFontName; drawing does not use it.
     */
    String fontName;

    public TextSticker(final Context context, Drawable drawable, String text, float fontSize) {
        this.context = context;
        this.drawable = drawable;
        this.fontSize = fontSize;
        this.text = text;
        Log.d("My_txt_constructor",text);

        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(fontSize);
        // Reads the paint's size back as the upper bound resizeText starts from; e.g. a fontSize
        // of 40 starts the fit at 40.
        maxTextSizePixels = textPaint.getTextSize();
        // Lower bound for resizeText; text that overflows even at this size is cut with an ellipsis.
        minTextSizePixels = 6;
        // This runs after setTextSize because setDrawable() measures the text at the paint's
        // current size; the text must not be null, since it is split and measured.
        if (drawable == null) {
            setDrawable();
        }
        // Both rects are created after the drawable exists, because getWidth and getHeight read
        // its intrinsic size.
        textRect = new Rect(0, 0, getWidth(), getHeight());
        realBounds = new Rect(0, 0, getWidth(), getHeight());
        alignment = Layout.Alignment.ALIGN_CENTER;
    }


    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = getMatrix();
        canvas.save();

        canvas.concat(matrix);
        if (drawable != null) {
            drawable.setBounds(realBounds);
            drawable.draw(canvas);
        }
        canvas.restore();

        canvas.save();
        canvas.concat(matrix);

        // When textRect spans the full width, the text is centred vertically in the sticker;
        // otherwise it is moved to textRect and centred within that rect's height. E.g. a height
        // of 100 and a layout height of 60 give a 20 px shift, using integer division.
        if (textRect.width() == getWidth())
            canvas.translate(0, getHeight() / 2 - (staticLayout.getHeight() / 2));
        else
            canvas.translate(textRect.left, textRect.top + (textRect.height() / 2 - (staticLayout.getHeight() / 2)));
        // Two passes: a black stroked outline with the colour's alpha, then a fill on top in the
        // saved colour. The colour is restored so getTextColor still reports the chosen colour.
        int color = getTextColor();
        setTextColor(Color.argb(Color.alpha(color), 0, 0, 0));
        textPaint.setStrokeWidth(stroke);
        textPaint.setStyle(Paint.Style.STROKE);
        staticLayout.draw(canvas);
        setTextColor(color);
        // Fill style and zero stroke width are left on the paint afterwards, so later measuring
        // with it uses fill settings.
        textPaint.setStrokeWidth(0);
        textPaint.setStyle(Paint.Style.FILL);
        staticLayout.draw(canvas);
        canvas.restore();

    }

    public int getStroke() {
        return stroke;
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
    }

    /**
     * @return the width of the sticker
     */
    @Override
    public int getWidth() {
        // Reads the drawable, so one must be set; release() clears it.
        return drawable.getIntrinsicWidth();
    }

    /**
     * @return the height of the sticker
     */
    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    public void release() {
        // After this, draw skips the background, and getWidth and getHeight have no drawable to
        // read.
        super.release();
        if (drawable != null) {
            drawable = null;
        }
    }
    /**
     * @param alpha set alpha to Sticker 0 is transparent 255 is opaque
     */
    @Override
    public TextSticker setAlpha(int alpha) {
        // Only the text paint changes. draw keeps this alpha because it saves and restores the
        // whole colour, alpha included, and gives the outline the same alpha.
        textPaint.setAlpha(alpha);
        return this;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Both rects follow the new drawable's size, so the text area becomes the whole sticker
        // and draw takes its centred branch.
        realBounds.set(0, 0, getWidth(), getHeight());
        textRect.set(0, 0, getWidth(), getHeight());
        return this;
    }

    public TextSticker setDrawable(Drawable stickerDrawable, Rect accurateRect) {
        this.drawable = stickerDrawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        if (null == accurateRect) {
            textRect.set(0, 0, getWidth(), getHeight());
        } else {
            // The coordinates are copied, so later changes to accurateRect do not move the text
            // area.
            textRect.set(accurateRect.left, accurateRect.top, accurateRect.right, accurateRect.bottom);
        }
        return this;
    }


    /**
     * @param typeface typeface of text
     */
    public TextSticker setTypeface(Typeface typeface, String name) {
        fontName = name;
        this.typeface = typeface;
        // The paint gets the plain typeface; the bold and italic flags are applied to the paint
        // again only on the next setTextStyle call.
        textPaint.setTypeface(typeface);
        return this;
    }

    //build a transparent drawable sized to the text's width and line count
    public void setDrawable() {
        Resources resources = context.getResources();
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Line height is descent minus ascent at the current text size; e.g. 46.9 with 3 lines
        // gives (int) 140.7, a drawable 140 px tall. Only explicit line breaks count as lines, not
        // wrapping.
        float lineHeight = fm.descent - fm.ascent;

        // The regex tries "\r\n" before the single characters, so a CRLF counts as one break.
        // split drops trailing empty strings, so "a\n" counts as one line; text of only line
        // breaks splits into none and still counts as one, so the bitmap is never 0 px tall.
        String newline = "\r\n|\r|\n";
        String[] lines = text.split(newline);
        int line = Math.max(lines.length, 1);
        // The widest line sets the width, at least 1 px so that blank text still makes a bitmap.
        int width = 1;
        for (String l : lines) {
            textPaint.getTextBounds(l, 0, l.length(), rect);
            width = Math.max(width, rect.width());
        }
        Log.d("Font_Size_LINE",String.valueOf(line));
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent_bakcground);
        Log.d("Font_Size_textheight1",String.valueOf(lineHeight));
        Log.d("Bound_Width",String.valueOf(rect.width()));
        Log.d("Bound_height",String.valueOf(rect.height()));
        // The rects are not updated here. The constructor creates them afterwards, but a later
        // call leaves them at the old size until a setDrawable overload that takes a drawable
        // runs.
        if (line != 1) {
            drawable = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, width, (int) (lineHeight * line), true));
        } else {
            drawable = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, width, (int) lineHeight, true));
        }
    }

    //text style Bold italic underline
    public TextSticker setTextStyle(boolean bold, boolean italic, boolean underline) {
        // Each true argument flips its flag instead of setting it, so calling setTextStyle(true,
        // false, false) twice turns bold off again; a false argument leaves its flag as it is.
        if (bold) {
            isBold = !isBold;
        }
        if (italic) {
            isItalic = !isItalic;
        }
        if (underline) {
            isUnderline = !isUnderline;
        }
        // Every branch builds from the base typeface, so styles never stack on an already styled
        // typeface.
        if (isBold && isItalic) {
            textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
        } else if (isBold) {
            textPaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        } else if (isItalic) {
            textPaint.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
        } else {
            textPaint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
        }

        if (isUnderline) {
            // Only the underline flag changes; anti-aliasing from the constructor stays.
            textPaint.setFlags(textPaint.getFlags() | TextPaint.UNDERLINE_TEXT_FLAG);
        } else {
            textPaint.setFlags(textPaint.getFlags() & ~TextPaint.UNDERLINE_TEXT_FLAG);
        }
        return this;
    }

    //get font name

    public String getFontName() {
        return fontName;
    }

    //get current text color
    public int getTextColor() {
        return textPaint.getColor();
    }

    public float getTextSize() {
        return textPaint.getTextSize();
    }

    public float getSize() {
        return fontSize;
    }

    //set current text color
    public TextSticker setTextColor(int color) {
        textPaint.setColor(color);
        return this;
    }

    //set Stroke weight
    public TextSticker setStrokeWidth(int i) {
        // draw sets the paint's stroke width to stroke and then to 0 on each call, so this value
        // lasts only until the next draw.
        textPaint.setStrokeWidth(i);
        return this;
    }

    //text opacity
    public TextSticker setOpacity(int i) {
        // Maps steps to alpha in units of 25: a value of 4 gives 100, and 10 gives 250.
        textPaint.setAlpha(25 * i);
        return this;
    }

    //set text
    public TextSticker setText(String text) {
        // Neither the layout nor the drawable changes here; resizeText, plus setDrawable() when
        // the size should follow, must run before the new text is drawn.
        this.text = text;
        return this;
    }

    //get text
    public String getText() {
        return text;
    }

    /**
     * Shrinks the text from maxTextSizePixels in 2 px steps until its layout fits textRect's
     * height, then rebuilds staticLayout. If the text is null or any size is not positive, it
     * returns without building a layout.
     */
    public TextSticker resizeText() {
        final int availableHeightPixels = textRect.height();
        final int availableWidthPixels = textRect.width();
        final CharSequence text = getText();

        // When this guard fails no layout is built, so a sticker that has never passed it has no
        // staticLayout for draw.
        if (!(text == null || availableHeightPixels <= 0 || availableWidthPixels <= 0 || maxTextSizePixels <= 0)) {
        float targetTextSizePixels = maxTextSizePixels;
        int targetTextHeightPixels = getTextHeightPixels(text, availableWidthPixels, targetTextSizePixels);
        Log.d("TextView_Text_max",String.valueOf(maxTextSizePixels));
        Log.d("TextView_Text_target",String.valueOf(targetTextSizePixels));
        // Steps down by 2 and clamps at the minimum; e.g. from 40 with a minimum of 6 it tries 40,
        // 38, ..., 8, 6. Each measurement also sets textPaint's size.
        while (targetTextHeightPixels > availableHeightPixels && targetTextSizePixels > minTextSizePixels) {
            targetTextSizePixels = Math.max(targetTextSizePixels - 2, minTextSizePixels);
            targetTextHeightPixels = getTextHeightPixels(text, availableWidthPixels, targetTextSizePixels);
            Log.d("text_targetTextSizePX",String.valueOf(targetTextSizePixels));
        }
        Log.d("text_targetTextSizePX",String.valueOf(targetTextSizePixels));
        Log.d("text_minTextSizePX",String.valueOf(minTextSizePixels));
        Log.d("text_targetTextHeightPX",String.valueOf(targetTextHeightPixels));
        Log.d("text_availableHeightPX",String.valueOf(availableHeightPixels));
        // The text is cut only when even the minimum size still overflows.
        if (targetTextSizePixels == minTextSizePixels && targetTextHeightPixels > availableHeightPixels) {

            Log.d("staticLayout", "if");
            // The cut is measured on a copy, so the shared paint keeps its settings.
            TextPaint textPaint = new TextPaint(this.textPaint);
            textPaint.setTextSize(targetTextSizePixels);
            StaticLayout layout = new StaticLayout(Html.fromHtml(text.toString()), textPaint, availableWidthPixels, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, false);
            if (layout.getLineCount() > 0) {
                Log.d("staticLayout_getLine",String.valueOf(layout.getLineCount()));
                // getLineForVertical gives the line at the bottom edge; the line above it is the
                // last one kept, so the cut falls before a partly shown line.
                int lastLine = layout.getLineForVertical(availableHeightPixels) - 1;
                if (lastLine >= 0) {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipsisWidth = textPaint.measureText(mEllipsis);

                    // Each pass decrements end and measures the line up to end + 1, so the first
                    // pass measures the whole line. The loop stops once that width plus the
                    // ellipsis fits, and the kept text ends at end, one character before the
                    // measured span.
                    while (availableWidthPixels < lineWidth + ellipsisWidth) {
                        lineWidth = textPaint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    // Everything after the cut, later lines included, is replaced by the ellipsis;
                    // the final layout below uses this new text.
                    setText(text.subSequence(0, end) + mEllipsis);
                }
            }
        } else {
            Log.d("staticLayout", "else");
        }

        Log.d("Font_Size_textsticker",String.valueOf(targetTextSizePixels));
        // The fitted size goes on the shared paint, which the layout below and draw both use.
        textPaint.setTextSize(targetTextSizePixels);
        Log.d("textRectWidth",String.valueOf(textRect.width()));
        Log.d("My_txt_constructor11",this.text);
        // This is the layout draw uses: it holds the text, shortened if it was cut, laid out at
        // textRect's width with the sticker's alignment.
        staticLayout = new StaticLayout(this.text, textPaint, textRect.width(), alignment, spacingMult, spacingAdd, true);
        return this;
    }else {
            return this;
        }
    }

    public float getMinTextSizePixels() {
        return minTextSizePixels;
    }

    protected int getTextHeightPixels(final CharSequence source, final int availableWidthPixels, final float textSizePixels) {
        // Changes the shared paint's size as a side effect; resizeText sets the chosen size
        // afterwards.
        textPaint.setTextSize(textSizePixels);
        // It's not efficient to create a StaticLayout instance
        // every time when measuring, we can use StaticLayout.Builder
        // since api 23.
        final StaticLayout staticLayout = new StaticLayout(source, textPaint, availableWidthPixels, Layout.Alignment.ALIGN_NORMAL, spacingMult, spacingAdd, true);
        return staticLayout.getHeight();
    }

    private float convertSpToPx(float sp) {
        // scaledDensity includes the user's font scale, unlike the density used in the dp
        // conversions.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    private float convertDptoPx(float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public int convertDipToPixels(float dips) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5, cast to 26.
        return (int) (dips * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public float convertPxtoDp(float pix) {
        return pix / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Largest size resizeText tries, taken from the paint size set in the constructor.
     */
    private float maxTextSizePixels;
    /**
     * Smallest size resizeText shrinks to.
     */
    private float minTextSizePixels;


}
