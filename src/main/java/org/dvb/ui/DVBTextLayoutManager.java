package org.dvb.ui;

import com.draratro.gemstack.org.havi.ui.TextLayoutManager;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Graphics;
import java.awt.Insets;

import org.havi.ui.HTextLayoutManager;
import org.havi.ui.HVisible;

/**
 * DVBTextLayoutManager
 * @see org.havi.ui.HTextLayoutManager
 */
public class DVBTextLayoutManager implements HTextLayoutManager {
	/**
	 * 문자열 render 하기 위한 implement class
	 * @see TextLayoutManager
	 */
	private TextLayoutManager _tlm;
	/**
	 * Drawing 되는 텍스트에 대한 수평 정렬 - 시작, 가운데, 끝
	 */
	private int _horizontalAlign;
	/**
	 * Drawing 되는 텍스트에 대한 수직 정렬 - 시작, 가운데, 끝
	 */
	private int _verticalAlign;
	/**
	 * 텍스트 출력의 방향 - 수평, 수직
	 */
	private int _lineOrientation;
	/**
	 * 텍스트를 출력하기 위한 시작 값
	 */
	private int _startCorner;
	/**
	 * 텍스트 wrap 설정
	 */
	private boolean _wrap;
	/**
	 * 줄간 간격
	 */
	private int _linespace;
	/**
	 * 글자간 간격
	 */
	private int _letterspace;
	/**
	 * 수평 탭 간격
	 */
	private int _horizontalTabSpace;
	private Insets _insets=new Insets(0,0,0,0); //this is set by setInsets
	private ListenerManager lm = new ListenerManager(false,4);

	/**
	 * Horizontal 정렬 - start point
	 * @see #setHorizontalAlign
	 * @see #getHorizontalAlign
	 */
	public static final int HORIZONTAL_START_ALIGN = 1;
	/**
	 * Horizontal 정렬 - end point
	 * @see #setHorizontalAlign
	 * @see #getHorizontalAlign
	 */
	public static final int HORIZONTAL_END_ALIGN = 2;
	/**
	 * Horizontal 정렬 - center
	 * @see #setHorizontalAlign
	 * @see #getHorizontalAlign
	 */
	public static final int HORIZONTAL_CENTER = 3;
	/**
	 * Vertical 정렬 - start point
	 * @see #setVerticalAlign
	 * @see #getVerticalAlign
	 */
	public static final int VERTICAL_START_ALIGN = 4;
	/**
	 * Vertical 정렬 - end point
	 * @see #setVerticalAlign
	 * @see #getVerticalAlign
	 */
	public static final int VERTICAL_END_ALIGN = 5;
	/**
	 * Vertical 정렬 - center
	 * @see #setVerticalAlign
	 * @see #getVerticalAlign
	 */
	public static final int VERTICAL_CENTER = 6;
	/**
	 * 텍스트 출력의 방향 설정 horizontal
	 * @see #setLineOrientation
	 * @see #getLineOrientation
	 */
	public static final int LINE_ORIENTATION_HORIZONTAL = 10;
	/**
	 * 텍스트 출력의 방향 설정 vertical
	 * @see #setLineOrientation
	 * @see #getLineOrientation
	 */
	public static final int LINE_ORIENTATION_VERTICAL = 11;
	/**
	 * text 출력의 시작점 - UPPER LEFT
	 * @see #setStartCorner
	 * @see #getStartCorner
	 */
	public static final int START_CORNER_UPPER_LEFT = 20;
	/**
	 * text 출력의 시작점 - UPPER RIGHT
	 * @see #setStartCorner
	 * @see #getStartCorner
	 */
	public static final int START_CORNER_UPPER_RIGHT = 21;
	/**
	 * text 출력의 시작점 - LOWER LEFT
	 * @see #setStartCorner
	 * @see #getStartCorner
	 */
	public static final int START_CORNER_LOWER_LEFT = 22;
	/**
	 * text 출력의 시작점 - LOWER RIGHT
	 * @see #setStartCorner
	 * @see #getStartCorner
	 */
	public static final int START_CORNER_LOWER_RIGHT = 23;

