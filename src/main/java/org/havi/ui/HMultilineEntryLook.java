/*
 * Lays out, draws and measures a multiline text entry. It splits the text into display lines by
 * breaking at newlines, at the last blank that fits, or inside a word, and keeps the list of line
 * start offsets as look data on the component. Drawing, the scrollbar and the caret-movement
 * queries all read that list through getLineBreaks, and widgetChanged swaps in a shared marker on
 * text changes so the next call rebuilds it. Both render methods move the scroll position, through
 * getScrollPosition and setScrollPosition, so that the caret line stays on screen. The size
 * methods measure the text split only at newlines, without wrapping.
 */
package org.havi.ui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;

public class HMultilineEntryLook extends HSinglelineEntryLook
{
	/**
	 * Look-data key under which getLineBreaks caches the list of line start offsets.
	 */
	private static Integer LINE_BREAKS = new Integer( 2 );
	// Marker stored as look data to force recomputation of the line breaks
	private static ArrayList NO_LINE_BREACKS = new ArrayList();

	/**
	 * Newlines act as hard line breaks; when drawing they are replaced by this blank so the
	 * offsets in the line list stay valid.
	 */
	private static char BLANK_CHAR = ' ';
	private static char END_OF_LINE = '\n';
		
	public void fillBackground( Graphics g, HVisible c, int state )
	{
		if ( c == null )
			throw new NullPointerException();

		LookRenderer.fillBackgroud( g, c );
	}
	
	public void renderBorders( Graphics g, HVisible c, int state )
	{
		if ( c == null )
			throw new NullPointerException();

		// getBounds is in the parent's coordinates, so the origin is zeroed to paint in the
		// component's own space.
		Rectangle bounds = c.getBounds();
		bounds.x = 0;
		bounds.y = 0;
		if ( c.getBordersEnabled() )
		{
			// The caller's clip is saved here and restored once the borders and scrollbar are
			// drawn.
			Shape clip = g.getClip();
			if ( clip == null )
				g.setClip( bounds );
			else
				g.setClip( bounds.intersection( clip.getBounds() ) );
		
			int bm = c.getBackgroundMode();
			Insets insets = getInsets( c );

			LookRenderer.renderPlate( g, bounds, state, bm, insets );
			LookRenderer.renderBorder( g, bounds, state );
			
			// The text area is inset by 9 on each side, and 28 is taken from the width to leave
			// room for the scrollbar: for a width of 200 it spans x 9 to 181, and the scrollbar
			// starts at x 184.
			LookRenderer.renderEntryTextBackground( g, bounds,
				new Rectangle( bounds.x + 9, bounds.y + 9,
				bounds.width - 28, bounds.height - 18 ),
				state, bm, insets );
		
			if ( c instanceof HMultilineEntry )
			{
				Rectangle cBounds = getContentRectangle( c );
		
				Font f = c.getFont();
				if ( f != null )
				{
					FontMetrics fm = g.getFontMetrics( f );
					if ( fm != null )
					{
						String text = getTextContent( c );
						if ( text != null )
						{
							HSinglelineEntry se = ( HSinglelineEntry ) c;
							int caretPosition = se.getCaretCharPosition();
		
							ArrayList softLineBreaks = getLineBreaks( c );
		
							int lineCount = softLineBreaks.size();
		
							// Only whole lines count, so a content height of 100 with a line
							// height of 18 gives 5 lines.
							int maxVisibleLines = cBounds.height / fm.getHeight();
							int caretLineNumber = getCaretLineIndex( text.length(),
								softLineBreaks, caretPosition );
							// Scroll so that the caret line is visible
							if ( caretLineNumber > getScrollPosition( c ) )
							{
								while ( caretLineNumber >= maxVisibleLines + getScrollPosition( c ) )
									setScrollPosition( c, getScrollPosition( c ) + 1 );
							}
							else
								setScrollPosition( c, caretLineNumber > 0 ? caretLineNumber : 0 );
		
							int visibleLines = lineCount;
							if ( visibleLines >= maxVisibleLines )
								visibleLines = maxVisibleLines;
		
							int firstVisible = getScrollPosition( c );
							// Clamped so that a short text never reports lines past its last index
							// to the scrollbar.
							int lastVisible = firstVisible + visibleLines - 1;
							if ( lastVisible > lineCount - 1 )
								lastVisible = lineCount - 1;
		
							// The scrollbar range runs over the line indices 0 to lineCount-1,
							// with the window firstVisible to lastVisible shown as the thumb.
							LookRenderer.renderScrollBar( g,
								new Rectangle( bounds.width - 16, 10, 11, bounds.height - 20 ),
								state, 2, 0, ( lineCount - 1 ), firstVisible, lastVisible );
						}
					}
				}
			}
			g.setClip( clip );
		}
	}

