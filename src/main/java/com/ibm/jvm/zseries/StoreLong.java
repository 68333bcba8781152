package com.ibm.jvm.zseries;

/**
 * STD - Store (long floating point)
 *
 */
public class StoreLong extends RXInstruction
{
   StoreLong (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "STD ";}
}
