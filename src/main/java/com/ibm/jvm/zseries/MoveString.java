/*
 * RR move string, printed MVST; R1 is written, so becomes unknown.
 */
package com.ibm.jvm.zseries;

/**
 * MVST - Move String
 *
 */
public class MoveString extends RRAssignInstruction
{
   MoveString (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "MVST";}
}