	public void renderVisible( Graphics g, HVisible c, int state )
	{
		if ( c == null )
			throw new NullPointerException();

		if ( c instanceof HMultilineEntry )
		{
			Rectangle cBounds = getContentRectangle( c );

			Font f = c.getFont();
			if ( f != null )
			{
				FontMetrics fm = g.getFontMetrics( f );
				if ( fm != null )
				{
					String text = getTextContent( c );
					if ( text != null )
					{
						HSinglelineEntry se = ( HSinglelineEntry ) c;
						int caretPosition = se.getCaretCharPosition();

						// Every character is masked, newlines included, but the line starts still
						// come from the unmasked text, so the masked lines split where the real
						// text wraps.
						if ( se.echoCharIsSet() )
						{
							char[] arr = new char[ text.length() ];
							char echoChar = se.getEchoChar();
							for ( int idx = 0; idx < text.length(); idx++ )
								arr[ idx ] = echoChar;

							text = new String( arr );
						}

						ArrayList softLineBreaks = getLineBreaks( c );

						// Replacing characters one for one keeps the length, so the cached offsets
						// still index into drawableText.
						String drawableText = text.replace( END_OF_LINE, BLANK_CHAR );

						int lineCount = softLineBreaks.size();

						int maxVisibleLines = cBounds.height / fm.getHeight();
						int caretLineNumber = getCaretLineIndex( drawableText.length(),
							softLineBreaks, caretPosition );
						// Scroll so that the caret line is visible
						if ( caretLineNumber > getScrollPosition( c ) )
						{
							while ( caretLineNumber >= maxVisibleLines + getScrollPosition( c ) )
								setScrollPosition( c, getScrollPosition( c ) + 1 );
						}
						else
							setScrollPosition( c, caretLineNumber > 0 ? caretLineNumber : 0 );

						// Clipping to the content rectangle keeps long lines out of the border
						// area; the clip is restored after the caret is drawn.
						Shape clip = g.getClip();
						if ( clip == null )
							g.setClip( cBounds );
						else
								g.setClip( cBounds.intersection( clip.getBounds() ) );

						int scrollX = 0;
						int scrollY = 0;
						// Starts at the top scrolled line and stops after the last line or after
						// maxVisibleLines rows, whichever comes first.
						for ( int i = getScrollPosition( c ), v = 0; ( i < lineCount )
							&& ( v < maxVisibleLines ); i++, v++ )
						{
							int drawStart = ( ( Integer ) softLineBreaks.get( i ) ).intValue();
							int drawEnd;
							// A line runs up to the start of the next line, and the last line runs
							// to the end of the text.
							if ( i < ( lineCount - 1 ) )
								drawEnd = ( ( Integer ) softLineBreaks.get( i + 1 ) ).intValue();
							else
								drawEnd = drawableText.length();

							String line = "";
							// A start equal to the text length is the empty line added after a
							// trailing newline, which draws as an empty string.
							if ( drawStart < drawableText.length() )
								line = trimTrailingSpace( drawableText.substring( drawStart, drawEnd ) );

							int skipX = 0 + scrollX;
							// Gives the baseline, not the top: with scroll 3, i 5, line height 18
							// and max ascent 14, y is 2*18+14 = 50 below the content top.
							int skipY = ( i - getScrollPosition( c ) ) * fm.getHeight() + scrollY + fm.getMaxAscent();


							g.setColor( c.getForeground() );
							g.drawString( line, ( cBounds.x + skipX ), ( cBounds.y + skipY ) );
						}

						if ( se.getEditMode() )
						{
							// The caret x is the width of the text from its line start to the
							// caret, and its y is its row below the top scrolled line.
							int xC = getCaretXPosition( drawableText, softLineBreaks, caretPosition, fm );
							int yC = ( caretLineNumber - getScrollPosition( c ) ) * fm.getHeight();

							int width = 2;
							int height = fm.getHeight();

							Rectangle caretRect = new Rectangle( ( cBounds.x + xC ), ( cBounds.y + yC ),
								width, height );

							LookRenderer.renderCaret( g, caretRect );
						}
						g.setClip( clip );
					}
				}
			}
		}
	}