	/**
	 * DVBTextLayoutManager 생성 - TextLayoutManager를 생성하기 위한 constructor
	 */
	public DVBTextLayoutManager() {
		_tlm = new TextLayoutManager();
		_horizontalAlign = HORIZONTAL_START_ALIGN;
		_verticalAlign = VERTICAL_START_ALIGN;
		_lineOrientation =LINE_ORIENTATION_HORIZONTAL;
		_startCorner = START_CORNER_UPPER_LEFT;
		_wrap = true;
		_linespace = -1;
		_letterspace = 0;
		_horizontalTabSpace = 56;
	}
	public DVBTextLayoutManager(int horizontalAlign, int verticalAlign, int lineOrientation, int startCorner, boolean wrap, int linespace, int letterspace, int horizontalTabSpace)
	{
		_tlm = new TextLayoutManager();
		_horizontalAlign = horizontalAlign;
		_verticalAlign = verticalAlign;
		_lineOrientation =lineOrientation;
		_startCorner = startCorner;
		_wrap = wrap;
		_linespace = linespace;
		_letterspace = letterspace;
		_horizontalTabSpace = horizontalTabSpace;
			
		}
	/**
	 * Horizontal text 정렬 설정
	 * @param horizontalAlign
	 * @see #HORIZONTAL_START_ALIGN
	 * @see #HORIZONTAL_CENTER
	 * @see #HORIZONTAL_END_ALIGN
	 * @see #getHorizontalAlign
	 */
	//////////////////////////////////////////////////////////////////
	// Text alignment setup methods
	//////////////////////////////////////////////////////////////////	
	public void setHorizontalAlign(int horizontalAlign) {
		if( horizontalAlign != HORIZONTAL_START_ALIGN &&
			horizontalAlign != HORIZONTAL_CENTER &&
			horizontalAlign != HORIZONTAL_END_ALIGN )
			throw new IllegalArgumentException();
		else
			_horizontalAlign = horizontalAlign;
	}
	/**
	 * Vertical 정렬 값 설정
	 * @param verticalAlign
	 * @see #getVerticalAlign
	 * @see #VERTICAL_START_ALIGN
	 * @see #VERTICAL_CENTER
	 * @see #VERTICAL_END_ALIGN
	 */
	public void setVerticalAlign(int verticalAlign) {
		if(verticalAlign != VERTICAL_START_ALIGN &&
			verticalAlign != VERTICAL_CENTER &&
			verticalAlign != VERTICAL_END_ALIGN )
			throw new IllegalArgumentException();
		else
			_verticalAlign= verticalAlign;
	}
	/**
	 * 텍스트 출력 방향 설정
	 * @param lineOrientation
	 * @see #LINE_ORIENTATION_HORIZONTAL
	 * @see #LINE_ORIENTATION_VERTICAL
	 */
	public void setLineOrientation(int lineOrientation) {
		if( lineOrientation != LINE_ORIENTATION_HORIZONTAL &&
			lineOrientation != LINE_ORIENTATION_VERTICAL )
			throw new IllegalArgumentException();		
		else
		_lineOrientation= lineOrientation;
	}
	/**
	 * 텍스트 시작 점 설정
	 * @param startCorner
	 * @see #START_CORNER_UPPER_LEFT
	 * @see #START_CORNER_UPPER_RIGHT
	 * @see #START_CORNER_LOWER_LEFT
	 * @see #START_CORNER_LOWER_RIGHT
	 */
	public void setStartCorner(int startCorner) {
		if( startCorner != START_CORNER_UPPER_LEFT &&
			startCorner != START_CORNER_UPPER_RIGHT &&
			startCorner != START_CORNER_LOWER_RIGHT &&
			startCorner != START_CORNER_LOWER_LEFT )
			throw new IllegalArgumentException();
		else
			_startCorner = startCorner;
	}
	/**
	 * 텍스트 wrapping 설정
	 * @param wrap
	 */
	public void setTextWrapping(boolean wrap) {
		_wrap = wrap;
	}
	/**
	 * line간 간격 설정
	 * @param lineSpace
	 */
	public void setLineSpace(int lineSpace) {
		_linespace = lineSpace;
	}
	/**
	 * letter 간 간격 설정
	 * @param letterSpace
	 */
	public void setLetterSpace(int letterSpace) {
		_letterspace = letterSpace;
	}
	/**
	 * 수평 탭 간격 설정
	 * @param horizontalTabSpace
	 */
	public void setHorizontalTabSpacing(int horizontalTabSpace) {
		_horizontalTabSpace = horizontalTabSpace;
	}


	//////////////////////////////////////////////////////////////////
	// Getter Methods
	//  
	// See the descriptions for the setter methods
	//////////////////////////////////////////////////////////////////
	public int getHorizontalAlign() {
		return _horizontalAlign;
	}
	public int getVerticalAlign() {
		return _verticalAlign;
	}
	public int getLineOrientation() {
		return _lineOrientation;
	}
	public int getStartCorner() {
		return _startCorner;
	}
	public boolean getTextWrapping() {
		return _wrap;
	}
	public int getLineSpace() {
		return _linespace;
	}
	public int getLetterSpace() {
		return _letterspace;
	}
	public int getHorizontalTabSpacing() {
		return _horizontalTabSpace;
	}

	public void setInsets(Insets i) {
		_insets.top = i.top;
		_insets.bottom = i.bottom;
		_insets.left = i.left;
		_insets.right = i.right;

	}

	public Insets getInsets() {
		return new Insets(_insets.top, _insets.left, _insets.bottom, _insets.right);
	}
	public void addTextOverflowListener( TextOverflowListener list ){
		if (list==null) throw new NullPointerException();
		lm.addListener(list);
	}
	public void removeTextOverflowListener( TextOverflowListener list ){
		if (list==null) throw new NullPointerException();
		lm.removeListener(list);
	}
	/*
	 * @see org.havi.ui.HTextLayoutManager
	 * overflow 발생 시 등록된 listener에게 알린다.
	 */
	public void render(String markedUpString, Graphics g, HVisible v, Insets i){
    int overflowType=_tlm.dvbRender(this, markedUpString, g, v, i);
	if(overflowType!=0){	    
	  lm.call(new Overflow(markedUpString, v, overflowType));	    
	}
}

	/**
	 * Overflow - overflow 정보를 TextOverflowListener에 전달한다.
	 */
	 private class Overflow implements Action{      
	      private String _markedUpString;
	      private HVisible _v;
	      private boolean _overflowedHorizontally=false;
	      private boolean _overflowedVertically=false;

	      Overflow(String markedUpString, HVisible v, int overflowType){
        _markedUpString = markedUpString;
	    _v = v;
		switch (overflowType)
		    {
		    case 1: // vertical overflow
			    _overflowedVertically=true;
			    break;
		    case 2: // horizontal overflow
			    _overflowedHorizontally=true;
			    break;
		    case 3: // both
			    _overflowedVertically=true;
			    _overflowedHorizontally=true;
			    break;
		    default: break;   //no overflow
		}	    
	  }
	  
	  public void doIt(Object obj){	      
	    ((TextOverflowListener)obj).notifyTextOverflow(_markedUpString, _v, _overflowedHorizontally, _overflowedVertically);
	  }
	}
}
