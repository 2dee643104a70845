/*
 * Stand-in for the speaker maker's control SDK (can't be had): the ID3v2 tag of the song the
 * speaker plays, with its file name and its picture (APIC) frame.
 */
package com.jieli.bluetoothcontrol;

public class ID3v2Info {
    public String mFileName;
    /** The APIC frame as the speaker sent it, or null. */
    public byte[] mInfoBuf;
    public ApicInfo mApicInfo = new ApicInfo();

    public void setApicFrameBuf(byte[] buf) {
        mInfoBuf = buf;
    }

    /** The picture of an APIC frame. */
    public static class ApicInfo {
        public byte[] mPictureData;

        /**
         * Takes the picture bytes out of an APIC frame: an optional 10-byte frame header
         * ("APIC", size, flags), then text encoding, MIME type (ends with 0), picture type and
         * description (ends with 0, or 0 0 for the UTF-16 encodings 1 and 2), then the picture.
         */
        public void setBuf(byte[] buf) {
            mPictureData = null;
            int i = buf.length >= 10 && buf[0] == 'A' && buf[1] == 'P' && buf[2] == 'I' && buf[3] == 'C' ? 10 : 0;
            if (i >= buf.length) {
                return;
            }
            boolean wide = buf[i] == 1 || buf[i] == 2;
            i = skipText(buf, i + 1, false) + 1;
            i = skipText(buf, i, wide);
            if (i <= buf.length) {
                mPictureData = new byte[buf.length - i];
                System.arraycopy(buf, i, mPictureData, 0, mPictureData.length);
            }
        }

        /** The index after the text that starts at from and its terminator. */
        private static int skipText(byte[] buf, int from, boolean wide) {
            int step = wide ? 2 : 1;
            int i = from;
            while (i + step <= buf.length && (buf[i] != 0 || (wide && buf[i + 1] != 0))) {
                i += step;
            }
            return i + step;
        }
    }
}
