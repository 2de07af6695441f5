/*
 * Emits JVM method bytecode into the inherited buffer, one opcode per write_ method, while
 * tracking the running operand-stack depth and the high-water marks for stack and locals. Each
 * writer calls pushStack or popStack after writing its bytes, and the load and store writers also
 * call updateLocal. getMaxStack and getMaxLocals are therefore meaningful only after the whole
 * body is written. Return writers drop the running depth to zero, and setStackToLimit sets it back
 * to the maximum.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

/**
 * Writes bytecode for a small set of instructions, tracking stack and local sizes.
 */
class AsmCodeWriter extends BufferWriter {

	// Slots taken by a one-word value.
	protected final short ONE = 1;

	// Slots taken by a long or double value.
	protected final short TWO = 2;

	/**
	 * Highest depth m_iCurrentStack has reached; only updateStack raises it, and nothing lowers
	 * it.
	 */
	protected short m_iMaxStack = 0;

	/**
	 * Starts at 1, so one local slot is reported even if no load or store touches a local.
	 */
	protected short m_iMaxLocals = 1;

	protected short m_iCurrentStack = 0;

	public AsmCodeWriter(int iInitialSize) {
		super(iInitialSize);
	}

	public short getMaxStack()  {return m_iMaxStack;}
	public short getMaxLocals() {return m_iMaxLocals;}
	/**
	 * Later pops count down from the maximum seen so far rather than from the current depth.
	 */
	public void setStackToLimit() { m_iCurrentStack = m_iMaxStack;}

	//
	// Utility methods to compute amount of locals and stack items.
	//
    protected void updateStack(short ofs) {
		// popStack passes a negative offset here. The maximum only rises, e.g. depth 2 plus 1
		// gives 3, and a maximum of 2 becomes 3.
		m_iCurrentStack += ofs;

		if(m_iCurrentStack > m_iMaxStack)
			m_iMaxStack = m_iCurrentStack;
    }

    protected void pushStack(short producedStack) {
    	updateStack(producedStack);
    }

    protected void popStack(short consumedStack) {
    	updateStack((short)(-consumedStack));
    }

    protected void updateLocal(short iStart, short iCount)
    {
    	// Only a slot at or past the current count raises it, and then to iStart+iCount. For
    	// example, a two-slot load at index 2 with a maximum of 2 gives 4, while index 0 leaves 2
    	// unchanged.
    	if (iStart >= m_iMaxLocals) {
			m_iMaxLocals = (short)(iStart+iCount);
  		}
    }

	///////////////////////////////////////////////////////////////////////////
	//
	// Methods to write bytecode
	//
	//////////////////////////////////////////////////////////////////////////

	public void write_aload_n(short iIndex)
	{
		// The aload_0 to aload_3 opcodes are consecutive, so 42 plus iIndex selects one, and
		// iIndex is expected to be 0 to 3.
		writeByte((byte) (42 +iIndex));
		pushStack(ONE);
    	updateLocal(iIndex, ONE);
	}

	public void write_aload(byte iIndex)
	{
		writeByte((byte) 25);
		writeByte(iIndex);
		pushStack(ONE);
    	updateLocal(iIndex, ONE);
	}

	public void write_invokespecial(short producedStack, short iCP)
	{
		writeByte((byte)183);
		writeShort(iCP);
		// Pops the receiver reference plus the producedStack words passed by the caller.
		popStack((short)(ONE+producedStack));
	}

	public void write_putfield(short iCP)
	{
		writeByte((byte)181);
		writeShort(iCP);
		// Pops the object reference and a one-word value.
		popStack(TWO);
	}

	public void write_return()
	{
 		writeByte((byte)177);
		// Popping the whole current depth leaves the running depth at zero.
		popStack(m_iCurrentStack);
	}

	public void write_aconst_null()
	{
		writeByte((byte) 1);
		pushStack(ONE);
	}

	public void write_getfield(short iCP)
	{
		writeByte((byte)180);
		writeShort(iCP);
	}

