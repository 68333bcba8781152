/*
 * RX compare, printed C; it leaves all tracked register values as they were.
 */
package com.ibm.jvm.zseries;

/**
 * C - Compare
 *
 */
public class Compare extends RXInstruction
{
   Compare (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "C   ";}
}
