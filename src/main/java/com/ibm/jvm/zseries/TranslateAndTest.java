package com.ibm.jvm.zseries;

/**
 * TRT - Translate and Test, which writes R1 and R2
 *
 */
public class TranslateAndTest extends SSInstruction
{
   TranslateAndTest (Engine engine, int word, int word2)
   {
      super(engine, word, word2);
      engine.killRegister(1);
      engine.killRegister(2);
   }

   public String mnemonic() {return "TRT ";}
}
