package com.ibm.jvm.zseries;

/**
 * SS format, six bytes: D1(L,B1),D2(B2), lengths printed as byte counts (the field plus one).
 * B2 and D2 are the top halfword of next, the word after this one.
 */
public abstract class SSInstruction extends Instruction
{
   SSInstruction (Engine engine, int word, int next)
   {
      this(engine, word, next, len(word >> 16 & 0xFF), "");
   }

   /** With two lengths, l1 and l2 as printed: D1(L1,B1),D2(L2,B2). */
   SSInstruction (Engine engine, int word, int next, String l1, String l2)
   {
      super(engine, word);
      ops = address(word & 0xFFF, 0, word >> 12 & 0xF, l1) + ","
            + address(next >> 16 & 0xFFF, 0, next >>> 28, l2);
   }

   /** A length field as printed, with its comma. */
   static String len (int l)
   {
      return Engine.hx(l + 1) + ",";
   }
}
