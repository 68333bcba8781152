package com.ibm.jvm.zseries;

/**
 * RR format, R1,R2; also RRE (B2xx, B3xx), which keeps R1 and R2 in its low byte.
 */
public abstract class RRInstruction extends Instruction
{
   int r2;

   RRInstruction (Engine engine, int word)
   {
      super(engine, word);
      // Of the opcodes here only B2 and B3 (RRE) set the top bit
      int s = word < 0 ? 0 : 16;
      r1 = word >> s + 4 & 0xF;
      r2 = word >> s & 0xF;
      ops = first(r1) + ",R" + r2;
   }
}