	public void write_invokevirtual(short iConstantsize, short iReturnsize, short iCP)
	{
		writeByte((byte) 182);
		writeShort(iCP);
		popStack(iConstantsize);
		// Net effect is minus iConstantsize plus iReturnsize minus one; with 2 and 1 the depth
		// drops by 2.
		pushStack((short)(iReturnsize-ONE));
	}

	public void write_checkcast(short iCP)
	{
		writeByte((byte)192);
		writeShort(iCP);
	}

	public void write_areturn()
	{
	  	writeByte((byte)176);
		popStack(m_iCurrentStack);
	}

	public void write_dload_n(short iIndex)
	{
	    // 38 plus iIndex selects dload_0 to dload_3; a double takes two stack words and two local
	    // slots.
	    writeByte((byte) (38+iIndex));
		pushStack(TWO);
    	updateLocal(iIndex, TWO);
	}

	public void write_iload_n(short iIndex)
	{
	   writeByte((byte) (26+iIndex));
		pushStack(ONE);
    	updateLocal(iIndex, ONE);
	}

	public void write_fload_n(short iIndex)
	{
	   writeByte((byte) (34+iIndex));
		pushStack(ONE);
    	updateLocal(iIndex, ONE);
	}

	public void write_lload_n(short iIndex)
	{
	   writeByte((byte) (30+iIndex));
		pushStack(TWO);
    	updateLocal(iIndex, TWO);
	}

	public void write_dload(byte iIndex)
	{
	   writeByte((byte) 24);
	   writeByte(iIndex);
	   pushStack(TWO);
       updateLocal(iIndex, TWO);
	}

	public void write_iload(byte iIndex)
	{
	   writeByte((byte) 21);
	   writeByte(iIndex);
		pushStack(ONE);
    	updateLocal(iIndex, ONE);
	}

	public void write_lload(byte iIndex)
	{
	   writeByte((byte) 22);
	   writeByte(iIndex);
		pushStack(TWO);
    	updateLocal(iIndex, TWO);
	}

	public void write_fload(byte iIndex)
	{
	   writeByte((byte) 23);
	   writeByte(iIndex);
		pushStack(ONE);
    	updateLocal(iIndex, ONE);
	}

	public void write_dreturn()
	{
	  	writeByte((byte)175);
		popStack(m_iCurrentStack);
	}

	public void write_ireturn()
	{
	  	writeByte((byte)172);
		popStack(m_iCurrentStack);
	}

	public void write_freturn()
	{
	  	writeByte((byte)174);
		popStack(m_iCurrentStack);
	}

	public void write_lreturn()
	{
	  	writeByte((byte)173);
		popStack(m_iCurrentStack);
	}

	public void write_astore(byte iIndex)
	{
		writeByte((byte) 58);
		writeByte(iIndex);
		popStack(ONE);
    	updateLocal(iIndex, ONE);
	}

	public void write_ldc(byte iCP)
	{
		writeByte((byte) 18);
		writeByte(iCP);
		pushStack(ONE);
	}

	// ldc with a two-byte constant pool index
	public void write_ldc_w(short iCP)
	{
		writeByte((byte) 19);
		writeShort(iCP);
		pushStack(ONE);
	}

	public void write_athrow()
	{
		writeByte((byte)191);
	}

	public void write_anewarray(short iCP)
	{
	   writeByte((byte)189);
		writeShort(iCP);
	}

	public void write_new(short iCP)
	{
	   writeByte((byte)187);
	   writeShort(iCP);
	   pushStack(ONE);
	}

	public void write_dup()
	{
	  	writeByte((byte)89);
		pushStack(ONE);
	}

	public void write_aastore()
	{
	  	writeByte((byte)83);
		// Consumes the array reference, the index and the value, three words in all.
		popStack((short)3);
	}

	public void write_bipush(byte by)
	{
	  	writeByte((byte)16);
	  	writeByte(by);
		pushStack(ONE);
	}
}
