package com.ibm.jvm.zseries;

/**
 * SRL - Shift Right Single Logical
 *
 */
public class ShiftRightSingleLogical extends ShiftInstruction
{
   ShiftRightSingleLogical (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SRL ";}
}
