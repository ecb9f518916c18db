/*
 * Computes the SHA-1 digest of a whole byte array in one call. digest calls update, which resets
 * the five hash words and pads the message to a multiple of 64 bytes. For each 64-byte block,
 * update loads 16 big-endian words into the shared words array and runs processBlock. digest then
 * writes the five hash words out big-endian as 20 bytes. Because hash and words are instance
 * fields, concurrent calls on one instance would overwrite each other's state.
 */
package com.oblatia.framework.http.sig;

/**
 * SHA-1 digest implementation.
 */
public class SHA1 {
    private final int initialHash[] = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};

    private int hash[]; // Result hash words

    private int words[]; // Temporary variable used to update hash

    public SHA1() {
        hash = new int[5];
        words = new int[80];
    }

    // Calculate message bits and padding bits for a given byte array
    private byte[] pad(byte[] message) {
        byte[] res;
        // The 8L forces long arithmetic, so the bit count of a very large array does not overflow
        // int.
        long length = message.length * 8L;
        int padLength, totalBytes, i;

        /* Calculate number of pad bytes */
        if (message.length % 64 < 56) {
            padLength = 55 - message.length % 64;
            totalBytes = message.length - (message.length % 64) + 64;
        } else if (message.length % 64 == 56) {
            padLength = 63;
            totalBytes = message.length + 8 + 64;
        } else {
            padLength = 55 - message.length % 64 + 64;
            totalBytes = message.length + 64 - (message.length % 64) + 64;
        }

        res = new byte[totalBytes];
        System.arraycopy(message, 0, res, 0, message.length);

        /* Append bit 1 */
        res[message.length] = (byte) 0x80;

        /* Append padding */
        i = message.length + 1;
        for (i = message.length + 1; i < message.length + 1 + padLength; i++)
            res[i] = (byte) 0;

        /* Append length */
        byte a = (byte) ((length >> 0 * 8) & 0xFF);
        byte b = (byte) ((length >> 1 * 8) & 0xFF);

        // The bit length goes big-endian into the last eight bytes, starting where the zero-fill
        // loop left i.
        res[i++] = (byte) ((length >> 7 * 8) & 0xFF);
        res[i++] = (byte) ((length >> 6 * 8) & 0xFF);
        res[i++] = (byte) ((length >> 5 * 8) & 0xFF);
        res[i++] = (byte) ((length >> 4 * 8) & 0xFF);
        res[i++] = (byte) ((length >> 3 * 8) & 0xFF);
        res[i++] = (byte) ((length >> 2 * 8) & 0xFF);
        res[i++] = b;
        res[i] = a;

        return res;
    }

    /**
     * Combines four bytes big-endian into an int; the & 0xFF stops negative bytes from
     * sign-extending over the higher bits.
     */
    private int readInt(byte message[], int offset) {
        return ((((int) message[offset] & 0xFF) << 24) | (((int) message[offset + 1] & 0xFF) << 16)
                | (((int) message[offset + 2] & 0xFF) << 8) | (((int) message[offset + 3] & 0xFF)));
    }

    /**
     * Expects words[0..15] to hold the current block. It expands them to 80 words and runs four
     * 20-step rounds, each with its own function and constant. It then adds the result into hash.
     */
    private void processBlock() {
        int i, temp;

        for (i = 16; i <= 79; i++)
            words[i] = rotateLeft(words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1);

        int a[] = new int[5];

        for (i = 0; i < a.length; i++)
            a[i] = hash[i];

        for (i = 0; i <= 19; i++) {
            temp = rotateLeft(a[0], 5) + ch(a[1], a[2], a[3]) + a[4] + words[i] + 0x5A827999;
            a[4] = a[3];
            a[3] = a[2];
            a[2] = rotateLeft(a[1], 30);
            a[1] = a[0];
            a[0] = temp;
        }

        for (i = 20; i <= 39; i++) {
            temp = rotateLeft(a[0], 5) + parity(a[1], a[2], a[3]) + a[4] + words[i] + 0x6ED9EBA1;
            a[4] = a[3];
            a[3] = a[2];
            a[2] = rotateLeft(a[1], 30);
            a[1] = a[0];
            a[0] = temp;
        }

        for (i = 40; i <= 59; i++) {
            temp = rotateLeft(a[0], 5) + majority(a[1], a[2], a[3]) + a[4] + words[i] + 0x8F1BBCDC;
            a[4] = a[3];
            a[3] = a[2];
            a[2] = rotateLeft(a[1], 30);
            a[1] = a[0];
            a[0] = temp;
        }

        for (i = 60; i <= 79; i++) {
            temp = rotateLeft(a[0], 5) + parity(a[1], a[2], a[3]) + a[4] + words[i] + 0xCA62C1D6;
            a[4] = a[3];
            a[3] = a[2];
            a[2] = rotateLeft(a[1], 30);
            a[1] = a[0];
            a[0] = temp;
        }

        // The int additions wrap modulo 2^32, which is the word arithmetic SHA-1 uses.
        for (i = 0; i < a.length; i++)
            hash[i] += a[i];

        // Words 16 to 79 are recomputed and 0 to 15 are reloaded for each block, so this zeroing
        // does not change later results.
        for (i = 0; i < words.length; i++)
            words[i] = 0;
    }

    /**
     * Writes x big-endian; each byte cast keeps only the low eight bits of the shifted value.
     */
    private void writeInt(int x, byte message[], int offset) {
        message[offset + 0] = (byte) (x >>> 24);
        message[offset + 1] = (byte) (x >>> 16);
        message[offset + 2] = (byte) (x >>> 8);
        message[offset + 3] = (byte) (x);
    }

    private int update(byte[] message) {
        int i, j, end;

        // Restores the initial constants, so each digest call is independent of any earlier call
        // on the same instance.
        System.arraycopy(initialHash, 0, hash, 0, initialHash.length);

        message = pad(message);
        // pad always returns a multiple of 64 bytes, so this division gives the exact block count.
        end = message.length / 64;

        for (i = 0; i < end; i++) {
            for (j = 0; j < 16; j++)
                words[j] = readInt(message, i * 64 + j * 4);

            processBlock();
        }

        // The 20 is the digest size in bytes; digest does not use it.
        return 20;
    }

    byte[] digest(byte[] message) {
        int i;
        // A fresh 20-byte array is returned on each call, so callers may keep or change it.
        byte[] res = new byte[20];

        this.update(message);

        for (i = 0; i < hash.length; i++)
            writeInt(hash[i], res, i * 4);

        return res;
    }

    /**
     * Takes bits of y where x has a 1 and bits of z where x has a 0.
     */
    private int ch(int x, int y, int z) {
        return (x & y) | ((~x) & z);
    }

    private int parity(int x, int y, int z) {
        return (x ^ y ^ z);
    }

    /**
     * Each result bit is set when at least two of the three input bits are set.
     */
    private int majority(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    /**
     * Valid for n from 1 to 31; the callers use 1, 5 and 30.
     */
    private int rotateLeft(int x, int n) {
        return (x << n) | (x >>> (32 - n));
    }

    public static void main(String args[]) {
    }
}
