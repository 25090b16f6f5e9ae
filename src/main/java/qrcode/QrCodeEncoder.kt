/*
 * Fills a QR symbol's modules for one mask. The error-correction tables are built once from
 * zxing's Version data and indexed [level][version - 1], and multiply gives GF(256) products for
 * Reed-Solomon work. applyMask writes codewords, mask and format bits into a square BooleanArray
 * and rewrites every module from the template on each call, so the same arrays can be reused for
 * masks 0 to 7 in turn. eccLevel must be set before that call, since only it picks the format
 * bits.
 */
package qrcode

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Version

/**
 * The QR code settings QrView encodes with (error correction level 0 L, 1 M, 2 Q, 3 H; version
 * 1-40; mask 0-7), the standard's capacity tables, and the step that fills the symbol: codewords
 * placed in the zig-zag order, the mask applied and the format bits drawn.
 */
class QrCodeEncoder {
    /**
     * Index 0 to 3 into levels and formatBits; the default 1 is M.
     */
    var eccLevel: Int = 1
    var version: Int = -1
    var mask: Int = -1

    companion object {
        /**
         * Same order as eccLevel, so eccLevel indexes every table below directly.
         */
        private val levels = arrayOf(ErrorCorrectionLevel.L, ErrorCorrectionLevel.M, ErrorCorrectionLevel.Q, ErrorCorrectionLevel.H)

        /** Format-bit value of each level (L 1, M 0, Q 3, H 2). */
        private val formatBits = intArrayOf(1, 0, 3, 2)

        /** Error correction blocks, per level and version - 1 (the standard's table, as zxing holds it). */
        val blockCounts: Array<IntArray> = Array(4) { e ->
            IntArray(40) { v -> Version.getVersionForNumber(v + 1).getECBlocksForLevel(levels[e]).numBlocks }
        }

        /** Error correction codewords of each block, per level and version - 1. */
        val eccCodewordsPerBlock: Array<IntArray> = Array(4) { e ->
            IntArray(40) { v -> Version.getVersionForNumber(v + 1).getECBlocksForLevel(levels[e]).ecCodewordsPerBlock }
        }

        /** Data bytes a symbol holds, per level and version - 1. */
        val dataCapacities: Array<IntArray> = Array(4) { e ->
            IntArray(40) { v ->
                val version = Version.getVersionForNumber(v + 1)
                // Example: version 1 has 26 codewords; level M uses 10 of them for error
                // correction, which leaves 16 data bytes, and level L leaves 19.
                version.totalCodewords - version.getECBlocksForLevel(levels[e]).totalECCodewords
            }
        }

        /** The pad bytes that fill the data capacity, alternately. */
        val padBytes: ByteArray = byteArrayOf(0xEC.toByte(), 0x11)

        /** Product of two field elements of GF(2^8) modulo x^8 + x^4 + x^3 + x^2 + 1 (0x11D). */
        fun multiply(x: Int, y: Int): Int {
            // A carry-less product taken over y's bits from the most significant down; x and y
            // must lie in 0..255 for the result to stay in a byte.
            var z = 0
            for (i in 7 downTo 0) {
                // Doubles z and, when its top bit overflows, XORs with 0x11D to reduce it.
                // Example: in multiply(2, 128), z doubles from 2 up to 128, and the last doubling
                // gives 256 XOR 0x11D = 0x1D.
                z = (z shl 1) xor ((z ushr 7) * 0x11D)
                // Adds x whenever bit i of y is set.
                z = z xor (((y ushr i) and 1) * x)
            }
            return z
        }
    }