	public void showLook( Graphics g, HVisible c, int state )
	{
		super.showLook( g, c, state );
	}

	/**
	 * A text change discards the cached line starts; a text, state, edit mode, caret or echo char
	 * change asks for one repaint after all hints are read. A null array does nothing.
	 */
	public void widgetChanged( HVisible c, HChangeData[] changes )
	{
		if ( c == null )
			throw new NullPointerException();

		boolean doRepaint = false;
		if ( changes != null )
		{
			for ( int idx = 0; idx < changes.length; idx++ )
			{
				if ( changes[ idx ].hint == HVisible.TEXT_CONTENT_CHANGE )
				{
					// The marker is stored instead of clearing the entry, and getLineBreaks spots
					// it by identity.
					c.setLookData( LINE_BREAKS, NO_LINE_BREACKS );

					doRepaint = true;
				}

				if ( ( changes[ idx ].hint == HVisible.STATE_CHANGE )
					|| ( changes[ idx ].hint == HVisible.EDIT_MODE_CHANGE )
					|| ( changes[idx].hint == HVisible.CARET_POSITION_CHANGE )
					|| ( changes[idx].hint == HVisible.ECHO_CHAR_CHANGE )
					|| ( changes[idx].hint == HVisible.EDIT_MODE_CHANGE ) )
					doRepaint = true;
			}

			if ( doRepaint )
				c.repaint();
		}
	}

	/**
	 * The unwrapped text size plus insets; with no font metrics, no text or empty text the
	 * superclass answer is used.
	 */
	public Dimension getMinimumSize( HVisible c )
	{
		Dimension contentSize = getContentSizeWithoutAutoCR( c );
		if ( contentSize == null )
			return super.getMinimumSize( c );

		Insets insets = getInsets( c );
		contentSize.width += insets.left + insets.right;
		contentSize.height += insets.top + insets.bottom;
		return contentSize;
	}

	/**
	 * Each dimension takes the default size plus insets if one is set, otherwise the unwrapped
	 * text size plus insets, otherwise the current size. A total of zero counts as unset.
	 */
	public Dimension getPreferredSize( HVisible c )
	{
		if ( c == null )
			throw new NullPointerException();

		Dimension dim = new Dimension();

		Dimension def = c.getDefaultSize();
		Insets insets = getInsets( c );
		int horInsets = insets.left + insets.right;
		int verInsets = insets.top + insets.bottom;

		if ( def.width != -1 )
			dim.width = def.width + horInsets;

		if ( def.height != -1 )
			dim.height = def.height + verInsets;

		if ( ( dim.width == 0 ) || ( dim.height == 0 ) )
		{
			Dimension contentSize = getContentSizeWithoutAutoCR( c );

			if ( dim.width == 0 )
			{
				if ( contentSize != null )
					dim.width = contentSize.width + horInsets;
				else
					dim.width = c.getSize().width;
			}
		
			if ( dim.height == 0 )
			{
				if ( contentSize != null )
					dim.height = contentSize.height + verInsets;
				else
					dim.height = c.getSize().height;
			}
		}
		return dim;
	}

