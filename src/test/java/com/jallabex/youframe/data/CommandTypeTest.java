/*
 * Checks the frame headers built by CommandType.makeCommand by reading them back with
 * YouFrameUtils. The short header is 12 bytes: FOURCC followed by the two int arguments. The long
 * header is 36 bytes and ends with its last int at offset 32. Every multi-byte field is stored low
 * byte first.
 */
package com.jallabex.youframe.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jallabex.snsboard.utils.YouFrameUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The frame header as CommandType builds it and the socket threads read it: low byte first. */
@RunWith(RobolectricTestRunner.class)
public class CommandTypeTest {

    /**
     * Reads the 4-byte int that starts at offset at, using the same conversion as the socket
     * threads.
     */
    private static int readInt(byte[] frame, int at) {
        return YouFrameUtils.byteArrayToInt(YouFrameUtils.getbytes(frame, at, 4));
    }

    @Test
    public void headerReadsBackAsBuilt() {
        byte[] frame = CommandType.makeCommand(655362, 1234);
        // Three 4-byte ints make up the header.
        assertEquals(12, frame.length);
        assertEquals(CommandType.FOURCC, readInt(frame, 0));
        assertEquals(655362, readInt(frame, 4));
        // 1234 is 0x04D2, so bytes 8 to 11 are D2 04 00 00.
        assertEquals(1234, readInt(frame, 8));
        // low byte first on the wire
        assertArrayEquals(new byte[] {(byte) 0xD2, 0x04, 0, 0}, YouFrameUtils.getbytes(frame, 8, 4));
    }

    @Test
    public void longHeaderKeepsTwoByteLengthLowByteFirst() {
        byte[] frame = CommandType.makeCommand(1, 2, "content-id-0123", (short) 7, (short) 3, (short) 300, 9);
        assertEquals(36, frame.length);
        // 300 is 0x012C, so byte 30 holds 0x2C and byte 31 holds 0x01. Joining them as low | high
        // << 8 gives 300 back.
        assertEquals(300, (frame[30] & 0xff) | (frame[31] & 0xff) << 8);
        // The first short argument, 7, sits at bytes 26 and 27, ahead of the third one at bytes 30
        // and 31.
        assertEquals(7, (frame[26] & 0xff) | (frame[27] & 0xff) << 8);
        assertEquals(9, readInt(frame, 32));
    }
}
