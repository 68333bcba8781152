package com.ibm.jvm.zseries;

/**
 * LD - Load (long floating point)
 *
 */
public class LoadLong extends RXInstruction
{
   LoadLong (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "LD  ";}
}
