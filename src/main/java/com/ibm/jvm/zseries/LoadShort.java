package com.ibm.jvm.zseries;

/**
 * LE - Load (short floating point)
 *
 */
public class LoadShort extends RXInstruction
{
   LoadShort (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "LE  ";}
}
