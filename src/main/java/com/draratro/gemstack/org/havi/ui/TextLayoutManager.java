/*
 * Lays out, draws and measures text for HAVi visible components. Each render entry point turns
 * alignment, wrapping, spacing and insets into a TextLayout; setupParams then builds a
 * TextRenderParams holding the text box, font metrics and overflow flags. splitTextToLines breaks
 * the text into a linked list of TextLine ranges, and renderText chooses the lines that fit
 * vertically and draws each one through renderLine or, for lines with tabs, escape sequences or
 * markers, renderLineWithCommands. getSize runs the same setup and splitting over the text of
 * every state without drawing. Colour escape sequences change the Graphics colour through a small
 * stack that all lines of one render share.
 */
package com.draratro.gemstack.org.havi.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import org.dvb.ui.DVBTextLayoutManager;
import org.havi.ui.HScreen;
import org.havi.ui.HVisible;

/**
 * Instances hold no state of their own: each call builds fresh layout and render objects, and the
 * only shared state is the static convertRatio field.
 */
public class TextLayoutManager {

    public static final int NO_TEXT_OVERFLOW = 0;

    public static final int VER_TEXT_OVERFLOW = 1;

    public static final int HOR_TEXT_OVERFLOW = 2;

    /**
     * Overflow results are bit flags, with vertical 1, horizontal 2 and the total their union 3;
     * each place that sets one flag checks whether only the other is set and, if so, stores the
     * total value instead.
     */
    public static final int TOT_TEXT_OVERFLOW = VER_TEXT_OVERFLOW | HOR_TEXT_OVERFLOW;

    private static final char THREEDOTS = '\u2026';

    /**
     * Lower bound for the line scratch buffers when wrapping is on; with wrapping off they are
     * sized to the text length.
     */
    private static final int MAX_LINE_LEN = 256;

    private static final int FONT_NAME_LEN = 32;

    private static final int FONT_SCALABLE = -1;

    /**
     * Default tab interval in font units; setupParams raises any smaller tab spacing to this
     * value, so tab stops are never closer than 56 apart.
     */
    private static final int FONT_DEFAULT_TABSPACE = 56;

    /**
     * Capacity of the colour stack; colour starts nested deeper than this are not saved.
     */
    private static final int TEXT_COLOUR_NESTING_DEPTH = 16;

    /**
     * Character classes returned by getCommand and switched on by the splitter, the strippers and
     * the line renderers.
     */
    private static final int TEXT_NO_CMD = 0;

    private static final int TEXT_START_COLOR_CMD = 1;

    private static final int TEXT_END_COLOR_CMD = 2;

    private static final int TEXT_UNKNOWN_CMD = 3;

    private static final int TEXT_TAB_CMD = 4;

    private static final int TEXT_RETURN_CMD = 5;

    private static final int TEXT_BLANK_CMD = 6;

    private static final int TEXT_TAB_AND_COLOR_CMD = 7;

    private static final int TEXT_NB_SPACE_CMD = 8;

    private static final int TEXT_FIGURE_SPACE_CMD = 8;

    private static final int TEXT_START_UNKNOWN_CMD = 10;

    private static final int TEXT_END_UNKNOWN_CMD = 11;

    private static final int TEXT_FLAG_CMD = 12;

    private static final int TEXT_MARKER_CMD = 13;

    /**
     * Internal alignment codes shared by both directions: START means left or top, END means right
     * or bottom.
     */
    private static final int TEXT_ALIGN_START = 0;

    private static final int TEXT_ALIGN_CENTER = 1;

    private static final int TEXT_ALIGN_END = 2;

    private static final int TEXT_ALIGN_JUSTIFY = 3;

    /**
     * Codes that getCurrentAspectRatio stores in convertRatio for the matched pixel aspect ratio.
     */
    private static final int HD = 0;

    private static final int SD_720_576_4_3 = 1;

    private static final int SD_720_576_16_9 = 2;

    private static final int SD_720_480_4_3 = 3;

    private static final int SD_720_480_16_9 = 4;

    /**
     * Static, so every instance and call shares the last stored code; it keeps its previous value
     * when the current ratio matches none of the four.
     */
    private static int convertRatio = 0;

    /**
     * Settings for one call: lineSpace is the distance between baselines, letterSpace the extra
     * width added per character, hTabSpace the tab stop interval, and insets shrink the text box.
     * setupParams may raise lineSpace and hTabSpace in place.
     */
    private class TextLayout {

        int hAlign;

        int vAlign;

        boolean wrap;

        boolean dots;

        int lineSpace;

        int letterSpace;

        int hTabSpace;

        Insets insets = new Insets(0, 0, 0, 0);
    }

    /**
     * Working state for one render or measure pass: the text as a char array, the line list with
     * its cursor curLine, the pen position (curCharPos across, curLinePos as the baseline), font
     * ascent and descent, the width of a space, the text box and the accumulated overflow flags.
     */
    private class TextRenderParams {

        char[] txtBuffer;

        int txtLen;

        TextLine txtLines;

        TextLine curLine;

        int lineCount;

        int curLinePos;

        int curCharPos;

        int ascent;

        int descent;

        int xMin;

        int space;

        TextLayout txtLayout = new TextLayout();

        /**
         * Text box in component coordinates after the insets are removed; all alignment and
         * clipping is done against its width and height.
         */
        Rectangle txtBox = new Rectangle();

        int overflow;

        ColourCommands colourStack = new ColourCommands();
    }

    /**
     * Fixed-size stack of colours saved by colour-start sequences; index is the top slot, and
     * renderText sets it to -1 to mean empty.
     */
    private class ColourCommands {

        Color[] colour = new Color[TEXT_COLOUR_NESTING_DEPTH];

        int index = 0;
    }

    /**
     * One laid-out line; once splitting is done, start and end are inclusive indices into the text
     * buffer, and an end below start means an empty line.
     */
    private class TextLine {

        int start;

        int end;

        /**
         * Measured width in font units, including any tab-stop advance added while measuring.
         */
        int lineWidth;

        boolean hasCommands;

        /**
         * Buffer index at which the running width first reached the box width, or 0 when it never
         * did.
         */
        int overflowPosition;

        TextLine next;

        /**
         * Set when the line is wider than the box and has to be clipped when drawn, including
         * wrapped lines that found no break point.
         */
        boolean truncate = false;
    }

    public TextLayoutManager() {
    }