	/**
	 * Gives the same content-based size as getMinimumSize, so with text present the minimum and
	 * maximum are equal.
	 */
	public Dimension getMaximumSize( HVisible c )
	{
		Dimension contentSize = getContentSizeWithoutAutoCR( c );
		if ( contentSize == null )
			return super.getMaximumSize( c );

		Insets insets = getInsets( c );
		contentSize.width += insets.left + insets.right;
		contentSize.height += insets.top + insets.bottom;
		return contentSize;
	}

	public boolean isOpaque( HVisible c )
	{
		return LookRenderer.isOpaque( c );
	}

	/**
	 * Returns a copy so that callers can change the insets without altering the shared constants.
	 */
	public Insets getInsets( HVisible c )
	{
		if ( c.getBordersEnabled() )
			return ( Insets ) LookRenderer.INSETS_MULTILINEENTRY.clone();
		return ( Insets ) LookRenderer.INSETS_NONE.clone();
	}

	/**
	 * Keeps the caret's pixel x and returns the index on the next line whose prefix is no wider
	 * than it. From the last line it returns the text length, and without a multiline entry, font
	 * metrics or text it returns 0.
	 */
	public int getCaretPositionNextLine( HVisible c )
	{
		if ( c == null )
			throw new NullPointerException();

		if ( c instanceof HMultilineEntry )
		{
			FontMetrics fm = getUsedFontMetrics( c );
			String text = getTextContent( c );

			if ( ( fm != null ) && ( text != null ) )
			{
				ArrayList softLineBreaks = getLineBreaks( c );
				int lineCount = softLineBreaks.size();

				HSinglelineEntry se = ( HSinglelineEntry ) c;
				int caretPosition = se.getCaretCharPosition();

				int caretLineNumber = getCaretLineIndex( text.length(),
					softLineBreaks, caretPosition );

				if ( caretLineNumber < lineCount - 1 )
				{
					int xPos = getCaretXPosition( text, softLineBreaks, caretPosition, fm );
					int caretPositionNextLine = getCharIndexForXPositionInLine( xPos,
						caretLineNumber + 1, text, softLineBreaks, fm );

					return caretPositionNextLine;
				}
				else
					return text.length();
			}
		}
		return 0;
	}

	/**
	 * Works like getCaretPositionNextLine but for the line above; from the first line it returns
	 * 0.
	 */
	public int getCaretPositionPreviousLine( HVisible c )
	{
		if ( c == null )
			throw new NullPointerException();

		if ( c instanceof HMultilineEntry )
		{
			FontMetrics fm = getUsedFontMetrics( c );
			String text = getTextContent( c );

			if ( ( fm != null ) && ( text != null ) )
			{
				ArrayList softLineBreaks = getLineBreaks( c );

				HSinglelineEntry se = ( HSinglelineEntry ) c;
				int caretPosition = se.getCaretCharPosition();

				int caretLineNumber = getCaretLineIndex( text.length(),
					softLineBreaks, caretPosition );

				if ( caretLineNumber > 0 )
				{
					int xPos = getCaretXPosition( text, softLineBreaks, caretPosition, fm );
					int caretPositionPreviousLine = getCharIndexForXPositionInLine( xPos,
						caretLineNumber - 1, text, softLineBreaks, fm );

					return caretPositionPreviousLine;
				}
			}
		}
		return 0;
	}

	/**
	 * The caret's own line returns the caret unchanged; any other line is reached by the caret's
	 * pixel x. An index outside the line list is rejected.
	 */
	public int getCaretCharPositionForLine( HVisible c, int lineIndex )
	{
		if ( c == null )
			throw new NullPointerException();

		if ( c instanceof HMultilineEntry )
		{
			FontMetrics fm = getUsedFontMetrics( c );
			String text = getTextContent( c );

			if ( ( fm != null ) && ( text != null ) )
			{
				ArrayList softLineBreaks = getLineBreaks( c );
				HSinglelineEntry s = ( HSinglelineEntry ) c;
				int caretPos = s.getCaretCharPosition();

				if ( ( lineIndex < 0 ) || ( lineIndex >= softLineBreaks.size() ) )
					throw new IllegalArgumentException();

				if ( lineIndex == getCaretLineIndex( text.length(), softLineBreaks, caretPos ) )
					return caretPos;

				int caretXPos = getCaretXPosition( text, softLineBreaks, caretPos, fm );

				return getCharIndexForXPositionInLine( caretXPos, lineIndex,
					text, softLineBreaks, fm );
			}
		}
		return 0;
	}

