package com.ibm.jvm.zseries;

/**
 * LTR - Load and Test, loading R1 as LR does
 *
 */
public class LoadAndTest extends LoadRegister
{
   LoadAndTest (Engine engine, int word)
   {super(engine, word);}

   public String mnemonic() {return "LTR ";}
}
