/*
 * Implements the RC4 stream cipher. The constructor runs key scheduling over a 256-byte
 * permutation, and every rc4 call advances the shared x, y and state to produce keystream bytes
 * that are XORed with the input. Because the keystream position persists across calls, one
 * instance handles one continuous stream, and both ends must process bytes in the same order. gen
 * supplies a random 16-byte key.
 */
package com.qiyukf.nimlib.push.packet.encrpyte;

import java.security.SecureRandom;

public class RC4 {

    private byte[] state = new byte[256];
    private int x;
    private int y;

    public RC4(String secret) throws NullPointerException {
        // getBytes uses the platform default charset, so the key bytes depend on it.
        this(secret.getBytes());
    }

    public RC4(byte[] secret) throws NullPointerException {
        // 状态向量S进行初始化
        for (int i = 0; i < 256; i++) {
            state[i] = (byte) i;
        }
        x = 0;
        y = 0;

        // 根据密匙矩阵K对状态向量中的元素进行置换
        int i, keyIndex, stateIndex, j;
        int key_length;
        byte tmp;

        // A null or empty key is rejected after S has been reset; an empty key would leave nothing
        // to index below.
        if ((secret == null) || (secret.length == 0)) {
            throw new NullPointerException();
        }
        key_length = secret.length;
        j = 0;
        keyIndex = 0;
        for (i = 0; i < 256; i++) {
            // S[i]和S[j]交换
            stateIndex = (secret[keyIndex] & 0xFF) + (state[i] & 0xFF) + j & 0xFF;
            j = stateIndex;
            tmp = state[i];
            state[i] = state[stateIndex];
            state[stateIndex] = tmp;

            keyIndex++;
            // Wrapping makes keys shorter than 256 bytes repeat across the schedule.
            keyIndex = keyIndex % key_length;
        }
    }

    public static byte[] gen() {
        // 生成原始安全的随机源
        SecureRandom random = new SecureRandom(SecureRandom.getSeed(32));
        byte[] result = new byte[16];
        random.nextBytes(result);
        return result;
    }

    public byte[] rc4(String value) {
        if (value == null) {
            return null;
        }
        byte[] out = value.getBytes();
        return rc4(out, 0, out.length);
    }

    public void rc4OnSite(byte[] input, int start, int length) {
        // Unlike the copying overload, bad bounds throw instead of returning null, and bytes are
        // overwritten in place.
        if (input == null || start < 0 || length < 0 || start + length > input.length) {
            throw new IllegalArgumentException("illegal rc4 transform arguments");
        }
        for (int i = start; i < start + length; i++) {
            input[i] = rc4(input[i]);
        }
    }

    public byte[] rc4(byte[] input, int start, int length) {
        if (input == null || start < 0 || length < 0 || start + length > input.length) {
            // Bad bounds return null; a length of 0 returns an empty array without advancing the
            // keystream.
            return null;
        }
        byte[] output = new byte[length];
        int i = 0;
        while (i < length) {
            output[i] = rc4(input[i + start]);
            i++;
        }
        return output;
    }

    private byte rc4(byte b) {
        // x steps 1..255 then wraps to 0, and y accumulates S[x] modulo 256.
        x = x + 1 & 0xFF;
        y = (state[x] & 0xFF) + y & 0xFF;
        // x和y所指的值相交换
        byte tmp = state[x];
        state[x] = state[y];
        state[y] = tmp;
        int i = (state[x] & 0xFF) + (state[y] & 0xFF) & 0xFF;
        return (byte) (b ^ state[i]);
    }
}
