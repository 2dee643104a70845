/*
 * Stand-in for the speaker maker's control SDK (can't be had): the byte conversions that the app
 * uses to build the speaker's request frames.
 */
package com.jieli.bluetoothcontrol;

import java.nio.charset.Charset;

public class DataTypeChangeHelper {

    /** The ASCII bytes of the text. */
    public static byte[] StringToByte(String text) {
        return text.getBytes(Charset.forName("US-ASCII"));
    }

    /** Up to four bytes, most significant first, as an int. */
    public static int byteArrayToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }

    /** The same reading as byteArrayToInt. */
    public static int toInt(byte[] bytes) {
        return byteArrayToInt(bytes);
    }

    /** The four bytes of the int, most significant first. */
    public static byte[] int2byte(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /** The same bytes as int2byte. */
    public static byte[] intToByte(int value) {
        return int2byte(value);
    }

    /** The lowest len bytes of the value, least significant first. */
    public static byte[] little_intToByte(int value, int len) {
        byte[] bytes = new byte[len];
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }

    /**
     * CRC-16 (CCITT polynomial 0x1021, initial value 0) of the data. The check is width bytes
     * wide; 2 is the only width the app asks for.
     */
    public static int CRC16_Check(byte[] data, int width) {
        int crc = 0;
        for (byte b : data) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & ((1 << (8 * width)) - 1);
    }
}