    /**
     * Fills modules (size x size, row by row) from scratch: the function patterns of template (bit
     * 1 dark, bit 2 reserved), the codewords in the zig-zag order over the free modules, the mask
     * over the free modules, and the 15 format bits of this level and mask.
     */
    fun applyMask(codewords: ByteArray, modules: BooleanArray, mask: Int, template: ByteArray) {
        // Side length from the module count; for example, 441 modules give 21.
        val size = Math.sqrt(modules.size.toDouble()).toInt()
        for (index in modules.indices) {
            // Every module starts from template bit 1, so the function patterns are drawn and a
            // previous call's codewords and mask are wiped out.
            modules[index] = (template[index].toInt() and 1) != 0
        }
        // Counts the codeword bits placed so far, across all codewords.
        var bit = 0
        var right = size - 1
        while (right >= 1) {
            // Column 6 holds the vertical timing pattern, so the pair that would include it moves
            // one column left: after (8, 7) come (5, 4), then (3, 2) and (1, 0).
            if (right == 6) right = 5
            for (vert in 0 until size) {
                for (j in 0..1) {
                    val x = right - j
                    // Pairs alternate direction, starting upward at the right edge. For size 21,
                    // right 20 gives (21 and 2) = 0, so the pair runs upward from row 20; right 18
                    // gives (19 and 2) = 2, so it runs downward.
                    val upward = ((right + 1) and 2) == 0
                    val y = if (upward) size - 1 - vert else vert
                    val index = y * size + x
                    // Reserved modules (template bit 2) take no bit. Once every codeword bit is
                    // placed, the free modules left over keep their template value.
                    if ((template[index].toInt() and 2) == 0 && bit < codewords.size * 8) {
                        // Bits go most significant first; for example, bit 10 is codewords[1]
                        // shifted right by 5, its 0x20 bit.
                        modules[index] = ((codewords[bit ushr 3].toInt() ushr (7 - (bit and 7))) and 1) != 0
                        bit++
                    }
                }
            }
            right -= 2
        }
        for (y in 0 until size) {
            for (x in 0 until size) {
                val index = y * size + x
                // Only free modules are masked; the function patterns and the format area stay as
                // drawn.
                if ((template[index].toInt() and 2) != 0) continue
                // The mask parameter picks the pattern, and any value above 6 gives pattern 7.
                // Example: mask 4 at x 4, y 3 gives (1 + 1) % 2 = 0, so that module is inverted.
                val invert = when (mask) {
                    0 -> (x + y) % 2 == 0
                    1 -> y % 2 == 0
                    2 -> x % 3 == 0
                    3 -> (x + y) % 3 == 0
                    4 -> (x / 3 + y / 2) % 2 == 0
                    5 -> x * y % 2 + x * y % 3 == 0
                    6 -> (x * y % 2 + x * y % 3) % 2 == 0
                    else -> ((x + y) % 2 + x * y % 3) % 2 == 0
                }
                if (invert) modules[index] = !modules[index]
            }
        }
        // Five bits: the level's two format bits above the three mask bits; for example, H (2)
        // with mask 5 gives binary 10101, which is 21.
        val data = (formatBits[eccLevel] shl 3) or mask
        var rem = data
        // Ten rounds of polynomial division by 0x537 leave the 10-bit remainder of the data
        // shifted up by ten places.
        for (i in 0 until 10) {
            rem = (rem shl 1) xor ((rem ushr 9) * 0x537)
        }
        // Data and remainder make 15 bits, which are XORed with the fixed 0x5412; for M (0) with
        // mask 0 both parts are 0, so the bits are 0x5412 itself.
        val bits = ((data shl 10) or rem) xor 0x5412
        // Takes the column first, then the row, and writes bit i of bits.
        fun set(x: Int, y: Int, i: Int) {
            modules[y * size + x] = ((bits ushr i) and 1) != 0
        }
        // First copy, around the top-left finder: bits 0 to 5 run down column 8, bits 6 to 8 bend
        // round the corner while skipping timing row 6, and bits 9 to 14 run leftward along row 8
        // from column 5.
        for (i in 0..5) set(8, i, i)
        set(8, 7, 6)
        set(8, 8, 7)
        set(7, 8, 8)
        for (i in 9 until 15) set(14 - i, 8, i)
        // Second copy: bits 0 to 7 run leftward from the right edge along row 8, and bits 8 to 14
        // run down column 8 from row size - 7 to the bottom.
        for (i in 0 until 8) set(size - 1 - i, 8, i)
        for (i in 8 until 15) set(8, size - 15 + i, i)
        // The module at column 8, row size - 8 is always dark, whatever the level and mask.
        modules[(size - 8) * size + 8] = true
    }
}
