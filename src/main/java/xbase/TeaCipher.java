package xbase;

/** The TEA symmetric cipher invented by Wheeler and Needham */
public final class TeaCipher {

   /** Encrypt an 8-byte block using a 128-bit key adjusted by the tag */
   public static void encrypt(long tag, int[] key,
      byte[] block, int offset) {
      // end is delta*32 with int wraparound, and the loop runs 32 rounds until y reaches it.
      int delta = 0x9e3779b9, n = 32, z = offset;
      int y = 0, end = delta * n;
      int k[] = new int[4];
      // key needs at least four ints. It is copied so the tweak below leaves the caller's key
      // unchanged.
      System.arraycopy(key, 0, k, 0, 4);
      // Bits 23-30, 15-22, 7-14 and 0-7 of the tag are added to the key words. For example, tag
      // 0x100 adds 2 to k[2].
      k[0] += (int)((tag>>23) & 0xFF);
      k[1] += (int)((tag>>15) & 0xFF);
      k[2] += (int)((tag>>7) & 0xFF);
      k[3] += (int)(tag & 0xFF);

      // Unpack big endian byte[] to ints
      int  z0 = ((block[z+0]<<24) & 0xFF000000)
               +((block[z+1]<<16) & 0x00FF0000)
               +((block[z+2]<<8)  & 0x0000FF00)
               +((block[z+3]<<0)  & 0x000000FF),
                  z1 = ((block[z+4]<<24) & 0xFF000000)
               +((block[z+5]<<16) & 0x00FF0000)
               +((block[z+6]<<8)  & 0x0000FF00)
               +((block[z+7]<<0)  & 0x000000FF);

      // block needs 8 bytes starting at offset.
      while (y != end) {
         z0 += (z1<<4 ^ z1>>>5) + (z1 ^ y) + k[y & 3];
         y += delta;
         z1 += (z0<<4 ^ z0>>>5) + (z0 ^ y) + k[y>>>11 & 3];
      }

      // Pack ints to big endian byte[]
      block[z+0] = (byte)(z0>>>24); block[z+1] = (byte)(z0>>>16);
      block[z+2] = (byte)(z0>>>8);  block[z+3] = (byte)(z0);
      block[z+4] = (byte)(z1>>>24); block[z+5] = (byte)(z1>>>16);
      block[z+6] = (byte)(z1>>>8);  block[z+7] = (byte)(z1);
   }



   /** Decrypt an 8-byte block using a 128-bit key adjusted by the tag */
   public static void decrypt(long tag, int[] key,
      byte[] block, int offset) {
      int delta = 0x9e3779b9, n = 32, z = offset;
      // Decryption starts at the final sum and undoes the rounds in reverse. It needs the same tag
      // used for encryption.
      int sum = delta * n;
      int k[] = new int[4];
      System.arraycopy(key, 0, k, 0, 4);
      k[0] += (int)((tag>>23) & 0xFF);
      k[1] += (int)((tag>>15) & 0xFF);
      k[2] += (int)((tag>>7) & 0xFF);
      k[3] += (int)(tag & 0xFF);

      // Unpack byte[] to ints
      int  z0 = ((block[z+0]<<24) & 0xFF000000)
               +((block[z+1]<<16) & 0x00FF0000)
               +((block[z+2]<<8)  & 0x0000FF00)
               +((block[z+3]<<0)  & 0x000000FF),
                  z1 = ((block[z+4]<<24) & 0xFF000000)
               +((block[z+5]<<16) & 0x00FF0000)
               +((block[z+6]<<8)  & 0x0000FF00)
               +((block[z+7]<<0)  & 0x000000FF);

      while (sum != 0) {
         // Each step reverses the matching encrypt step, so z1 is undone before z0.
         z1 -= (z0<<4 ^ z0>>>5) + (z0 ^ sum) + k[sum>>>11 & 3];
         sum -= delta;
         z0 -= (z1<<4 ^ z1>>>5) + (z1 ^ sum) + k[sum & 3];
      }

      // Pack ints to big endian byte[]
      block[z+0] = (byte)(z0>>>24); block[z+1] = (byte)(z0>>>16);
      block[z+2] = (byte)(z0>>>8);  block[z+3] = (byte)(z0);
      block[z+4] = (byte)(z1>>>24); block[z+5] = (byte)(z1>>>16);
      block[z+6] = (byte)(z1>>>8);  block[z+7] = (byte)(z1);
		}

}