    /**
     * Renders with settings from a DVB text layout manager and returns the overflow flags.
     * Overflow found during setup, such as a negative width or a box shorter than one line,
     * returns before anything is drawn; overflow found while splitting or drawing is returned
     * after the text is drawn, so a clipped render still reports it.
     */
    public int dvbRender(DVBTextLayoutManager manager, String theText, Graphics g, HVisible visible, Insets insets) {
        getCurrentAspectRatio();
        TextLayout txtLayout = new TextLayout();
        // Horizontal value 2 selects end alignment and 3 centre; every other value falls back to
        // start, so this path never justifies horizontally.
        switch(manager.getHorizontalAlign()) {
            case 2: {
                txtLayout.hAlign = TEXT_ALIGN_END;
                break;
            }
            case 3: {
                txtLayout.hAlign = TEXT_ALIGN_CENTER;
                break;
            }
            default: {
                txtLayout.hAlign = TEXT_ALIGN_START;
                break;
            }
        }
        // Vertical value 5 selects end and 6 centre; anything else is start.
        switch(manager.getVerticalAlign()) {
            case 5: {
                txtLayout.vAlign = TEXT_ALIGN_END;
                break;
            }
            case 6: {
                txtLayout.vAlign = TEXT_ALIGN_CENTER;
                break;
            }
            default: {
                txtLayout.vAlign = TEXT_ALIGN_START;
            }
        }
        txtLayout.wrap = manager.getTextWrapping();
        txtLayout.dots = false;
        // -1 means the default line spacing
        txtLayout.lineSpace = ((manager.getLineSpace() != -1) ? manager.getLineSpace() : 7 + g.getFont().getSize());
        // Integer division by 256, so a spacing of 512 becomes 2 and any value from 0 to 255
        // becomes 0.
        txtLayout.letterSpace = manager.getLetterSpace() / 256;
        txtLayout.hTabSpace = manager.getHorizontalTabSpacing();
        // Caller insets are copied first and the manager's insets are added to them, so a caller
        // inset of 10 plus a manager inset of 5 gives 15 on that side.
        if(insets != null) {
            txtLayout.insets.top = insets.top;
            txtLayout.insets.bottom = insets.bottom;
            txtLayout.insets.left = insets.left;
            txtLayout.insets.right = insets.right;
        }
        Insets mInsets = manager.getInsets();
        if(mInsets != null) {
            txtLayout.insets.top = txtLayout.insets.top + mInsets.top;
            txtLayout.insets.bottom = txtLayout.insets.bottom + mInsets.bottom;
            txtLayout.insets.left = txtLayout.insets.left + mInsets.left;
            txtLayout.insets.right = txtLayout.insets.right + mInsets.right;
        }
        TextRenderParams txtRenderParams = setupParams(g, visible.getSize().width, visible.getSize().height, theText, txtLayout);
        if(txtRenderParams == null) {
            return NO_TEXT_OVERFLOW;
        }
        // Setup-time overflow means the text cannot be placed at all, so nothing is drawn.
        if(txtRenderParams.overflow != NO_TEXT_OVERFLOW) {
            return txtRenderParams.overflow;
        }
        // renderText can add flags while splitting and drawing, which is why the field is read
        // again afterwards.
        renderText(g, txtRenderParams);
        return txtRenderParams.overflow;
    }

    /**
     * Renders using the HVisible's own alignment with wrapping off, no letter spacing and the
     * default tab interval; unlike dvbRender it maps justify in both directions, and it reports no
     * result.
     */
    public void haviRender(String theText, Graphics g, HVisible visible, Insets insets) {
        getCurrentAspectRatio();
        TextLayout txtLayout = new TextLayout();
        switch(visible.getHorizontalAlignment()) {
            case HVisible.HALIGN_RIGHT: {
                txtLayout.hAlign = TEXT_ALIGN_END;
                break;
            }
            case HVisible.HALIGN_JUSTIFY: {
                txtLayout.hAlign = TEXT_ALIGN_JUSTIFY;
                break;
            }
            case HVisible.HALIGN_CENTER: {
                txtLayout.hAlign = TEXT_ALIGN_CENTER;
                break;
            }
            default: {
                txtLayout.hAlign = TEXT_ALIGN_START;
                break;
            }
        }
        switch(visible.getVerticalAlignment()) {
            case HVisible.VALIGN_BOTTOM: {
                txtLayout.vAlign = TEXT_ALIGN_END;
                break;
            }
            case HVisible.VALIGN_JUSTIFY: {
                txtLayout.vAlign = TEXT_ALIGN_JUSTIFY;
                break;
            }
            case HVisible.VALIGN_CENTER: {
                txtLayout.vAlign = TEXT_ALIGN_CENTER;
                break;
            }
            default: {
                txtLayout.vAlign = TEXT_ALIGN_START;
            }
        }
        txtLayout.wrap = false;
        // The font size plus 7, which setupParams raises to ascent plus descent if that is larger.
        txtLayout.lineSpace = 7 + g.getFont().getSize();
        txtLayout.letterSpace = 0;
        txtLayout.hTabSpace = FONT_DEFAULT_TABSPACE;
        txtLayout.dots = true;
        if(insets != null) {
            txtLayout.insets.top = insets.top;
            txtLayout.insets.bottom = insets.bottom;
            txtLayout.insets.left = insets.left;
            txtLayout.insets.right = insets.right;
        }
        TextRenderParams txtRenderParams = setupParams(g, visible.getSize().width, visible.getSize().height, theText, txtLayout);
        // Any overflow found by setupParams suppresses drawing entirely.
        if(txtRenderParams == null || txtRenderParams.overflow != NO_TEXT_OVERFLOW) {
            return;
        }
        renderText(g, txtRenderParams);
    }

    /**
     * Computes the smallest box that holds the text of every state, measured with wrapping on
     * inside the full screen resolution, so lines break only at returns or where they would pass
     * the screen width. Returns 0 by 0 when the visible has no Graphics.
     */
    public Dimension getSize(HVisible visible) {
        getCurrentAspectRatio();
        Dimension d = new Dimension(0, 0);
        Graphics g = visible.getGraphics();
        if(g == null) {
            return d;
        }
        Dimension resolution = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration().getPixelResolution();
        int pixelScreenWidth = resolution.width;
        int pixelScreenHeight = resolution.height;
        // The same TextLayout object is reused for every state, so changes setupParams makes to it
        // for the first string, such as raising lineSpace, carry over to later ones.
        TextLayout tl = new TextLayout();
        tl.hAlign = TEXT_ALIGN_START;
        tl.vAlign = TEXT_ALIGN_START;
        tl.wrap = true;
        tl.lineSpace = 7 + g.getFont().getSize();
        tl.letterSpace = 0;
        tl.hTabSpace = FONT_DEFAULT_TABSPACE;
        tl.dots = false;
        // measure the text of every state, skipping strings already measured
        for(int i = HVisible.NORMAL_STATE; i <= HVisible.DISABLED_ACTIONED_FOCUSED_STATE; ++i) {
            boolean newString = true;
            String txt = visible.getTextContent(i);
            // Null and empty strings are never measured; only states after the first can be
            // duplicates of an earlier one.
            if(i != HVisible.NORMAL_STATE && txt != null && !txt.equals("")) {
                for(int j = i - 1; j >= HVisible.NORMAL_STATE; --j) {
                    if(txt.equals(visible.getTextContent(j))) {
                        newString = false;
                        break;
                    }
                }
            }
            if(txt != null && !txt.equals("") && newString == true) {
                TextRenderParams rp = setupParams(g, pixelScreenWidth, pixelScreenHeight, txt, tl);
                splitTextToLines(g, rp);
                // Same height formula as renderText: 3 lines at lineSpace 31 with ascent 20 and
                // descent 5 give 2 * 31 + 20 + 5 = 87.
                d.height = Math.max((rp.lineCount - 1) * rp.txtLayout.lineSpace + rp.ascent + rp.descent, d.height);
                rp.curLine = rp.txtLines;
                for(int lcount = 0; lcount < rp.lineCount; ++lcount) {
                    // Width is the widest line across all measured strings.
                    d.width = Math.max(convertPointToPixel(rp.curLine.lineWidth), d.width);
                    rp.curLine = rp.curLine.next;
                }
            }
        }
        // Both dimensions are capped at the screen resolution.
        d.width = Math.min(d.width, resolution.width);
        d.height = Math.min(d.height, resolution.height);
        return d;
    }

