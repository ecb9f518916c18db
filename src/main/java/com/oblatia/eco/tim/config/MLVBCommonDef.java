/*
 * Holds live-room error codes as interface constants. They are mostly six-digit values from 200100
 * to 207006, plus 0 and -1 to -8. The file also defines the set, increment and decrement
 * operations for a custom field.
 */
package com.oblatia.eco.tim.config;

public class MLVBCommonDef {

    /**
     * Fields of an interface are implicitly public static final, so these can be read as
     * LiveRoomErrorCode.ERROR_x without an instance.
     */
    public interface LiveRoomErrorCode {

        int ERROR_203000 = 203000;
        int ERROR_203001 = 203001;
        int ERROR_203002 = 203002;
        int ERROR_203003 = 203003;
        int ERROR_203004 = 203004;
        int ERROR_203005 = 203005;
        int ERROR_203006 = 203006;
        int ERROR_203007 = 203007;
        int ERROR_203008 = 203008;
        int ERROR_203009 = 203009;
        int ERROR_203010 = 203010;

        int ERROR_204000 = 204000;
        int ERROR_204001 = 204001;
        int ERROR_204002 = 204002;
        int ERROR_204003 = 204003;
        int ERROR_204004 = 204004;

        int ERROR_205000 = 205000;
        int ERROR_205001 = 205001;
        int ERROR_205002 = 205002;
        int ERROR_205003 = 205003;
        int ERROR_205004 = 205004;

        int ERROR_206000 = 206000;
        int ERROR_206001 = 206001;
        int ERROR_206002 = 206002;


        int ERROR_207000 = 207000;
        int ERROR_207001 = 207001;
        int ERROR_207002 = 207002;
        int ERROR_207003 = 207003;
        int ERROR_207004 = 207004;
        int ERROR_207005 = 207005;
        int ERROR_207006 = 207006;



        /**
         * The small negative codes are interleaved with the 200100–202005 ones, so numeric order
         * differs from the order in this file.
         */
        int ERROR_NEG_1 = -1;

        int ERROR_NEG_2 = -2;
        int ERROR_0 = 0;
        int ERROR_NEG_3 = -3;
        int ERROR_200100 = 200100;
        int ERROR_NEG_4 = -4;
        int ERROR_200101 = 200101;
        int ERROR_NEG_5 = -5;
        int ERROR_201000 = 201000;
        int ERROR_NEG_6 = -6;
        int ERROR_201001 = 201001;
        int ERROR_NEG_7 = -7;
        int ERROR_201002 = 201002;
        int ERROR_NEG_8 = -8;
        int ERROR_201003 = 201003;
        int ERROR_201004 = 201004;
        int ERROR_201005 = 201005;
        int ERROR_201006 = 201006;
        int ERROR_201007 = 201007;
        int ERROR_201008 = 201008;
        int ERROR_201009 = 201009;
        int ERROR_202000 = 202000;
        int ERROR_202001 = 202001;
        int ERROR_202002 = 202002;
        int ERROR_202003 = 202003;
        int ERROR_202004 = 202004;
        int ERROR_202005 = 202005;
    }

    /**
     * ordinal() gives 0, 1 and 2 in declaration order; reordering the constants would change any
     * stored ordinals.
     */
    public enum CustomFieldOp{
        SET,
        INC,
        DEC
    }
}
