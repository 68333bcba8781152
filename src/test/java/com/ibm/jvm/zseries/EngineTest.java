package com.ibm.jvm.zseries;

import static org.junit.Assert.*;

import com.ibm.jvm.io.RandomAccessStream;
import com.ibm.jvm.util.html.Document;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import org.junit.Test;

public class EngineTest
{
   /** An engine over the bytes, given in hex, laid out at 0x1000. */
   static Engine engine (String hex)
   {
      // The leading 1 keeps leading zero bytes; it lands at 0xFFF
      final byte[] b = new BigInteger("1" + hex + "00000000", 16).toByteArray();
      return new Engine(new RandomAccessStream()
      {
         public int readInt (int a)
         {
            return ByteBuffer.wrap(b).getInt(a - 0xFFF);
         }
      });
   }

   /** The instructions as printed, each followed by ';', with R12 seeded to 0x1000. */
   static String run (Engine e, int addr, int count) throws Exception
   {
      String s = "";
      for (Instruction i : e.disassemble(new Document(), addr, count, 0x1000))
         s += i + ";";
      return s;
   }

   static void reg (Engine e, int r, int value)
   {
      assertTrue("R" + r, e.validRegister(r));
      assertEquals(value, e.getRegister(r));
   }

   @Test
   public void routine () throws Exception
   {
      Engine e = engine("00000000" + "90ECD00C" + "18CF" + "41100020" + "5831C004" + "A728FFFF" + "A72A0005"
            + "0DEF" + "D207D0001000" + "07FE" + "12345678");
      assertEquals("DC   X'0000';DC   X'0000';STM  R14,R12,c(R13);LR   R12,R15;LA   R1,20;"
            + "L    R3,4(R1,R12)  0x00001024;LHI  R2,ffff;AHI  R2,5;BASR R14,R15;"
            + "MVC  0(8,R13),0(R1)  0x00000020;BCR  15,R14;", run(e, 0x1000, 11));
      reg(e, 12, 0x1000);
      reg(e, 1, 0x20);
      reg(e, 3, 0x12345678);
      reg(e, 2, 4);
      reg(e, 14, 0x101C);
   }

   @Test(expected = Exception.class)
   public void relativeAndKills () throws Exception
   {
      Engine e = engine("A7F40004" + "A736FFFE" + "C010FFFFFFF8" + "A71C0003" + "A51B00FF" + "F231D0001008"
            + "8E400020" + "98F2D010" + "FFFF0000");
      assertEquals("BRC  15,0x00001008;BRCT R3,0x00001000;LARL R1,0x00000ff8;", run(e, 0x1000, 3));
      reg(e, 1, 0xFF8);
      // MHI kills R1, so PACK shows no address for it
      assertEquals("MHI  R1,3;OILL R1,ff;PACK 0(4,R13),8(2,R1);SRDA R4,20;LM   R15,R2,10(R13);",
            run(e, 0x100E, 5));
      // LM wraps from R15 to R2 and stops there
      assertFalse(e.validRegister(15));
      reg(e, 12, 0x1000);
      run(e, 0x1024, 1);
   }
}