    private static final boolean IS_TAB(char c) {
        return '\t' == c;
    }

    /**
     * Blank test used when skipping or trimming whitespace at a wrap point; besides the ordinary
     * space it accepts the no-break space and one further listed code point.
     */
    private static final boolean IS_BLANK(char c) {
        return ' ' == c || '\uC2A0' == c || '\u00A0' == c;
    }

    /**
     * Builds the render state, or returns null when there is no Graphics, no text, empty text, no
     * font or no metrics, in which case callers draw nothing. The TextLayout is stored by
     * reference, so a raised lineSpace or hTabSpace is written back into the caller's object.
     */
    private TextRenderParams setupParams(Graphics g, int swidth, int sheight, String theText, TextLayout txtLayout) {
        if(g == null || theText == null) {
            return null;
        }
        int txtLen = theText.length();
        if(0 >= txtLen || g.getFont() == null) {
            return null;
        }
        TextRenderParams rp = new TextRenderParams();
        rp.txtLayout = txtLayout;
        rp.overflow = NO_TEXT_OVERFLOW;
        rp.txtBuffer = null;
        rp.txtLines = null;
        // For a non-negative size, Math.min(0, size) is 0 and the origin is just the inset; a 200
        // wide component with insets of 10 on each side gives a box at x 10 with width 180.
        rp.txtBox.x = Math.min(0, swidth) + rp.txtLayout.insets.left;
        rp.txtBox.y = Math.min(0, sheight) + rp.txtLayout.insets.top;
        rp.txtBox.width = swidth - rp.txtLayout.insets.left - rp.txtLayout.insets.right;
        rp.txtBox.height = sheight - rp.txtLayout.insets.top - rp.txtLayout.insets.bottom;
        FontMetrics fm = g.getFontMetrics();
        if(fm == null) {
            return null;
        }
        rp.ascent = fm.getAscent();
        rp.descent = fm.getDescent();
        // Line spacing may not fall below ascent plus descent, so successive lines cannot overlap.
        if(rp.txtLayout.lineSpace < rp.ascent + rp.descent) {
            rp.txtLayout.lineSpace = rp.ascent + rp.descent;
        }
        rp.xMin = getXMin(fm);
        // getXMin returns 0, so xMax equals the component width and the box adjustments below
        // change nothing; a negative width flags horizontal overflow.
        int xMax = swidth + getXMin(fm);
        // Width of a space, used when computing tab stops.
        rp.space = fm.charWidth(32);
        if(xMax < 0) {
            rp.overflow = HOR_TEXT_OVERFLOW;
        }
        rp.txtBox.x -= getXMin(fm);
        rp.txtBox.width += getXMin(fm);
        // A box shorter than one line of glyphs (height minus leading) flags vertical overflow,
        // combined with a horizontal flag already set.
        if(rp.txtBox.height < fm.getHeight() - fm.getLeading()) {
            if(rp.overflow == HOR_TEXT_OVERFLOW) {
                rp.overflow = TOT_TEXT_OVERFLOW;
            } else {
                rp.overflow = VER_TEXT_OVERFLOW;
            }
        }
        if(rp.txtLayout.hTabSpace < FONT_DEFAULT_TABSPACE) {
            rp.txtLayout.hTabSpace = FONT_DEFAULT_TABSPACE;
        }
        rp.txtBuffer = theText.toCharArray();
        rp.txtLen = txtLen;
        return rp;
    }

    /**
     * Returns 0 for any metrics.
     */
    private int getXMin(FontMetrics fm) {
        return 0;
    }

    // Classifies a character as a layout command; the letter ranges are the
    // codes that follow an escape character.
    private static int getCommand(char c) {
        switch(c) {
            case '\n':
            case '\r': {
                return TEXT_RETURN_CMD;
            }
            case '\t': {
                return TEXT_TAB_CMD;
            }
            case ' ': {
                return TEXT_BLANK_CMD;
            }
            // These codes are returned wherever the character appears, but outside an escape
            // sequence no caller has a case for them, so letters fall to the default branch and
            // are drawn as ordinary text.
            case 'C': {
                return TEXT_START_COLOR_CMD;
            }
            case 'c': {
                return TEXT_END_COLOR_CMD;
            }
            case '\u2007':
            case '\u00A0': {
                return TEXT_NB_SPACE_CMD;
            }
            case '\u001b': {
                return TEXT_FLAG_CMD;
            }
        }
        // Characters 0x1C to 0x1F are markers: the splitter steps over them and marks the line as
        // having commands, and the line renderers drop them.
        if(c >= '\u001c' && c <= '\u001f') {
            return TEXT_MARKER_CMD;
        }
        if(c >= '@' && c <= '^') {
            return TEXT_START_UNKNOWN_CMD;
        }
        if(c >= '`' && c <= '~') {
            return TEXT_END_UNKNOWN_CMD;
        }
        return TEXT_NO_CMD;
    }

