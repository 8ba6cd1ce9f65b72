/*
 * Declares one final class whose only members are static fields, so they form state shared across
 * the whole class. The fields are one value of type s0.j_2.h_2 and twenty-five pairs, numbered
 * first through twenty-fifth. Each pair is a s0.j_2.b_2 field followed by an r_2.j_2 field with
 * the same ordinal. No methods are declared, so any reads or writes of these fields go through the
 * class name.
 */
package jp.co.calvero.protobuf;
import s0.r_2;

/**
 * Marked final, so it cannot be subclassed; with no instance members, creating an instance gives
 * access to nothing that the class name does not already give.
 */
public final class Upload {
    /**
     * Unlike the b_2 fields, this one is not final, so the language lets it be assigned more than
     * once after the class loads.
     */
    private static s0.j_2.h_2 fileDescriptor;

    // Each message type's descriptor followed by its field accessor table.
    private static final s0.j_2.b_2 firstMessageDescriptor;
    /**
     * Each r_2.j_2 field is non-final and may be reassigned, while the b_2 field just above it is
     * static final and must be assigned exactly once during class initialization.
     */
    private static r_2.j_2 firstMessageFieldAccessorTable;
    private static final s0.j_2.b_2 secondMessageDescriptor;
    private static r_2.j_2 secondMessageFieldAccessorTable;
    private static final s0.j_2.b_2 thirdMessageDescriptor;
    private static r_2.j_2 thirdMessageFieldAccessorTable;
    private static final s0.j_2.b_2 fourthMessageDescriptor;
    private static r_2.j_2 fourthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 fifthMessageDescriptor;
    private static r_2.j_2 fifthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 sixthMessageDescriptor;
    private static r_2.j_2 sixthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 seventhMessageDescriptor;
    private static r_2.j_2 seventhMessageFieldAccessorTable;
    private static final s0.j_2.b_2 eighthMessageDescriptor;
    private static r_2.j_2 eighthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 ninthMessageDescriptor;
    private static r_2.j_2 ninthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 tenthMessageDescriptor;
    private static r_2.j_2 tenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 eleventhMessageDescriptor;
    private static r_2.j_2 eleventhMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twelfthMessageDescriptor;
    private static r_2.j_2 twelfthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 thirteenthMessageDescriptor;
    private static r_2.j_2 thirteenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 fourteenthMessageDescriptor;
    private static r_2.j_2 fourteenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 fifteenthMessageDescriptor;
    private static r_2.j_2 fifteenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 sixteenthMessageDescriptor;
    private static r_2.j_2 sixteenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 seventeenthMessageDescriptor;
    private static r_2.j_2 seventeenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 eighteenthMessageDescriptor;
    private static r_2.j_2 eighteenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 nineteenthMessageDescriptor;
    private static r_2.j_2 nineteenthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twentiethMessageDescriptor;
    private static r_2.j_2 twentiethMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twentyFirstMessageDescriptor;
    private static r_2.j_2 twentyFirstMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twentySecondMessageDescriptor;
    private static r_2.j_2 twentySecondMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twentyThirdMessageDescriptor;
    private static r_2.j_2 twentyThirdMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twentyFourthMessageDescriptor;
    private static r_2.j_2 twentyFourthMessageFieldAccessorTable;
    private static final s0.j_2.b_2 twentyFifthMessageDescriptor;
    /**
     * Closes the twenty-five pairs; the ordinal in each name is the only link between a b_2 field
     * and its r_2.j_2 partner.
     */
    private static r_2.j_2 twentyFifthMessageFieldAccessorTable;
}