	public int[] getVisibleSoftLineBreakPositions( HVisible c )
	{
		if ( c == null )
			throw new NullPointerException();

		if ( c instanceof HMultilineEntry )
		{
			Rectangle cBounds = getContentRectangle( c );

			FontMetrics fm = getUsedFontMetrics( c );
			String text = getTextContent( c );
			if ( ( fm != null ) && ( text != null ) )
			{
				ArrayList softLineBreaks = getLineBreaks( c );

				int linebreakOffset = getScrollPosition( c );

				int maxVisibleLines = cBounds.height / fm.getHeight();
				if ( ( softLineBreaks.size() - linebreakOffset ) < maxVisibleLines )
					maxVisibleLines = softLineBreaks.size() - linebreakOffset;

				int[] positions = new int[ maxVisibleLines ];
				for ( int idx = 0; idx < positions.length; idx++ )
					positions[ idx ] = ( ( Integer ) softLineBreaks.get( ( idx + linebreakOffset ) ) ).intValue();

				return positions;
			}
		}
		return null;
	}

	/**
	 * Copies every cached line start into an int array, in order.
	 */
	public int[] getSoftLineBreakPositions( HVisible c )
	{
		if ( c == null )
			throw new NullPointerException();

		if ( c instanceof HMultilineEntry )
		{
			ArrayList softLineBreaks = getLineBreaks( c );

			int[] positions = new int[ softLineBreaks.size() ];
			for ( int idx = 0; idx < positions.length; idx++ )
				positions[ idx ] = ( ( Integer ) softLineBreaks.get( idx ) ).intValue();

			return positions;
		}
		return null;
	}