    /**
     * Draws a line that has no tabs, escapes or markers on the baseline curLinePos. pos becomes
     * the line's width, and the pen is shifted by alignment; when wrapping is off or the line is
     * marked for truncation, the matching clip helper first narrows curLine to what fits and
     * returns the new width.
     */
    private static void renderLine(Graphics g, TextRenderParams rp) {
        int pos = 0;
        rp.curCharPos = rp.txtBox.x;
        boolean wrap = rp.txtLayout.wrap;
        if(!wrap && rp.txtLayout.hAlign != TEXT_ALIGN_START) {
            pos = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true));
        } else {
            pos = convertPointToPixel(rp.curLine.lineWidth);
        }
        switch(rp.txtLayout.hAlign) {
            case TEXT_ALIGN_JUSTIFY: {
                if(wrap == false || rp.curLine.truncate == true) {
                    pos = curLineClipStart(g, rp, rp.txtBox.width);
                }
                // The spare width (box width minus line width) is handed to justifiedTextOutW,
                // which spreads it over the gaps between characters.
                justifiedTextOutW(g, rp.curCharPos, rp.curLinePos, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, rp.txtBox.width - pos);
                return;
            }
            case TEXT_ALIGN_CENTER: {
                if(wrap == false || rp.curLine.truncate == true) {
                    pos = curLineClipCenter(g, rp, rp.txtBox.width);
                }
                // Centring shifts by half the free space: a 120 wide line in a 200 wide box starts
                // 100 - 60 = 40 in from the box edge.
                rp.curCharPos += rp.txtBox.width / 2 - pos / 2;
                break;
            }
            case TEXT_ALIGN_END: {
                if(wrap == false || rp.curLine.truncate == true) {
                    pos = curLineClipEnd(g, rp, rp.txtBox.width);
                }
                // End alignment puts all the free space before the text, so the same 120 wide line
                // starts 80 in.
                rp.curCharPos += rp.txtBox.width - pos;
                break;
            }
            default: {
                if(wrap == false || rp.curLine.truncate == true) {
                    pos = curLineClipStart(g, rp, rp.txtBox.width);
                }
            }
        }
        textOutW(g, rp.curCharPos, rp.curLinePos, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true);
    }

    // Copies the current line into buffer without escape sequences; returns the copied length.
    private static int stripControls(TextRenderParams rp, char[] buffer) {
        int bufend = 0;
        // The range is inclusive, hence the + 1. Returns and markers are dropped and tabs and
        // no-break spaces become spaces, so the copy has the same characters the splitter put in
        // its line buffer.
        for(int i = rp.curLine.start; i < rp.curLine.end + 1; ++i) {
            switch(getCommand(rp.txtBuffer[i])) {
                default: {
                    buffer[bufend] = rp.txtBuffer[i];
                    ++bufend;
                    break;
                }
                case TEXT_RETURN_CMD:
                case TEXT_MARKER_CMD: {
                    break;
                }
                case TEXT_TAB_CMD:
                case TEXT_NB_SPACE_CMD: {
                    buffer[bufend] = ' ';
                    ++bufend;
                    break;
                }
                // Escape sequences are skipped whole, with the lengths the splitter uses: a colour
                // start is seven characters (escape, 'C', one skipped character, four colour
                // components), a colour end or other command in the '`' to '~' range is two, and a
                // command in the '@' to '^' range is three plus the count held in its third
                // character. Any other character after the escape is kept as text.
                case TEXT_FLAG_CMD: {
                    switch(getCommand(rp.txtBuffer[i + 1])) {
                        case TEXT_START_COLOR_CMD: {
                            i += 6;
                            break;
                        }
                        case TEXT_END_COLOR_CMD:
                        case TEXT_END_UNKNOWN_CMD: {
                            i += 1;
                            break;
                        }
                        case TEXT_START_UNKNOWN_CMD: {
                            i += 2 + rp.txtBuffer[i + 2];
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return bufend;
    }

    // Maps a position in the stripped text back to an index in lineBuffer, skipping escape sequences.
    private static int skipCommands(char[] lineBuffer, int txtpos) {
        int i = 0;
        // Each character outside an escape sequence counts txtpos down once, and sequences are
        // skipped without counting. Example: for escape, 'c', 'x', 'y' with txtpos 1, the escape
        // pair is skipped to index 2, 'x' counts, and 3, the index of 'y', is returned.
        while(0 < txtpos) {
            if(getCommand(lineBuffer[i]) == TEXT_FLAG_CMD) {
                switch(getCommand(lineBuffer[i + 1])) {
                    case TEXT_START_COLOR_CMD: {
                        i += 6;
                        break;
                    }
                    case TEXT_END_COLOR_CMD:
                    case TEXT_END_UNKNOWN_CMD: {
                        i += 1;
                        break;
                    }
                    case TEXT_START_UNKNOWN_CMD: {
                        i += 2 + lineBuffer[i + 2];
                    }
                }
            } else {
                --txtpos;
            }
            ++i;
        }
        return i;
    }

    /**
     * Draws a line with tabs, escape sequences or markers. It copies the raw line into
     * strippedBuffer2, walks it, collects drawable characters in strippedBuffer, and flushes that
     * run with textOutW whenever a colour change or a start-aligned tab moves the pen. Only
     * characters whose raw index lies between inPos and inLen are collected, which is how clipping
     * takes effect.
     */
    private void renderLineWithCommands(Graphics g, TextRenderParams rp) {
        char[] strippedBuffer = null;
        // Sized like the splitter's line buffer, since it first holds the stripped line for
        // clipping and then the output runs.
        if(rp.txtLayout.wrap == false) {
            strippedBuffer = new char[rp.txtLen];
        } else {
            strippedBuffer = new char[Math.max(MAX_LINE_LEN, rp.txtLen)];
        }
        char[] strippedBuffer2 = null;
        char lastch = '\0';
        int inPos = 0;
        boolean first_run = true;
        int margin = 0;
        rp.curCharPos = rp.txtBox.x;
        int inLen = rp.curLine.end;
        boolean wrap = rp.txtLayout.wrap;
        int pos = 0;
        pos = convertPointToPixel(rp.curLine.lineWidth);
        switch(rp.txtLayout.hAlign) {
            case TEXT_ALIGN_JUSTIFY: {
                // Escape characters have no width, so clipping works on a stripped copy through a
                // temporary TextRenderParams, and the surviving stripped range is mapped back to
                // raw indices further down.
                if(wrap == false || rp.curLine.truncate == true) {
                    int strinpLen = stripControls(rp, strippedBuffer);
                    TextRenderParams trp = new TextRenderParams();
                    trp.curLine = new TextLine();
                    trp.txtBuffer = strippedBuffer;
                    trp.txtLen = strinpLen;
                    trp.curLine.start = 0;
                    trp.curLine.end = strinpLen - 1;
                    trp.txtLayout = rp.txtLayout;
                    pos = curLineClipStart(g, trp, rp.txtBox.width);
                    inLen = trp.curLine.end;
                    // The spare width divided by the stripped length is added to the letter
                    // spacing of every run: a 30 unit gap over 10 characters gives each character
                    // 3 more units.
                    margin = (rp.txtBox.width - pos) / strinpLen;
                }
                break;
            }
            case TEXT_ALIGN_CENTER: {
                if(wrap == false || rp.curLine.truncate == true) {
                    int strinpLen = stripControls(rp, strippedBuffer);
                    TextRenderParams trp = new TextRenderParams();
                    trp.curLine = new TextLine();
                    trp.txtBuffer = strippedBuffer;
                    trp.txtLen = strinpLen;
                    trp.curLine.start = 0;
                    trp.curLine.end = strinpLen - 1;
                    trp.txtLayout = rp.txtLayout;
                    // Centre clipping can trim both ends, so both the start and the end of the
                    // surviving range are kept.
                    pos = curLineClipCenter(g, trp, rp.txtBox.width);
                    inLen = trp.curLine.end;
                    inPos = trp.curLine.start;
                }
                rp.curCharPos += rp.txtBox.width / 2 - pos / 2;
                break;
            }
            case TEXT_ALIGN_END: {
                if(wrap == false || rp.curLine.truncate == true) {
                    int strinpLen = stripControls(rp, strippedBuffer);
                    TextRenderParams trp = new TextRenderParams();
                    trp.curLine = new TextLine();
                    trp.txtBuffer = strippedBuffer;
                    trp.txtLen = strinpLen;
                    trp.curLine.start = 0;
                    trp.curLine.end = strinpLen - 1;
                    trp.txtLayout = rp.txtLayout;
                    pos = curLineClipEnd(g, trp, rp.txtBox.width);
                    inPos = trp.curLine.start;
                    inLen = trp.curLine.end;
                }
                rp.curCharPos += rp.txtBox.width - pos;
                break;
            }
            default: {
                if(wrap == false || rp.curLine.truncate == true) {
                    // overflowPosition is an absolute buffer index, so subtracting start makes it
                    // relative to the copied line; the - 1 leaves out the character at which the
                    // width reached the box edge.
                    if(rp.curLine.overflowPosition != 0) {
                        inLen = rp.curLine.overflowPosition - 1 - rp.curLine.start;
                    }
                }
            }
        }
        int countCmd = rp.curLine.end - rp.curLine.start + 1;
        strippedBuffer2 = new char[countCmd];
        System.arraycopy(rp.txtBuffer, rp.curLine.start, strippedBuffer2, 0, countCmd);
        // Only ranges produced by the clip helpers are in stripped coordinates, so only those are
        // mapped back through skipCommands.
        if((wrap == false || rp.curLine.truncate == true) && rp.txtLayout.hAlign != TEXT_ALIGN_START) {
            inPos = skipCommands(strippedBuffer2, inPos);
            inLen = skipCommands(strippedBuffer2, inLen);
        }
        int outPos = 0;
        for(int i = 0; i < countCmd; ++i) {
            switch(getCommand(strippedBuffer2[i])) {
                default: {
                    if(i >= inPos && i <= inLen) {
                        strippedBuffer[outPos] = strippedBuffer2[i];
                        // Pair kerning is applied between the last character of one run and the
                        // first of the next; getPairKernAdj returns 0, so it has no effect.
                        if(outPos == 0 && lastch != '\0') {
                            rp.curCharPos += getPairKernAdj(g, lastch, strippedBuffer2[i]);
                        }
                        lastch = strippedBuffer2[i];
                        ++outPos;
                    }
                    break;
                }
                case TEXT_RETURN_CMD:
                case TEXT_MARKER_CMD: {
                    break;
                }
                case TEXT_BLANK_CMD: {
                    if(i >= inPos && i <= inLen) {
                        strippedBuffer[outPos] = strippedBuffer2[i];
                        ++outPos;
                    }
                    break;
                }
                case TEXT_TAB_CMD: {
                    // With start alignment a tab flushes the pending run and moves the pen to the
                    // next tab stop measured from that run's start: with spacing 56, a space of 6
                    // and a 40 wide run, getNextTabStop(56, 46) is 56, while a 60 wide run gives
                    // 112.
                    if(TEXT_ALIGN_START == rp.txtLayout.hAlign) {
                        textOutW(g, rp.curCharPos, rp.curLinePos, strippedBuffer, 0, outPos - 1, rp.txtLayout.letterSpace, first_run);
                        rp.curCharPos += convertPointToPixel(getNextTabStop(rp.txtLayout.hTabSpace, getWidth(g, strippedBuffer, 0, outPos - 1, rp.txtLayout.letterSpace, first_run) + rp.space + rp.txtLayout.letterSpace));
                        // Reset so the run after a tab starts without a leading letter-spacing
                        // gap.
                        first_run = true;
                        rp.curCharPos += rp.xMin;
                        outPos = 0;
                    } else {
                        // For other alignments a tab is drawn as a plain space, which is how the
                        // splitter measured it.
                        if(i >= inPos && i <= inLen) {
                            strippedBuffer[outPos] = ' ';
                            ++outPos;
                        }
                    }
                    break;
                }
                case TEXT_NB_SPACE_CMD: {
                    if(i >= inPos && i <= inLen) {
                        strippedBuffer[outPos] = ' ';
                        ++outPos;
                    }
                    break;
                }
                case TEXT_FLAG_CMD: {
                    // a truncated escape sequence ends the line
                    try {
                        switch(getCommand(strippedBuffer2[i + 1])) {
                            default: {
                                break;
                            }
                            case TEXT_START_COLOR_CMD: {
                                // The pending run is drawn in the old colour before the switch;
                                // first_run then becomes false, so the next run starts with a
                                // letter-spacing gap and spacing stays even across the colour
                                // change.
                                if(outPos > 0) {
                                    textOutW(g, rp.curCharPos, rp.curLinePos, strippedBuffer, 0, outPos - 1, rp.txtLayout.letterSpace + margin, first_run);
                                    rp.curCharPos += convertPointToPixel(getWidth(g, strippedBuffer, 0, outPos - 1, rp.txtLayout.letterSpace + margin, first_run));
                                    first_run = false;
                                }
                                // The current colour is saved so the matching colour end can
                                // restore it. The components come from the characters three to six
                                // places after the escape, and each must lie in 0 to 255 for the
                                // Color constructor.
                                pushColour(rp, g.getColor());
                                Color newc = new Color(strippedBuffer2[i + 3], strippedBuffer2[i + 4], strippedBuffer2[i + 5], strippedBuffer2[i + 6]);
                                g.setColor(newc);
                                i += 6;
                                outPos = 0;
                                break;
                            }
                            case TEXT_END_COLOR_CMD: {
                                if(outPos > 0) {
                                    textOutW(g, rp.curCharPos, rp.curLinePos, strippedBuffer, 0, outPos - 1, rp.txtLayout.letterSpace + margin, first_run);
                                    rp.curCharPos += convertPointToPixel(getWidth(g, strippedBuffer, 0, outPos - 1, rp.txtLayout.letterSpace + margin, first_run));
                                    first_run = false;
                                }
                                // A colour end with nothing saved pops an empty stack and sets
                                // black.
                                g.setColor(popColour(rp));
                                ++i;
                                outPos = 0;
                                break;
                            }
                            case TEXT_START_UNKNOWN_CMD: {
                                // Other commands are skipped without drawing, using the same
                                // lengths as the splitter.
                                i += 2 + strippedBuffer2[i + 2];
                                break;
                            }
                            case TEXT_END_UNKNOWN_CMD: {
                                i += 1;
                                break;
                            }
                        }
                    } catch(ArrayIndexOutOfBoundsException aie) {
                        i = countCmd;
                    }
                    break;
                }
            }
        }
        // Draws whatever run is still pending at the end of the line, including text collected
        // before an escape sequence that was cut off.
        textOutW(g, rp.curCharPos, rp.curLinePos, strippedBuffer, 0, outPos - 1, rp.txtLayout.letterSpace + margin, first_run);
    }

    /**
     * Splits the text, decides which lines fit vertically and where the first baseline goes, then
     * draws those lines from top to bottom. Centre and justify drop lines from the end and end
     * alignment drops them from the start, while top alignment stops drawing once a baseline
     * passes the box bottom.
     */
    private void renderText(Graphics g, TextRenderParams rp) {
        int pos = 0;
        splitTextToLines(g, rp);
        // n lines take n - 1 line spaces plus one ascent and descent, so 3 lines at lineSpace 30
        // with ascent 20 and descent 5 need 85.
        int txtheight = (rp.lineCount - 1) * rp.txtLayout.lineSpace + rp.ascent + rp.descent;
        rp.curLinePos = rp.txtBox.y;
        pos = 0;
        int endline = rp.lineCount;
        rp.curLine = rp.txtLines;
        int addmargin = 0;
        switch(rp.txtLayout.vAlign) {
            default: {
                rp.curLinePos += rp.ascent;
                break;
            }
            // Vertical justify centres a single line; otherwise it drops trailing lines until the
            // rest fits and spreads the leftover height over the gaps, so 3 lines needing 85 in a
            // 200 high box get (200 - 85) / 2 = 57 extra per gap.
            case TEXT_ALIGN_JUSTIFY: {
                rp.curLinePos += rp.ascent;
                endline = rp.lineCount;
                if(endline == 1) {
                    rp.curLinePos += rp.txtBox.height / 2 - txtheight / 2;
                }
                while(txtheight > rp.txtBox.height && endline > pos) {
                    --endline;
                    txtheight = (endline - pos - 1) * rp.txtLayout.lineSpace + rp.ascent + rp.descent;
                }
                if(endline - pos > 1) {
                    addmargin = (rp.txtBox.height - txtheight) / (endline - pos - 1);
                }
                break;
            }
            // Centre drops trailing lines until the block fits: 5 lines at lineSpace 30 need 145,
            // so a 100 high box keeps 3 needing 85, and the first baseline sits 50 - 42 + ascent
            // below the box top.
            case TEXT_ALIGN_CENTER: {
                endline = rp.lineCount;
                while(txtheight > rp.txtBox.height && endline > pos) {
                    --endline;
                    txtheight = (endline - pos - 1) * rp.txtLayout.lineSpace + rp.ascent + rp.descent;
                }
                rp.curLinePos += rp.txtBox.height / 2 - txtheight / 2 + rp.ascent;
                break;
            }
            // End alignment drops leading lines instead, moving curLine past them, and places the
            // block so its bottom meets the box bottom.
            case TEXT_ALIGN_END: {
                while(txtheight > rp.txtBox.height && endline > pos) {
                    ++pos;
                    rp.curLine = rp.curLine.next;
                    txtheight = (endline - pos - 1) * rp.txtLayout.lineSpace + rp.ascent + rp.descent;
                }
                rp.curLinePos += rp.txtBox.height - txtheight + rp.ascent;
            }
        }
        // Any dropped line marks vertical overflow; a result that was horizontal only becomes
        // TOT_TEXT_OVERFLOW.
        if(endline - pos < rp.lineCount) {
            if(rp.overflow == HOR_TEXT_OVERFLOW) {
                rp.overflow = TOT_TEXT_OVERFLOW;
            } else {
                rp.overflow = VER_TEXT_OVERFLOW;
            }
        }
        ++rp.curLinePos;
        // The colour stack is emptied once per render and then shared by all lines, so a colour
        // started on one line stays in force, and can be ended, on a later line.
        rp.colourStack.index = -1;
        for(int i = pos; i < endline; ++i) {
            if(!rp.curLine.hasCommands) {
                renderLine(g, rp);
            } else {
                renderLineWithCommands(g, rp);
            }
            // Each line advances the baseline by lineSpace plus any justify margin.
            rp.curLinePos += rp.txtLayout.lineSpace + addmargin;
            rp.curLine = rp.curLine.next;
            // Drawing stops when the next line's descent would pass the box bottom while lines
            // remain, which is how text that is too tall is cut and flagged under top alignment.
            if(rp.curLinePos + rp.descent - 1 > rp.txtBox.y + rp.txtBox.height) {
                if(i < endline - 1) {
                    if(rp.overflow == HOR_TEXT_OVERFLOW) {
                        rp.overflow = TOT_TEXT_OVERFLOW;
                    } else {
                        rp.overflow = VER_TEXT_OVERFLOW;
                    }
                    break;
                }
            }
        }
    }

    // Breaks the text into a linked list of lines, measuring widths and flagging overflow.
    private void splitTextToLines(Graphics g, TextRenderParams rp) {
        char[] lineBuffer = null;
        char[] curBuffer = rp.txtBuffer;
        // co is the lineBuffer index of the last break point, used to re-measure the line when it
        // wraps there.
        int co = 0;
        // lineBuffer collects the visible characters of the current line, with tabs and no-break
        // spaces stored as spaces and escape sequences left out.
        if(rp.txtLayout.wrap == false) {
            lineBuffer = new char[rp.txtLen];
        } else {
            lineBuffer = new char[Math.max(MAX_LINE_LEN, rp.txtLen)];
        }
        TextLine curLine = null;
        rp.lineCount = 0;
        if(0 >= rp.txtLen) {
            rp.txtLines = null;
            return;
        }
        int txtpos = 0;
        int startpos = 0;
        curLine = rp.txtLines;
        // pos is true when widths are measured as characters arrive, which happens whenever
        // wrapping is on or alignment is start; with wrapping off and any other alignment, the
        // width is measured once at the end of the line.
        boolean pos = rp.txtLayout.wrap;
        if(pos == false && rp.txtLayout.hAlign != TEXT_ALIGN_START) {
            pos = false;
        } else {
            pos = true;
        }
        do {
            boolean endline = false;
            boolean hasCommands = false;
            // Extra width added by tab stops so far on this line.
            int charXpos = 0;
            int lineWidth = 0;
            int wordlen = 0;
            int curWordEnd = 0;
            int overflowPosition = 0;
            boolean forceEOL = false;
            boolean truncate = false;
            txtpos = startpos;
            while(txtpos < rp.txtLen && endline != true) {
                boolean nextpos = false;
                switch(getCommand(curBuffer[txtpos])) {
                    default: {
                        lineBuffer[wordlen] = curBuffer[txtpos];
                        if(pos == true) {
                            // Once overflowPosition is set the width is frozen, so later
                            // characters no longer grow lineWidth.
                            if(overflowPosition == 0) {
                                lineWidth = getWidth(g, lineBuffer, 0, wordlen, rp.txtLayout.letterSpace, true) + charXpos;
                            }
                        }
                        nextpos = true;
                        break;
                    }
                    // A return always ends the line and is stepped over here; when wrapping, its
                    // position becomes the break point.
                    case TEXT_RETURN_CMD: {
                        forceEOL = true;
                        endline = true;
                        if(rp.txtLayout.wrap == true) {
                            curWordEnd = txtpos;
                            co = wordlen;
                        }
                        ++txtpos;
                        break;
                    }
                    case TEXT_TAB_CMD: {
                        lineBuffer[wordlen] = ' ';
                        if(pos == true) {
                            if(overflowPosition == 0) {
                                lineWidth = getWidth(g, lineBuffer, 0, wordlen, rp.txtLayout.letterSpace, true) + charXpos;
                            }
                            if(TEXT_ALIGN_START == rp.txtLayout.hAlign) {
                                // With start alignment a tab adds the gap to the next tab stop: at
                                // lineWidth 40, a space of 6 and spacing 56 the stop is 56, so
                                // charXpos grows by 16.
                                charXpos += getNextTabStop(rp.txtLayout.hTabSpace, lineWidth + rp.space + rp.txtLayout.letterSpace) - lineWidth;
                            }
                        }
                        nextpos = true;
                        // Tabs mark the line as having commands, so it is drawn by
                        // renderLineWithCommands, which applies the same tab advance.
                        hasCommands = true;
                        if(rp.txtLayout.wrap == true) {
                            curWordEnd = txtpos;
                            co = wordlen;
                        }
                        break;
                    }
                    case TEXT_BLANK_CMD: {
                        lineBuffer[wordlen] = curBuffer[txtpos];
                        if(pos == true) {
                            if(overflowPosition == 0) {
                                lineWidth = getWidth(g, lineBuffer, 0, wordlen, rp.txtLayout.letterSpace, true) + charXpos;
                            }
                        }
                        nextpos = true;
                        // Spaces, tabs and returns are break points when wrapping; no-break spaces
                        // are not.
                        if(rp.txtLayout.wrap == true) {
                            curWordEnd = txtpos;
                            co = wordlen;
                        }
                        break;
                    }
                    case TEXT_NB_SPACE_CMD: {
                        lineBuffer[wordlen] = ' ';
                        if(pos == true) {
                            if(overflowPosition == 0) {
                                lineWidth = getWidth(g, lineBuffer, 0, wordlen, rp.txtLayout.letterSpace, true) + charXpos;
                            }
                        }
                        nextpos = true;
                        break;
                    }
                    // Escape sequences add nothing to lineBuffer or the width. txtpos moves past
                    // the whole sequence with the lengths stripControls uses, and is clamped to
                    // the text length when a sequence runs past the end.
                    case TEXT_FLAG_CMD: {
                        hasCommands = true;
                        ++txtpos;
                        if(txtpos >= rp.txtLen) {
                            break;
                        }
                        switch(getCommand(curBuffer[txtpos])) {
                            default: {
                                break;
                            }
                            case TEXT_START_COLOR_CMD: {
                                txtpos += 6;
                                break;
                            }
                            case TEXT_END_COLOR_CMD: {
                                ++txtpos;
                                break;
                            }
                            case TEXT_END_UNKNOWN_CMD: {
                                ++txtpos;
                                break;
                            }
                            case TEXT_START_UNKNOWN_CMD: {
                                if(txtpos + 1 < rp.txtLen) {
                                    txtpos += curBuffer[txtpos + 1] + 2;
                                    break;
                                } else {
                                    ++txtpos;
                                }
                            }
                        }
                        if(txtpos >= rp.txtLen) {
                            txtpos = rp.txtLen;
                            break;
                        }
                        break;
                    }
                    case TEXT_MARKER_CMD: {
                        hasCommands = true;
                        ++txtpos;
                    }
                }
                // When the width reaches the box width and a break point exists, the line ends
                // before the current character; a break point at index 0 does not count. Without
                // one, the first overflow is recorded and the rest of the line is still consumed,
                // up to the next return or the end of text, to be clipped when drawn.
                if(convertPointToPixel(lineWidth) >= rp.txtBox.width) {
                    if(rp.txtLayout.wrap == true && curWordEnd > 0) {
                        endline = true;
                        continue;
                    }
                    if(overflowPosition == 0) {
                        overflowPosition = txtpos;
                        truncate = true;
                        if(rp.overflow == VER_TEXT_OVERFLOW) {
                            rp.overflow = TOT_TEXT_OVERFLOW;
                        } else {
                            rp.overflow = HOR_TEXT_OVERFLOW;
                        }
                    }
                    if(nextpos == true) {
                        ++wordlen;
                        ++txtpos;
                    }
                    continue;
                }
                if(nextpos == true) {
                    ++wordlen;
                    ++txtpos;
                }
            }
            TextLine newLine = new TextLine();
            newLine.start = startpos;
            newLine.end = txtpos;
            newLine.next = null;
            newLine.hasCommands = hasCommands;
            newLine.overflowPosition = overflowPosition;
            // Lines measured only at the end get their width here from the collected characters,
            // and are marked for truncation when it reaches the box width.
            if(pos != true) {
                lineWidth = getWidth(g, lineBuffer, 0, wordlen - 1, rp.txtLayout.letterSpace, true);
                if(convertPointToPixel(lineWidth) >= rp.txtBox.width) {
                    if(rp.overflow == VER_TEXT_OVERFLOW) {
                        rp.overflow = TOT_TEXT_OVERFLOW;
                    } else {
                        rp.overflow = HOR_TEXT_OVERFLOW;
                    }
                    truncate = true;
                }
            }
            newLine.truncate = truncate;
            newLine.lineWidth = lineWidth;
            if(curLine != null) {
                curLine.next = newLine;
            } else {
                rp.txtLines = newLine;
            }
            curLine = newLine;
            ++rp.lineCount;
            // What follows sets this line's inclusive end and the next line's start.
            if(txtpos < rp.txtLen) {
                // Wrapping at a break point: the next line starts after it, skipping further
                // blanks and tabs unless the break was a return, and this line ends before its
                // trailing blanks, tabs and returns; its width is then re-measured up to
                // lineBuffer index co.
                if(rp.txtLayout.wrap == true && curWordEnd > 0) {
                    startpos = curWordEnd + 1;
                    if(forceEOL == false) {
                        while(startpos < rp.txtLen && (IS_BLANK(curBuffer[startpos]) || IS_TAB(curBuffer[startpos]))) {
                            ++startpos;
                        }
                    }
                    if(startpos >= rp.txtLen) {
                        startpos = -1;
                    }
                    curLine.end = curWordEnd;
                    if(forceEOL == false) {
                        while(IS_BLANK(curBuffer[curLine.end]) || getCommand(curBuffer[curLine.end]) == TEXT_RETURN_CMD || IS_TAB(curBuffer[curLine.end])) {
                            --curLine.end;
                            --co;
                        }
                    } else {
                        // After a return, only the return itself is removed from the end.
                        --curLine.end;
                        --co;
                    }
                    curLine.lineWidth = getWidth(g, lineBuffer, 0, co, rp.txtLayout.letterSpace, true) + charXpos;
                } else {
                    // Without a wrap break the line ended at a return that txtpos has already
                    // passed, so end steps back over the return to the last character before it.
                    --curLine.end;
                    --curLine.end;
                    startpos = txtpos;
                    if(startpos >= rp.txtLen) {
                        startpos = -1;
                    }
                }
            } else {
                // At the end of text, end steps back from one past the last index to the last
                // index.
                --curLine.end;
                startpos = -1;
                // Text ending in a return gets an extra empty line with end -1, so the trailing
                // return still adds a line to the height.
                if(getCommand(curBuffer[curLine.end]) == TEXT_RETURN_CMD) {
                    --curLine.end;
                    TextLine newLine2 = new TextLine();
                    newLine2.start = curLine.end + 1;
                    newLine2.end = -1;
                    newLine2.next = null;
                    newLine2.hasCommands = false;
                    newLine2.overflowPosition = 0;
                    newLine2.truncate = false;
                    newLine2.lineWidth = 0;
                    if(curLine != null) {
                        curLine.next = newLine2;
                    } else {
                        rp.txtLines = newLine2;
                    }
                    curLine = newLine2;
                    ++rp.lineCount;
                }
            }
        }
        while(startpos > 0);
    }

    /**
     * Returns the first multiple of tabSpace strictly greater than tabX: tabX 46 with spacing 56
     * gives 56, and tabX 56 gives 112. tabSpace must not be 0; setupParams keeps it at least 56.
     */
    private static int getNextTabStop(int tabSpace, int tabX) {
        int tn = tabX / tabSpace;
        return (tn + 1) * tabSpace;
    }

    /**
     * Pushes onto the colour stack; once all 16 slots are used, further pushes are ignored.
     */
    private static void pushColour(TextRenderParams rp, Color c) {
        if(rp.colourStack.index < TEXT_COLOUR_NESTING_DEPTH - 1) {
            ++rp.colourStack.index;
            rp.colourStack.colour[rp.colourStack.index] = c;
        }
    }

    /**
     * Pops the most recently saved colour, or returns black when the stack is empty.
     */
    private static Color popColour(TextRenderParams rp) {
        Color c = Color.black;
        if(rp.colourStack.index >= 0) {
            c = rp.colourStack.colour[rp.colourStack.index];
            --rp.colourStack.index;
        }
        return c;
    }

    /**
     * Draws lineBuffer from strart to slen inclusive, with its baseline at y. With no letter
     * spacing the run is drawn in one call; otherwise each character is drawn separately and the
     * pen advances by its width plus the spacing, with an extra leading gap when first_run is
     * false, matching getWidth.
     */
    private static void textOutW(Graphics g, int x, int y, char[] lineBuffer, int strart, int slen, int letterspace, boolean first_run) {
        if(slen < strart) {
            return;
        }
        if(letterspace == 0) {
            g.drawChars(lineBuffer, strart, slen - strart + 1, x, y);
        } else {
            FontMetrics fm = g.getFontMetrics();
            char lastch = '\0';
            int curXpos = x;
            if(first_run != true) {
                curXpos += convertPointToPixel(letterspace);
            }
            for(int i = strart; i <= slen; ++i) {
                g.drawChars(lineBuffer, i, 1, curXpos, y);
                curXpos += convertPointToPixel(letterspace + fm.charWidth(lineBuffer[i]));
                if(lastch != '\0') {
                    curXpos += getPairKernAdj(g, lastch, lineBuffer[i]);
                }
                lastch = lineBuffer[i];
            }
        }
    }

    /**
     * Draws the inclusive range one character at a time, adding linewidth divided by the number of
     * gaps after each character: 5 characters with 20 spare units get 20 / 4 = 5 per gap. A single
     * character gets no extra space.
     */
    private static void justifiedTextOutW(Graphics g, int x, int y, char[] lineBuffer, int strart, int slen, int letterspace, int linewidth) {
        if(slen < strart) {
            return;
        }
        int split = 0;
        FontMetrics fm = g.getFontMetrics();
        char lastch = '\0';
        int curXpos = x;
        int len = slen - strart;
        if(len > 0) {
            split = linewidth / len;
        }
        for(int i = strart; i <= slen; ++i) {
            g.drawChars(lineBuffer, i, 1, curXpos, y);
            curXpos += convertPointToPixel(letterspace + fm.charWidth(lineBuffer[i])) + split;
            if(lastch != '\0') {
                curXpos += getPairKernAdj(g, lastch, lineBuffer[i]);
            }
            lastch = lineBuffer[i];
        }
    }

    /**
     * Measures the inclusive range in font units; a range with slen below strart is 0. With letter
     * spacing each character adds its width plus the spacing, and first_run removes one spacing:
     * three 10 unit characters at spacing 2 give 34, or 36 when first_run is false, the extra
     * being the gap textOutW draws before the run.
     */
    private static int getWidth(Graphics g, char[] lineBuffer, int strart, int slen, int letterspace, boolean first_run) {
        FontMetrics fm = g.getFontMetrics();
        if(slen < strart) {
            return 0;
        }
        if(letterspace == 0) {
            return fm.charsWidth(lineBuffer, strart, slen - strart + 1);
        }
        char lastch = '\0';
        int width = 0;
        for(int i = strart; i <= slen; ++i) {
            width += letterspace + fm.charWidth(lineBuffer[i]);
            if(lastch != '\0') {
                width += getPairKernAdj(g, lastch, lineBuffer[i]);
            }
            lastch = lineBuffer[i];
        }
        if(first_run == true && width > 0) {
            width -= letterspace;
        }
        return width;
    }

    /**
     * Returns 0 for every pair, so kerning adds nothing to widths or positions.
     */
    private static int getPairKernAdj(Graphics g, char cp1, char cp2) {
        int r = 0;
        return r;
    }

    /**
     * Returns its argument unchanged, so font units and pixels coincide throughout.
     */
    private static int convertPointToPixel(int fontCoord) {
        return fontCoord;
    }

    /**
     * Compares the default graphics device's pixel aspect ratio with four fixed ratios and stores
     * the matching code in convertRatio; an unmatched ratio leaves the previous code in place.
     */
    private void getCurrentAspectRatio() {
        Dimension currentViewport = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration().getPixelAspectRatio();
        if(currentViewport.equals(new Dimension(11, 10))) {
            convertRatio = SD_720_480_4_3;
        } else if(currentViewport.equals(new Dimension(120, 99))) {
            convertRatio = SD_720_480_16_9;
        } else if(currentViewport.equals(new Dimension(1150, 1053))) {
            convertRatio = SD_720_576_4_3;
        } else if(currentViewport.equals(new Dimension(4600, 3159))) {
            convertRatio = SD_720_576_16_9;
        }
    }

    // Drops characters from the end of the current line until it fits maxwidth.
    private static int curLineClipStart(Graphics g, TextRenderParams rp, int maxwidth) {
        int offset = 0;
        int cliplen = rp.curLine.end;
        int best = rp.curLine.start;
        int length = rp.curLine.end;
        offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true));
        if(offset <= maxwidth) {
            return offset;
        }
        // A binary search keeps best as an end that fits and length as one that does not; end is
        // then set to length and stepped back until the width fits, and the shortened range stays
        // in rp.curLine for the caller to draw. Example: ten 10 unit characters, indices 0 to 9,
        // maxwidth 35: the search stops at best 2 and length 3, end 3 measures 40, end 2 measures
        // 30, and 30 is returned. For a non-negative maxwidth, if not even one character fits, end
        // falls below start and 0 is returned.
        while(best < length - 1) {
            int mid = (best + length) / 2;
            if(convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, mid, rp.txtLayout.letterSpace, true)) > maxwidth) {
                length = mid;
            } else {
                best = mid;
            }
        }
        rp.curLine.end = length;
        for(offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true)); offset > maxwidth; offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true))) {
            --rp.curLine.end;
        }
        return offset;
    }

    // Drops characters from the start of the current line until it fits maxwidth.
    private static int curLineClipEnd(Graphics g, TextRenderParams rp, int maxwidth) {
        int offset = 0;
        int cliplen = rp.curLine.start;
        int best = rp.curLine.start;
        int length = rp.curLine.end;
        offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true));
        if(offset <= maxwidth) {
            return offset;
        }
        // The same search from the other side moves start forward: for ten 10 unit characters and
        // maxwidth 35 it stops at best 6, start 6 measures 40, and start 7 leaves indices 7 to 9
        // at width 30.
        while(best < length - 1) {
            int mid = (best + length) / 2;
            if(convertPointToPixel(getWidth(g, rp.txtBuffer, mid, rp.curLine.end, rp.txtLayout.letterSpace, true)) > maxwidth) {
                best = mid;
            } else {
                length = mid;
            }
        }
        rp.curLine.start = best;
        for(offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true)); offset > maxwidth; offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true))) {
            ++rp.curLine.start;
        }
        return offset;
    }

    // Drops characters from both ends of the current line until it fits maxwidth.
    private static int curLineClipCenter(Graphics g, TextRenderParams rp, int maxwidth) {
        int offset = 0;
        int cliplen = rp.curLine.end;
        boolean clipStartNext = true;
        int best = rp.curLine.start;
        int length = (rp.curLine.start + rp.curLine.end) / 2 - 1;
        offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true));
        if(offset <= maxwidth) {
            return offset;
        }
        // The search runs over how many characters to drop from both ends at once, up to about
        // half the line, and the final loop then trims start and end in turn. For ten 10 unit
        // characters and maxwidth 35, length starts at 3, the search stops at best 1 giving
        // indices 1 to 8, and the alternate trimming leaves 4 to 6 at width 30.
        while(best < length - 2) {
            int mid = (best + length) / 2;
            if(convertPointToPixel(getWidth(g, rp.txtBuffer, mid, rp.curLine.end - (mid - rp.curLine.start), rp.txtLayout.letterSpace, true)) > maxwidth) {
                best = mid;
            } else {
                length = mid;
            }
        }
        rp.curLine.end -= best - rp.curLine.start;
        rp.curLine.start = best;
        for(offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true)); offset > maxwidth; offset = convertPointToPixel(getWidth(g, rp.txtBuffer, rp.curLine.start, rp.curLine.end, rp.txtLayout.letterSpace, true))) {
            if(clipStartNext == true) {
                ++rp.curLine.start;
            } else {
                --rp.curLine.end;
            }
            clipStartNext = (clipStartNext == false);
        }
        return offset;
    }
}
