/*
 * RX logical compare, printed CL; it leaves the tracked register values unchanged.
 */
package com.ibm.jvm.zseries;

/**
 * CL - Compare Logical
 *
 */
public class CompareLogical extends RXInstruction
{
   CompareLogical (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "CL  ";}
}
