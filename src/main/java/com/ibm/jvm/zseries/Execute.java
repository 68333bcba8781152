/*
 * RX execute, printed EX; the tracked registers are not changed by it.
 */
package com.ibm.jvm.zseries;

/**
 * EX - Execute
 *
 */
public class Execute extends RXInstruction
{
   Execute (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "EX  ";}
}
