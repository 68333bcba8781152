package com.ibm.jvm.zseries;

/**
 * SLL - Shift Left Single Logical
 *
 */
public class ShiftLeftSingleLogical extends ShiftInstruction
{
   ShiftLeftSingleLogical (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "SLL ";}
}
