/*
 * Shift left single, printed SLA R1,D2(B2); R1 becomes unknown after it.
 */
package com.ibm.jvm.zseries;

/**
 * SLA - Shift Left Single
 *
 */
public class ShiftLeftSingle extends ShiftInstruction
{
   ShiftLeftSingle (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SLA ";}
}