	/*
	 * Returns the start offsets of all lines. Lines are wrapped at the last
	 * blank that fits, or inside a word if none does. The result is cached
	 * as look data.
	 */
	private ArrayList getLineBreaks( HVisible c )
	{
		Rectangle cBounds = getContentRectangle( c );
		FontMetrics fm = getUsedFontMetrics( c );
		String text = getTextContent( c );

		// The cached list is reused until it is missing or is the marker that widgetChanged
		// stores.
		ArrayList softLineBreaks = ( ArrayList ) c.getLookData( LINE_BREAKS );
		if ( ( softLineBreaks == null ) || ( softLineBreaks == NO_LINE_BREACKS ) )
		{
			if ( ( fm == null ) || ( text == null ) )
				return null;

			softLineBreaks = new ArrayList();
			// The first line always starts at 0, so a list this method builds is never empty.
			softLineBreaks.add( new Integer( 0 ) );

			int lineStart = 0;
			// The usable width is the content width less the width of one DEFAULT_CHAR.
			int lineWidth = cBounds.width - fm.charWidth( DEFAULT_CHAR );

			while ( lineStart < text.length() )
			{
				int nextLineStart;

				int eol = text.indexOf( END_OF_LINE, lineStart );
				if ( eol == -1 )
					eol = text.length();

				String line = text.substring( lineStart, eol );
				int lineWidthActual = fm.stringWidth( line );
				// If the whole line fits, the next one starts after its newline; without a newline
				// eol+1 passes the text length, which ends the loop.
				if ( lineWidthActual < lineWidth )
					nextLineStart = eol + 1;
				else
				{
					nextLineStart = -1;

					int lastBlank;
					// Cuts the line at its last blank, trims it and measures again, until it fits
					// or no blank is left after index 0. For "hello world foo", if "hello world"
					// fits, the next line starts at "foo", one past the blank.
					while ( ( ( lastBlank = line.lastIndexOf( BLANK_CHAR ) ) > 0 )
						&& ( nextLineStart == -1 ) )
					{
						line = line.substring( 0, lastBlank );
						line = trimTrailingSpace( line );

						lineWidthActual = fm.stringWidth( line );
						if ( lineWidthActual < lineWidth )
							nextLineStart = lineStart + lastBlank + 1;
					}

					if ( nextLineStart == -1 )
					{
						// With no usable blank, the character count is first guessed by
						// proportion, 100 px over a 300 px run of 30 characters giving 10, and
						// then moved up and down to the longest prefix no wider than lineWidth.
						int charsPerLine = lineWidth * line.length() / lineWidthActual;

						if ( charsPerLine >= text.length() )
							charsPerLine = text.length() - 1;

						int charsPerLineWidth = fm.stringWidth( line.substring( 0, charsPerLine ) );
						while ( ( charsPerLineWidth < lineWidth ) && ( charsPerLine < text.length() ) )
						{
							charsPerLine++;
							charsPerLineWidth = fm.stringWidth( line.substring( 0, charsPerLine ) );
						}
						while ( ( charsPerLineWidth > lineWidth ) && ( charsPerLine > 0 ) )
						{
							charsPerLine--;
							charsPerLineWidth = fm.stringWidth( line.substring( 0, charsPerLine ) );
						}
						// Put at least one character on each line
						if ( charsPerLine < 1 )
							charsPerLine = 1;
						nextLineStart = lineStart + charsPerLine;
					}
				}

				// Only starts inside the text are stored, which stops a duplicate start at the end
				// of the text.
				if ( nextLineStart < text.length() )
					softLineBreaks.add( new Integer( nextLineStart ) );

				lineStart = nextLineStart;
			}

			// A trailing newline gets its own empty last line, so "ab\n" yields the starts [0, 3]
			// and a caret after the newline has a line to sit on.
			if ( ( text.length() > 0 ) && ( text.charAt( text.length()-1 ) == END_OF_LINE ) )
				softLineBreaks.add( new Integer( text.length() ) );

			c.setLookData( LINE_BREAKS, softLineBreaks );
		}
		return softLineBreaks;
	}

	/**
	 * Strips trailing blanks and newlines, so "ab  " becomes "ab", and a string made only of them
	 * becomes "".
	 */
	private String trimTrailingSpace( String line )
	{
		if ( line == null )
			return null;

		int position = line.length();
		if ( position == 0 )
			return "";

		char c;
		do
		{
			c = line.charAt( --position );

			if ( ( c == BLANK_CHAR ) || ( c == END_OF_LINE ) )
				continue;

			if ( position == line.length() - 1 )
				return line;
			else
				return line.substring( 0, position + 1 );
		} while ( position > 0 );

		return "";
	}

	/**
	 * The component's own area less its insets, in local coordinates.
	 */
	private Rectangle getContentRectangle( HVisible c )
	{
		Dimension size = c.getSize();
		Insets insets = getInsets( c );

		Rectangle r = new Rectangle( insets.left, insets.top, size.width
			- ( insets.left + insets.right ), size.height
			- ( insets.top + insets.bottom ) );

		return r;
	}

	/**
	 * Uses the component's Graphics when there is one, otherwise the component's own font metrics;
	 * returns null when no font is set.
	 */
	private FontMetrics getUsedFontMetrics( HVisible c )
	{
		FontMetrics fm = null;

		Font f = c.getFont();
		if ( f != null )
		{
			Graphics g = c.getGraphics();
			if ( g != null )
				fm = g.getFontMetrics( f );
			else
				fm = c.getFontMetrics( f );
		}

		return fm;
	}

