/*
 * Shift right single, printed SRA R1,D2(B2); R1 becomes unknown after it.
 */
package com.ibm.jvm.zseries;

/**
 * SRA - Shift Right Single
 *
 */
public class ShiftRightSingle extends ShiftInstruction
{
   ShiftRightSingle (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SRA ";}
}
