/*
 * Encodes bytes to standard Base64 characters and decodes them back, using the usual 64-symbol
 * alphabet with '=' as padding. encode always emits full 4-character groups and pads a short final
 * group. decode skips every character missing from decodeTable, which includes '=', whitespace and
 * anything above 255. It works out the output length from the valid characters that remain, then
 * rebuilds bytes from 6-bit groups. The static block fills decodeTable before either method is
 * used.
 */
package com.tellelor.sdk.data.utils;

public class Base64Kit {
    private static char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    private static byte[] decodeTable = new byte[256];
    public Base64Kit() {
    }

    public static char[] encode(byte[] binaryData) {
        // Each started group of 3 bytes yields 4 characters; for 5 bytes, (5 + 2) / 3 * 4 = 8.
        char[] encodedData = new char[(binaryData.length + 2) / 3 * 4];
        int dataIndex = 0;
        int encodedIndex = 0;

        while (dataIndex < binaryData.length) {
            // Up to three bytes are packed into a 24-bit buffer, and missing bytes stay zero. For
            // the single byte 'M' (0x4D), the result is "TQ==".
            int buffer = (binaryData[dataIndex] & 0xff) << 8;
            boolean hasSecond = false;
            boolean hasThird = false;
            if (dataIndex + 1 < binaryData.length) {
                buffer |= binaryData[dataIndex + 1] & 0xff;
                hasSecond = true;
            }
            buffer <<= 8;
            if (dataIndex + 2 < binaryData.length) {
                buffer |= binaryData[dataIndex + 2] & 0xff;
                hasThird = true;
            }
            // index 64 is the '=' padding character
            encodedData[encodedIndex + 3] = alphabet[hasThird ? buffer & 0x3f : 64];
            buffer >>= 6;
            encodedData[encodedIndex + 2] = alphabet[hasSecond ? buffer & 0x3f : 64];
            buffer >>= 6;
            encodedData[encodedIndex + 1] = alphabet[buffer & 0x3f];
            encodedData[encodedIndex] = alphabet[buffer >> 6 & 0x3f];
            dataIndex += 3;
            encodedIndex += 4;
        }

        return encodedData;
    }

    public static byte[] decode(char[] encodedData) {
        // Counts only the characters that map to a 6-bit value, so padding and stray characters do
        // not affect the length.
        int numberQuadruple = encodedData.length;
        for (int i = 0; i < encodedData.length; i++) {
            if (encodedData[i] > 255 || decodeTable[encodedData[i]] < 0) {
                --numberQuadruple;
            }
        }
        // Every 4 valid characters give 3 bytes, a leftover 3 gives 2 bytes and a leftover 2 gives
        // 1 byte. For "TQ==", 2 valid characters give 1 byte.
        int lengthDataBits = (numberQuadruple / 4) * 3;
        int fewerThan24bits = numberQuadruple % 4;
        if (fewerThan24bits == 3) {
            lengthDataBits += 2;
        }
        if (fewerThan24bits == 2) {
            lengthDataBits++;
        }

        byte[] decodedData = new byte[lengthDataBits];

        int buffer = 0;
        int buf_len = 0;
        int j = 0;
        for (char cc : encodedData) {
            byte value;
            if (cc > 255) {
                value = -1;
            } else {
                value = decodeTable[cc];
            }

            if (value < 0) {
                continue;
            }

            // Each valid character adds 6 bits, and a byte is emitted once 8 are available. For
            // "TQ": 19, then (19 << 6) | 16 = 1232 with 12 bits; 1232 >> 4 = 77, which is 'M'.
            buf_len += 6;
            buffer <<= 6;
            buffer |= value;

            if (buf_len >= 8 /*one octet available*/) {
                buf_len -= 8;

                decodedData[j] = (byte) ((buffer >> buf_len) & 0xff);
                ++j;
            }
        }

        // Checks that the bytes emitted match the length computed above.
        if (j != decodedData.length) {
            throw new Error("Miscalculated data length (wrote " + j + " instead of " + decodedData.length + ")");
        }
        return decodedData;
    }

    static {
        // Every entry starts at -1 so that any character not set below is skipped by decode.
        int i;
        for (i = 0; i < 256; ++i) {
            decodeTable[i] = -1;
        }

        for (i = 65; i <= 90; ++i) {
            decodeTable[i] = (byte) (i - 65);
        }

        for (i = 97; i <= 122; ++i) {
            decodeTable[i] = (byte) (26 + i - 97);
        }

        for (i = 48; i <= 57; ++i) {
            decodeTable[i] = (byte) (52 + i - 48);
        }

        decodeTable[43] = 62;
        decodeTable[47] = 63;
    }
}
