/*
 * Pairs a piece of text with its QR mode; the mode, together with the version range, fixes how
 * many bits its character count takes.
 */
package qrcode

/**
 * One run of QR code data: its text and its mode (1 numeric, 2 alphanumeric, 4 byte, 8 kanji).
 */
class DataSegment(val text: String, val mode: Int) {
    /**
     * Example: byte mode (4) in version 12 takes the middle entry, 16 bits; numeric mode (1) in
     * version 5 takes the first, 10 bits.
     */
    companion object {
        /** Bits of the character count per mode, for versions 1-9, 10-26 and 27-40. */
        val charCountBits: Map<Int, Triple<Int, Int, Int>> = mapOf(
            1 to Triple(10, 12, 14),
            2 to Triple(9, 11, 13),
            4 to Triple(8, 16, 16),
            8 to Triple(8, 10, 12)
        )
    }
}
