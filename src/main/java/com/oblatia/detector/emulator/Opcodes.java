/*
 * Defines named int constants for byte values 0x00 through 0xe2, plus -1 and three multiples of
 * 256. It also has a helper that narrows an int to its low byte, except when that byte is 0x00 or
 * 0xff. Each constant's name carries its decimal value, so OPCODE_171 is 0xab. The class has no
 * state and cannot be instantiated, and maskByte is its only method.
 */
package com.oblatia.detector.emulator;

public final class Opcodes {
    /**
     * Private so the class is used only through its static members.
     */
    private Opcodes(){}
    /**
     * Returns the low eight bits of input unless they are all zero or all one; in those two cases
     * the whole int is returned untouched. For example, 0x1234 gives 0x34, 0x7f gives 0x7f, 0x100
     * gives 0x100 and -1 gives -1.
     */
    public static int maskByte(int input) {
        // Masking also turns a sign-extended negative byte back into its unsigned value, so -2
        // (0xfffffffe) yields 254 here.
        int temp = input & 0xff;
        // The two excluded low bytes keep the high bits, so 0x1ff stays 0x1ff rather than becoming
        // 0xff. Multiples of 256 such as OPCODE_512 likewise pass through whole.
        if (temp == 0 || temp == 255) {
            // Returning input rather than temp keeps the bits above the low byte, so the result
            // here can exceed 255 or be negative.
            return input;
        }
        // Reached only for low bytes 1 to 254, so the result here always lies in that range.
        return temp;
    }
    /**
     * Constants 0x00 to 0x0f. For OPCODE_0, maskByte gives 0 on either branch.
     */
    public static final int OPCODE_0 = 0x0;
    public static final int OPCODE_1 = 0x1;
    public static final int OPCODE_2 = 0x2;
    public static final int OPCODE_3 = 0x3;
    public static final int OPCODE_4 = 0x4;
    public static final int OPCODE_5 = 0x5;
    public static final int OPCODE_6 = 0x6;
    public static final int OPCODE_7 = 0x7;
    public static final int OPCODE_8 = 0x8;
    public static final int OPCODE_9 = 0x9;
    public static final int OPCODE_10 = 0xa;
    public static final int OPCODE_11 = 0xb;
    public static final int OPCODE_12 = 0xc;
    public static final int OPCODE_13 = 0xd;
    public static final int OPCODE_14 = 0xe;
    public static final int OPCODE_15 = 0xf;
    /**
     * Each name's suffix equals its value, so OPCODE_16 is 0x10 and OPCODE_31 is 0x1f.
     */
    public static final int OPCODE_16 = 0x10;
    public static final int OPCODE_17 = 0x11;
    public static final int OPCODE_18 = 0x12;
    public static final int OPCODE_19 = 0x13;
    public static final int OPCODE_20 = 0x14;
    public static final int OPCODE_21 = 0x15;
    public static final int OPCODE_22 = 0x16;
    public static final int OPCODE_23 = 0x17;
    public static final int OPCODE_24 = 0x18;
    public static final int OPCODE_25 = 0x19;
    public static final int OPCODE_26 = 0x1a;
    public static final int OPCODE_27 = 0x1b;
    public static final int OPCODE_28 = 0x1c;
    public static final int OPCODE_29 = 0x1d;
    public static final int OPCODE_30 = 0x1e;
    public static final int OPCODE_31 = 0x1f;
    public static final int OPCODE_32 = 0x20;
    public static final int OPCODE_33 = 0x21;
    public static final int OPCODE_34 = 0x22;
    public static final int OPCODE_35 = 0x23;
    public static final int OPCODE_36 = 0x24;
    public static final int OPCODE_37 = 0x25;
    public static final int OPCODE_38 = 0x26;
    public static final int OPCODE_39 = 0x27;
    public static final int OPCODE_40 = 0x28;
    public static final int OPCODE_41 = 0x29;
    public static final int OPCODE_42 = 0x2a;
    public static final int OPCODE_43 = 0x2b;
    public static final int OPCODE_44 = 0x2c;
    public static final int OPCODE_45 = 0x2d;
    public static final int OPCODE_46 = 0x2e;
    public static final int OPCODE_47 = 0x2f;
    public static final int OPCODE_48 = 0x30;
    public static final int OPCODE_49 = 0x31;
    public static final int OPCODE_50 = 0x32;
    public static final int OPCODE_51 = 0x33;
    public static final int OPCODE_52 = 0x34;
    public static final int OPCODE_53 = 0x35;
    public static final int OPCODE_54 = 0x36;
    public static final int OPCODE_55 = 0x37;
    public static final int OPCODE_56 = 0x38;
    public static final int OPCODE_57 = 0x39;
    public static final int OPCODE_58 = 0x3a;
    public static final int OPCODE_59 = 0x3b;
    public static final int OPCODE_60 = 0x3c;
    public static final int OPCODE_61 = 0x3d;
    /**
     * The values 0x3e to 0x43 have no constant, so the run jumps from OPCODE_61 to OPCODE_68.
     */
    public static final int OPCODE_68 = 0x44;
    public static final int OPCODE_69 = 0x45;
    public static final int OPCODE_70 = 0x46;
    public static final int OPCODE_71 = 0x47;
    public static final int OPCODE_72 = 0x48;
    public static final int OPCODE_73 = 0x49;
    public static final int OPCODE_74 = 0x4a;
    public static final int OPCODE_75 = 0x4b;
    public static final int OPCODE_76 = 0x4c;
    public static final int OPCODE_77 = 0x4d;
    public static final int OPCODE_78 = 0x4e;
    public static final int OPCODE_79 = 0x4f;
    public static final int OPCODE_80 = 0x50;
    public static final int OPCODE_81 = 0x51;
    public static final int OPCODE_82 = 0x52;
    public static final int OPCODE_83 = 0x53;
    public static final int OPCODE_84 = 0x54;
    public static final int OPCODE_85 = 0x55;
    public static final int OPCODE_86 = 0x56;
    public static final int OPCODE_87 = 0x57;
    public static final int OPCODE_88 = 0x58;
    public static final int OPCODE_89 = 0x59;
    public static final int OPCODE_90 = 0x5a;
    public static final int OPCODE_91 = 0x5b;
    public static final int OPCODE_92 = 0x5c;
    public static final int OPCODE_93 = 0x5d;
    public static final int OPCODE_94 = 0x5e;
    public static final int OPCODE_95 = 0x5f;
    public static final int OPCODE_96 = 0x60;
    public static final int OPCODE_97 = 0x61;
    public static final int OPCODE_98 = 0x62;
    public static final int OPCODE_99 = 0x63;
    /**
     * OPCODE_100 is 0x64, not 0x100, because the suffix is always decimal.
     */
    public static final int OPCODE_100 = 0x64;
    public static final int OPCODE_101 = 0x65;
    public static final int OPCODE_102 = 0x66;
    public static final int OPCODE_103 = 0x67;
    public static final int OPCODE_104 = 0x68;
    public static final int OPCODE_105 = 0x69;
    public static final int OPCODE_106 = 0x6a;
    public static final int OPCODE_107 = 0x6b;
    public static final int OPCODE_108 = 0x6c;
    public static final int OPCODE_109 = 0x6d;
    public static final int OPCODE_110 = 0x6e;
    public static final int OPCODE_111 = 0x6f;
    /**
     * 0x70 to 0x72 close this run before 0x73, which has no constant.
     */
    public static final int OPCODE_112 = 0x70;
    public static final int OPCODE_113 = 0x71;
    public static final int OPCODE_114 = 0x72;
    /**
     * The run resumes at 0x74.
     */
    public static final int OPCODE_116 = 0x74;
    public static final int OPCODE_117 = 0x75;
    public static final int OPCODE_118 = 0x76;
    public static final int OPCODE_119 = 0x77;
    public static final int OPCODE_120 = 0x78;
    /**
     * 0x79 and 0x7a have no constant either.
     */
    public static final int OPCODE_123 = 0x7b;
    public static final int OPCODE_124 = 0x7c;
    public static final int OPCODE_125 = 0x7d;
    public static final int OPCODE_126 = 0x7e;
    /**
     * 0x7f is the largest value that a signed Java byte holds as a positive number.
     */
    public static final int OPCODE_127 = 0x7f;
    /**
     * From here up, a byte read from an array is negative in Java, so it must be masked with 0xff
     * before it is compared to these int constants. For example, 0x80 as a raw byte is -128, not
     * 128.
     */
    public static final int OPCODE_128 = 0x80;
    public static final int OPCODE_129 = 0x81;
    public static final int OPCODE_130 = 0x82;
    public static final int OPCODE_131 = 0x83;
    public static final int OPCODE_132 = 0x84;
    public static final int OPCODE_133 = 0x85;
    public static final int OPCODE_134 = 0x86;
    public static final int OPCODE_135 = 0x87;
    public static final int OPCODE_136 = 0x88;
    public static final int OPCODE_137 = 0x89;
    public static final int OPCODE_138 = 0x8a;
    public static final int OPCODE_139 = 0x8b;
    public static final int OPCODE_140 = 0x8c;
    public static final int OPCODE_141 = 0x8d;
    public static final int OPCODE_142 = 0x8e;
    public static final int OPCODE_143 = 0x8f;
    /**
     * OPCODE_144 is 0x90. A new entry is found by its hex value and named by that value's decimal
     * form.
     */
    public static final int OPCODE_144 = 0x90;
    public static final int OPCODE_145 = 0x91;
    public static final int OPCODE_146 = 0x92;
    public static final int OPCODE_147 = 0x93;
    public static final int OPCODE_148 = 0x94;
    public static final int OPCODE_149 = 0x95;
    public static final int OPCODE_150 = 0x96;
    public static final int OPCODE_151 = 0x97;
    public static final int OPCODE_152 = 0x98;
    public static final int OPCODE_153 = 0x99;
    public static final int OPCODE_154 = 0x9a;
    public static final int OPCODE_155 = 0x9b;
    public static final int OPCODE_156 = 0x9c;
    public static final int OPCODE_157 = 0x9d;
    public static final int OPCODE_158 = 0x9e;
    public static final int OPCODE_159 = 0x9f;
    /**
     * Values 0xa0 to 0xbf, like every constant from 0x80 up, exceed 127 and match only unsigned
     * byte values.
     */
    public static final int OPCODE_160 = 0xa0;
    public static final int OPCODE_161 = 0xa1;
    public static final int OPCODE_162 = 0xa2;
    public static final int OPCODE_163 = 0xa3;
    public static final int OPCODE_164 = 0xa4;
    public static final int OPCODE_165 = 0xa5;
    public static final int OPCODE_166 = 0xa6;
    public static final int OPCODE_167 = 0xa7;
    public static final int OPCODE_168 = 0xa8;
    public static final int OPCODE_169 = 0xa9;
    public static final int OPCODE_170 = 0xaa;
    public static final int OPCODE_171 = 0xab;
    public static final int OPCODE_172 = 0xac;
    public static final int OPCODE_173 = 0xad;
    public static final int OPCODE_174 = 0xae;
    public static final int OPCODE_175 = 0xaf;
    public static final int OPCODE_176 = 0xb0;
    public static final int OPCODE_177 = 0xb1;
    public static final int OPCODE_178 = 0xb2;
    public static final int OPCODE_179 = 0xb3;
    public static final int OPCODE_180 = 0xb4;
    public static final int OPCODE_181 = 0xb5;
    public static final int OPCODE_182 = 0xb6;
    public static final int OPCODE_183 = 0xb7;
    public static final int OPCODE_184 = 0xb8;
    public static final int OPCODE_185 = 0xb9;
    public static final int OPCODE_186 = 0xba;
    public static final int OPCODE_187 = 0xbb;
    public static final int OPCODE_188 = 0xbc;
    public static final int OPCODE_189 = 0xbd;
    public static final int OPCODE_190 = 0xbe;
    public static final int OPCODE_191 = 0xbf;
    /**
     * 0xc0 upward continues without gaps to 0xe2.
     */
    public static final int OPCODE_192 = 0xc0;
    public static final int OPCODE_193 = 0xc1;
    public static final int OPCODE_194 = 0xc2;
    public static final int OPCODE_195 = 0xc3;
    public static final int OPCODE_196 = 0xc4;
    public static final int OPCODE_197 = 0xc5;
    public static final int OPCODE_198 = 0xc6;
    public static final int OPCODE_199 = 0xc7;
    public static final int OPCODE_200 = 0xc8;
    public static final int OPCODE_201 = 0xc9;
    public static final int OPCODE_202 = 0xca;
    public static final int OPCODE_203 = 0xcb;
    public static final int OPCODE_204 = 0xcc;
    public static final int OPCODE_205 = 0xcd;
    public static final int OPCODE_206 = 0xce;
    public static final int OPCODE_207 = 0xcf;
    public static final int OPCODE_208 = 0xd0;
    public static final int OPCODE_209 = 0xd1;
    public static final int OPCODE_210 = 0xd2;
    public static final int OPCODE_211 = 0xd3;
    public static final int OPCODE_212 = 0xd4;
    public static final int OPCODE_213 = 0xd5;
    public static final int OPCODE_214 = 0xd6;
    public static final int OPCODE_215 = 0xd7;
    public static final int OPCODE_216 = 0xd8;
    public static final int OPCODE_217 = 0xd9;
    public static final int OPCODE_218 = 0xda;
    public static final int OPCODE_219 = 0xdb;
    public static final int OPCODE_220 = 0xdc;
    public static final int OPCODE_221 = 0xdd;
    public static final int OPCODE_222 = 0xde;
    public static final int OPCODE_223 = 0xdf;
    public static final int OPCODE_224 = 0xe0;
    public static final int OPCODE_225 = 0xe1;
    /**
     * 0xe2 is the last single-byte constant; nothing from 0xe3 to 0xfe is defined.
     */
    public static final int OPCODE_226 = 0xe2;
    /**
     * 0xffffffff written as an int literal is -1, and maskByte(-1) returns -1 because its low byte
     * is 0xff.
     */
    public static final int OPCODE_MINUS_1 = 0xffffffff;
    /**
     * Low byte 0x00, so maskByte returns it unchanged as 256 instead of 0.
     */
    public static final int OPCODE_256 = 0x100;
    /**
     * 512 is 0x200; its low byte is 0 as well, which keeps it whole through maskByte.
     */
    public static final int OPCODE_512 = 0x200;
    /**
     * 768 is 0x300, the third multiple of 256, again unchanged by maskByte.
     */
    public static final int OPCODE_768 = 0x300;
}
