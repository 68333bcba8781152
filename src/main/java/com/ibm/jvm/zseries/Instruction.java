package com.ibm.jvm.zseries;

/**
 * A decoded instruction; toString() prints its mnemonic, its operands in assembler order, then
 * the effective addresses that are known.
 */
public abstract class Instruction
{
   Engine engine;
   int word;
   /** The R1 field, bits 8-11 of the instruction. */
   int r1;
   /** The operands as printed, set by the constructor of the format. */
   String ops = "";
   /** The known effective addresses, as printed after the operands. */
   String eas = "";
   /** The effective address of the last storage operand, null when unknown. */
   Integer ea;

   Instruction (Engine engine, int word)
   {
      this.engine = engine;
      this.word = word;
      r1 = word >> 20 & 0xF;
   }

   /** The mnemonic, padded to four characters. */
   public abstract String mnemonic();

   /**
    * The top two bits of the opcode give the length: 00 two bytes, 01 and 10 four, 11 six.
    */
   public int nextAddress (int addr)
   {
      int n = word >>> 30;
      return addr + (n == 0 ? 2 : n == 3 ? 6 : 4);
   }

   public String toString ()
   {
      return mnemonic() + " " + ops + eas;
   }

   /** How the first field prints: a register, or the mask of a branch on condition. */
   String first (int r)
   {
      return "R" + r;
   }

   /**
    * D(X,B) as printed, l (a length and comma) and a non-zero index inside the brackets, which
    * are left out when all of them are 0. Sets ea when index and base are 0 or known.
    */
   String address (int d, int x, int b, String l)
   {
      l += x == 0 ? "" : "R" + x + ",";
      ea = null;
      if ((x == 0 || engine.validRegister(x)) && (b == 0 || engine.validRegister(b)))
         ea = d + (x == 0 ? 0 : engine.getRegister(x)) + (b == 0 ? 0 : engine.getRegister(b));
      if (l.length() + b == 0)
         return Engine.hx(d);
      if (ea != null)
         eas += "  0x" + Engine.hex(ea);
      return Engine.hx(d) + "(" + l + "R" + b + ")";
   }

   /** The register's value, null when unknown. */
   Integer value (int r)
   {
      return engine.validRegister(r) ? engine.getRegister(r) : null;
   }

   /** Sets the register to the value, or marks it unknown when the value is null. */
   void set (int r, Integer value)
   {
      if (value == null)
         engine.killRegister(r);
      else
         engine.putRegister(r, value);
   }
}