	// Binary search for the line that contains the caret
	private int getCaretLineIndex( int textLength, ArrayList softLineBreaks, int caretPosition )
	{
		// With a single line, a caret at 0 or a caret at or past the end of the text, the answer
		// needs no search; the last case maps to the last line.
		if ( softLineBreaks.size() <= 1 )
			return 0;

		if ( caretPosition == 0 )
			return 0;

		int low = 0;
		int high = softLineBreaks.size() - 1;

		if ( caretPosition >= textLength )
			return high;

		int avg = ( low + high ) / 2;
		while ( low < high )
		{
			if ( caretPosition < ( ( Integer ) softLineBreaks.get( avg ) ).intValue() )
				high = avg - 1;
			else
			{
				int nextLineStart;
				if ( avg == softLineBreaks.size() - 1 )
					nextLineStart = textLength;
				else
					nextLineStart = ( ( Integer ) softLineBreaks.get( avg + 1 ) ).intValue();

				if ( caretPosition < nextLineStart )
					return avg;

				low = avg + 1;
			}
			avg = ( low + high ) / 2;
		}
		// When low and high meet without an early return, that index is the answer.
		return avg;
	}

	/**
	 * Returns the pixel width of the text from the caret line's start to the caret; on the empty
	 * line after a trailing newline it is 0.
	 */
	private int getCaretXPosition( String text, ArrayList softLineBreaks,
		int caretPosition, FontMetrics fm )
	{
		int lineStart = ( ( Integer ) softLineBreaks.get( getCaretLineIndex( text.length(),
			softLineBreaks, caretPosition ) ) ).intValue();
		String substring = ( lineStart < text.length() )
			? text.substring( lineStart, caretPosition ) : "";
		return fm.stringWidth( substring );
	}

	/**
	 * Returns the index on the given line whose prefix is the longest one no wider than xPos. An x
	 * of 0 maps to the line start, and a trailing newline is never included, so the caret stays
	 * before it.
	 */
	private int getCharIndexForXPositionInLine( int xPos, int lineNumber, String text,
		ArrayList softLineBreaks, FontMetrics fm )
	{
		int lineStart = ( ( Integer ) softLineBreaks.get( lineNumber ) ).intValue();

		if ( xPos == 0 )
			return lineStart;

		int lineEnd;
		if ( lineNumber < softLineBreaks.size() - 1 )
			lineEnd = ( ( Integer ) softLineBreaks.get( lineNumber + 1 ) ).intValue();
		else
			lineEnd = text.length();

		String substring = ( lineStart < text.length() ) ? text.substring( lineStart, lineEnd ) : "";

		// Shorten the line until it fits into the given x position
		int lineWidth = 0;
		// With every letter 6 px wide, the line "abcd\n" and an xPos of 13, the newline, "d" and
		// "c" are dropped, and "ab" at 12 px stops the loop at lineStart+2.
		while ( ( substring.length() > 0 )
			&& ( ( substring.charAt( substring.length() - 1 ) == END_OF_LINE )
			|| ( ( lineWidth = fm.stringWidth( substring ) ) > xPos ) ) )
			substring = substring.substring( 0, substring.length() - 1 );

		return ( lineStart + substring.length() );
	}

	/**
	 * Measures the widest newline-separated line and multiplies the line count by the font height.
	 * A trailing newline adds no line, so "ab\n" counts 1, and empty text gives null.
	 */
	private Dimension getContentSizeWithoutAutoCR( HVisible c )
	{
		FontMetrics fm = getUsedFontMetrics( c );
		String text = getTextContent( c );

		if ( ( fm == null ) || ( text == null ) || text.equals( "" ) )
			return null;

		Dimension dim = new Dimension( 0, 0 );
		int lineStart = 0;
		int lineWidth = 0;
		int lineCount = 0;
		while ( lineStart < text.length() )
		{
			lineCount++;

			int eol = text.indexOf( END_OF_LINE, lineStart );
			if ( eol == -1 )
				eol = text.length();

			String line = text.substring( lineStart, eol );
			lineWidth = fm.stringWidth( line );

			if ( dim.width < lineWidth )
				dim.width = lineWidth;

			lineStart = eol + 1;
		}
		dim.height = lineCount * fm.getHeight();
		return dim;
	}
}
