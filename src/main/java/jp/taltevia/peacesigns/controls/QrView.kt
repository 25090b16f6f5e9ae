/*
 * Custom view that turns its barCode text into a QR module grid on the first draw and paints it as
 * a centred square of black cells on a white background. `init` reads barCode, eccLevel and mode
 * from XML attributes. `onDraw` then builds the matrix in one pass: it picks the smallest version
 * that fits, writes the segment bits into a DialogBuilderHolder, pads them, adds Reed-Solomon
 * codewords with interleaving, lays out the function patterns and picks the mask with the lowest
 * penalty. The grid is cached in qrBody and qrSize and reused on later draws, and `onMeasure`
 * keeps the view square.
 */
package jp.taltevia.peacesigns.controls

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.View
import app.dialog.DialogBuilderHolder
import qrcode.DataSegment
import qrcode.QrCodeEncoder
import jp.taltevia.peacesigns.R
import java.util.Arrays
import kotlin.math.min

class QrView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    /**
     * Row-major grid of modules, with true meaning dark. It stays null until an encode completes,
     * and once set it is never cleared, so later changes to barCode, eccLevel or mode are not
     * redrawn.
     */
    var qrBody : BooleanArray?
    var qrSize : Int
    /**
     * An empty value makes onDraw paint only the white background.
     */
    var barCode : String = ""
    /**
     * Row index into QrCodeEncoder's capacity, block-count and ECC tables, so it must be a valid
     * index for all of them.
     */
    var eccLevel : Int = 1
    /**
     * Mode indicator written for the single segment: 1 numeric, 2 alphanumeric, 4 UTF-8 bytes,
     * while 8 throws UnsupportedOperationException during encoding.
     */
    var mode : Int = 4

    init {
        qrBody = null
        qrSize = 0
        barCode = ""
        // Each attribute is read only when present, so the property initialisers above remain the
        // defaults.
        val array = context.obtainStyledAttributes(
            attrs,
            R.styleable.QrView, 0, 0)
        if (array.hasValue(R.styleable.QrView_barCode)) {
            barCode = array.getString(R.styleable.QrView_barCode)!!
        }
        if (array.hasValue(R.styleable.QrView_eccLevel)) {
            eccLevel = array.getInteger(R.styleable.QrView_eccLevel, 1)
        }
        if (array.hasValue(R.styleable.QrView_mode)) {
            mode = array.getInteger(R.styleable.QrView_mode, 4)
        }
        // The TypedArray must be recycled once its values have been read.
        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val rect = Rect(0,0,this.width,this.height)
        val paint = Paint(0)
        paint.color = 0xFFFFFFFF.toInt()
        paint.style = Paint.Style.FILL
        paint.alpha = 0xff
        // Clears the whole view to opaque white on every draw, before any early return.
        canvas.drawRect(rect, paint)
        if (barCode=="") {
            return
        }
        if (qrBody==null){
            val encoder = QrCodeEncoder()
            encoder.eccLevel = eccLevel
            // -1 for version and mask asks the code below to choose them automatically.
            encoder.version = -1
            encoder.mask = -1
            val segments = ArrayList<DataSegment>()
            segments.add(DataSegment(barCode, mode))
            var version = encoder.version
            val capacities = QrCodeEncoder.dataCapacities

            // smallest version whose data capacity holds the segments
            if (version <= 0) {
                var dataBits = 0
                var smallHeaderBits = 0
                var mediumHeaderBits = 0
                var largeHeaderBits = 0
                for (segment in segments) {
                    val segmentMode = segment.mode
                    val text = segment.text
                    // Payload bit count of one segment. Numeric packs 3 digits into 10 bits and a
                    // leftover of 1 or 2 digits into 4 or 7 bits, so "12345" gives 10 + 7 = 17.
                    // Alphanumeric packs pairs into 11 bits plus 6 for an odd last character, and
                    // byte mode uses 8 bits per UTF-8 byte.
                    val bits = when (segmentMode) {
                        1 -> {
                            val rest = text.length % 3
                            rest * 3 + text.length / 3 * 10 + (if (rest > 0) 1 else 0)
                        }
                        2 -> (text.length and 1) * 6 + (text.length shr 1) * 11
                        4 -> text.toByteArray(Charsets.UTF_8).size * 8
                        else -> 0
                    }
                    // each segment starts with its 4-bit mode indicator
                    dataBits += 4 + bits
                    // The triple holds the character-count field widths for versions 1–9, 10–26
                    // and 27–40. `!!` throws if charCountBits has no entry for the mode.
                    val countBits = DataSegment.charCountBits[segmentMode]!!
                    smallHeaderBits += countBits.first
                    mediumHeaderBits += countBits.second
                    largeHeaderBits += countBits.third
                }
                val capacity = capacities[eccLevel]
                var index = 0
                // Index is version minus 1, and the index bounds 9 and 26 match the version bounds
                // 10 and 27 used for countBits below.
                while (index < 40) {
                    val requiredBits = when {
                        index < 9 -> dataBits + smallHeaderBits
                        index < 26 -> dataBits + mediumHeaderBits
                        else -> dataBits + largeHeaderBits
                    }
                    // Capacity entries are in bytes, so shl 3 turns them into bits before
                    // comparing.
                    if (requiredBits < (capacity[index] shl 3)) {
                        break
                    }
                    index++
                }
                // Text too long for version 40 draws no code: the view stays blank.
                if (index >= 40) {
                    return
                }
                // Converts the zero-based index back to a version in 1–40.
                version = index + 1
            }
            encoder.version = version

            // mode indicator, character count and payload of every segment
            val buffer = DialogBuilderHolder()
            buffer.bitLength = 0
            buffer.data = ByteArray(1024)
            val alphanumeric = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ \$%*+-./:"
            for (segment in segments) {
                val segmentMode = segment.mode
                val counts = DataSegment.charCountBits
                // The width of the count field grows with the version band, which must match the
                // widths assumed while sizing above.
                val countBits = when {
                    version >= 27 -> counts[segmentMode]!!.third
                    version >= 10 -> counts[segmentMode]!!.second
                    else -> counts[segmentMode]!!.first
                }
                buffer.writeBits(segmentMode, 4)
                val text = segment.text
                // a byte segment counts its UTF-8 bytes
                val count = if (segmentMode == 4) text.toByteArray(Charsets.UTF_8).size else text.length
                buffer.writeBits(count, countBits)
                when (segmentMode) {
                    1 -> {
                        val length = text.length
                        // Digits are consumed 3 at a time. The remaining length selects 4, 7 or 10
                        // bits, so "1234" writes 123 in 10 bits and then 4 in 4 bits.
                        for (pos in 0 until length step 3) {
                            when (length - pos) {
                                1 -> buffer.writeBits(text[pos] - '0', 4)
                                2 -> buffer.writeBits((text[pos] - '0') * 10 + (text[pos + 1] - '0'), 7)
                                else -> buffer.writeBits(
                                    (text[pos] - '0') * 100 + (text[pos + 1] - '0') * 10 + (text[pos + 2] - '0'), 10)
                            }
                        }
                    }
                    2 -> {
                        val length = text.length
                        for (pos in 0 until length step 2) {
                            if (length - pos == 1) {
                                // Each character's index in the alphanumeric table is its value. A
                                // pair is written as first*45+second in 11 bits, so "AB" gives
                                // 10*45+11 = 461.
                                buffer.writeBits(alphanumeric.indexOf(text[pos]), 6)
                            } else {
                                buffer.writeBits(
                                    alphanumeric.indexOf(text[pos]) * 45 + alphanumeric.indexOf(text[pos + 1]), 11)
                            }
                        }
                    }
                    4 -> {
                        val bytes = text.toByteArray(Charsets.UTF_8)
                        for (b in bytes) {
                            buffer.writeByte(b)
                        }
                    }
                    8 -> throw UnsupportedOperationException()
                }
            }

            // terminator, byte alignment and pad bytes
            val capacityBytes = capacities[eccLevel][version - 1]
            val usedBits = buffer.bitLength
            // Padding applies only while the stream is shorter than the version's data capacity.
            if (usedBits ushr 3 < capacityBytes) {
                val freeBits = (capacityBytes shl 3) - usedBits
                // Terminator of up to four zero bits, shortened when fewer bits remain.
                buffer.writeBits(0, if (freeBits < 4) freeBits else 4)
                if (freeBits > 4) {
                    val partialBits = buffer.bitLength % 8
                    if (partialBits > 0) {
                        buffer.writeBits(0, 8 - partialBits)
                    }
                    // Fills the remaining whole bytes by alternating padBytes[0] and padBytes[1],
                    // starting with index 0.
                    val padCount = capacityBytes - (buffer.bitLength ushr 3)
                    for (k in 0 until padCount) {
                        buffer.writeByte(QrCodeEncoder.padBytes[k and 1])
                    }
                }
            }
            // Rounds the bit count up to whole bytes, so 17 bits give 3 bytes.
            val dataLength = (buffer.bitLength + 7) ushr 3
            val data = ByteArray(dataLength)
            System.arraycopy(buffer.data as ByteArray, 0, data, 0, dataLength)

            // Reed-Solomon error correction and block interleaving
            val versionIndex = version - 1
            val numBlocks = QrCodeEncoder.blockCounts[eccLevel][versionIndex]
            val eccLength = QrCodeEncoder.eccCodewordsPerBlock[eccLevel][versionIndex]
            // Counts modules left for data and ECC after the function patterns. Version 1 gives
            // (16+128)*1+64 = 208 modules, or 26 codewords. From version 2 on, the alignment
            // patterns are subtracted, and from version 7 on, 36 version-information modules are
            // also subtracted.
            var rawModules = (version * 16 + 128) * version + 64
            if (version >= 2) {
                val numAlign = version / 7 + 2
                rawModules -= (numAlign * 25 - 10) * numAlign - 55
                if (version >= 7) {
                    rawModules -= 36
                }
            }
            val rawCodewords = rawModules / 8
            // Codewords that don't divide evenly go to the last blocks. Each of those blocks holds
            // one more data byte than the first shortBlocks blocks.
            val shortBlocks = numBlocks - rawCodewords % numBlocks
            val shortBlockLength = rawCodewords / numBlocks - eccLength
            var root = 1
            if (eccLength < 1 || eccLength > 255) {
                throw IllegalArgumentException("degree")
            }
            // Generator coefficients are stored highest-degree first without the leading 1. Each
            // of the eccLength rounds multiplies the polynomial by a factor built from root using
            // QrCodeEncoder.multiply, then doubles root the same way.
            val generator = ByteArray(eccLength)
            val lastEcc = eccLength - 1
            generator[lastEcc] = 1
            for (k in 0 until eccLength) {
                for (j in 0 until eccLength) {
                    generator[j] = (QrCodeEncoder.multiply(generator[j].toInt() and 0xff, root) and 0xff).toByte()
                    if (j + 1 < eccLength) {
                        generator[j] = (generator[j].toInt() xor generator[j + 1].toInt()).toByte()
                    }
                }
                root = QrCodeEncoder.multiply(root, 2)
            }
            val result = ByteArray(rawCodewords)
            val eccOffset = rawCodewords - eccLength * numBlocks
            var offset = 0
            for (block in 0 until numBlocks) {
                // Short blocks take shortBlockLength data bytes and the later blocks take one
                // more, read consecutively from data.
                val blockData = Arrays.copyOfRange(data, offset, (if (block < shortBlocks) 0 else 1) + shortBlockLength + offset)
                offset += blockData.size
                for (k in blockData.indices) {
                    // Interleaves data by position: byte k of every block sits together. The extra
                    // last byte of each long block follows all shortBlockLength*numBlocks shared
                    // positions, in block order.
                    result[if (k < shortBlockLength) k * numBlocks + block else shortBlockLength * numBlocks + block - shortBlocks] =
                        blockData[k]
                }
                val remainder = ByteArray(eccLength)
                // Polynomial division of the block by the generator. For each data byte, the
                // remainder shifts left one place and has the generator, scaled by the leading
                // term, xored in; what is left is the block's ECC.
                for (b in blockData) {
                    val factor = (b.toInt() and 0xff) xor remainder[0].toInt()
                    System.arraycopy(remainder, 1, remainder, 0, lastEcc)
                    remainder[lastEcc] = 0
                    for (j in 0 until eccLength) {
                        remainder[j] = (remainder[j].toInt() xor
                                (QrCodeEncoder.multiply(generator[j].toInt() and 0xff, factor) and 0xff)).toByte()
                    }
                }
                for (j in 0 until eccLength) {
                    // ECC bytes are interleaved the same way after all data bytes, starting at
                    // eccOffset.
                    result[j * numBlocks + block + eccOffset] = remainder[j]
                }
            }

            // function patterns: bit 1 is the module colour, bit 2 marks reserved modules
            val sizeBase = version * 4
            val size = sizeBase + 17
            val lastIndex = sizeBase + 16
            val moduleCount = size * size
            val template = ByteArray(moduleCount)
            // Reserves the format-information strips: column 8 and row 8 beside the top-left
            // finder, column 8 at the bottom and row 8 at the right.
            for (k in 0 until 8) {
                template[k * size + 8] = 2
                val row8 = size * 8
                template[row8 + k] = 2
                template[(lastIndex - k) * size + 8] = 2
                template[row8 + lastIndex - k] = 2
            }
            template[size * 8 + 8] = 2
            for (k in 0 until size) {
                // Even positions become dark and reserved (3) and odd positions light and reserved
                // (2), along row 6 and column 6.
                val timing = (((k and 1) xor 1) or 2).toByte()
                template[size * 6 + k] = timing
                template[k * size + 6] = timing
            }
            // Light separators: column 7 and row 7 around the top-left finder, column 7 at the
            // bottom, and column size-8 and row size-8 next to the other two finders.
            for (k in 0 until 8) {
                val row = k * size
                template[row + 7] = 2
                val row7 = size * 7
                template[row7 + k] = 2
                template[(lastIndex - k) * size + 7] = 2
                template[row + lastIndex - 7] = 2
                template[row7 + lastIndex - k] = 2
                template[(sizeBase + 9) * size + k] = 2
            }
            val far = sizeBase + 13
            // Centres as (x, y) pairs: the top-left, top-right and bottom-left corners, each 3
            // modules in from the edges.
            val finders = arrayOf(Pair(3, 3), Pair(far, 3), Pair(3, far))
            for (center in finders) {
                for (dy in -3..3) {
                    for (dx in -3..3) {
                        val rowStart = (center.second + dy) * size
                        // The outer ring and the inner 3x3 are dark, and the ring between them is
                        // light, all reserved.
                        template[center.first + rowStart + dx] = (if (dy >= -1 && dy <= 1 && dx >= -1 && dx <= 1 ||
                            dy == -3 || dy == 3 || dx == -3 || dx == 3) 3 else 2).toByte()
                    }
                }
            }
            if (version > 1) {
                val alignBase = version / 7
                val numAlign = alignBase + 2
                val positions = IntArray(numAlign)
                // Spacing between alignment centres. Version 2 gives numAlign 2 and step
                // (8+4+1)/2*2 = 12, so the centres are at 6 and 18. Version 32 uses 26 directly
                // instead of the formula.
                val step = if (version == 32) {
                    26
                } else {
                    val twice = numAlign * 2
                    (sizeBase + twice + 1) / (twice - 2) * 2
                }
                positions[0] = 6
                var position = sizeBase + 10
                val lastAlign = alignBase + 1
                // Positions are filled from the far edge at size-7 inwards by step, and index 0 is
                // fixed at 6.
                for (k in lastAlign downTo 1) {
                    positions[k] = position
                    position -= step
                }
                for (a in 0 until numAlign) {
                    val x = positions[a]
                    for (b in 0 until numAlign) {
                        // Skips the three centre combinations that would overlap the finders at
                        // the top-left, bottom-left and top-right.
                        if ((a != 0 || b != 0) && (a != 0 || b != lastAlign) && (a != lastAlign || b != 0)) {
                            val y = positions[b]
                            for (dy in -2..2) {
                                for (dx in -2..2) {
                                    // Dark border and dark centre with a light ring between them,
                                    // all reserved.
                                    template[(y + dy) * size + x + dx] = (if (dy != -2 && dy != 2 && dx != -2 &&
                                        dx != 2 && (dy != 0 || dx != 0)) 2 else 3).toByte()
                                }
                            }
                        }
                    }
                }
            }
            if (version >= 7) {
                var rem = version
                for (k in 0 until 12) {
                    rem = ((rem ushr 11) * 7973) xor (rem shl 1)
                }
                val bits = (version shl 12) or rem
                for (k in 0 until 18) {
                    // Bit k goes to row k/3 and column size-11+k%3, a 6-by-3 block near the
                    // top-right, and to its transpose near the bottom-left.
                    val a = k % 3 + (sizeBase + 6)
                    val b = k / 3
                    val bit = ((((bits ushr k) and 1) or 2) and 0xff).toByte()
                    template[b * size + a] = bit
                    template[a * size + b] = bit
                }
            }

            // side equals size again, recovered from the module count.
            val side = Math.sqrt(moduleCount.toDouble()).toInt()
            val total = side * side
            val modules = BooleanArray(total)
            for (row in 0 until side) {
                for (col in 0 until side) {
                    val index = row * side + col
                    // Modules start from the colour bit of the template only, and the codewords go
                    // in through applyMask.
                    modules[index] = (template[index].toInt() and 1) != 0
                }
            }

            // choose the mask with the lowest penalty
            val presetMask = encoder.mask
            if (presetMask == -1) {
                var bestPenalty = Int.MAX_VALUE
                var bestMask = 0
                // Each of the 8 masks is applied and scored. The lowest total wins, and because
                // the comparison is strict, ties keep the lower mask index.
                for (maskIndex in 0..7) {
                    encoder.applyMask(result, modules, maskIndex, template)
                    val dimension = Math.sqrt(total.toDouble()).toInt()
                    var penalty = 0
                    for (row in 0 until dimension) {
                        for (col in 0 until dimension - 6) {
                            val index = row * dimension + col
                            // Adds 40 for each 7-module window matching a finder's dark/light
                            // sequence (1:1:3:1:1); the column scan below uses the same rule.
                            if (modules[index] && !modules[index + 1] && modules[index + 2] && modules[index + 3] &&
                                modules[index + 4] && !modules[index + 5] && modules[index + 6]) {
                                penalty += 40
                            }
                        }
                    }
                    for (col in 0 until dimension) {
                        for (row in 0 until dimension - 6) {
                            if (modules[row * dimension + col] && !modules[(row + 1) * dimension + col] &&
                                modules[(row + 2) * dimension + col] && modules[(row + 3) * dimension + col] &&
                                modules[(row + 4) * dimension + col] && !modules[(row + 5) * dimension + col] &&
                                modules[(row + 6) * dimension + col]) {
                                penalty += 40
                            }
                        }
                    }
                    for (row in 0 until dimension) {
                        val rowStart = row * dimension
                        var col = 0
                        // A run starts only while col < dimension-6. run counts the same-coloured
                        // modules after the first, so a run of 7 gives run 6 and adds 4.
                        while (col < dimension - 6) {
                            val color = modules[rowStart + col]
                            col++
                            var run = 0
                            while (col < dimension && color == modules[rowStart + col]) {
                                col++
                                run++
                            }
                            if (run > 5) {
                                penalty += run - 2
                            }
                        }
                    }
                    for (col in 0 until dimension) {
                        var row = 0
                        while (row < dimension - 6) {
                            val color = modules[row * dimension + col]
                            row++
                            var run = 0
                            while (row < dimension && color == modules[row * dimension + col]) {
                                row++
                                run++
                            }
                            if (run > 5) {
                                penalty += run - 2
                            }
                        }
                    }
                    // Adds 3 for every 2x2 block of one colour, counting overlapping blocks
                    // separately.
                    for (row in 0 until dimension - 1) {
                        for (col in 0 until dimension - 1) {
                            val index = row * dimension + col
                            val color = modules[index]
                            if (color == modules[index + 1]) {
                                val below = (row + 1) * dimension + col
                                if (color == modules[below] && color == modules[below + 1]) {
                                    penalty += 3
                                }
                            }
                        }
                    }
                    var darkCount = 0
                    for (index in 0 until total) {
                        if (modules[index]) {
                            darkCount++
                        }
                    }
                    // Dark-balance term. For a 21x21 grid with 220 dark modules, |4400-4410| = 10,
                    // and (10+440)/441 - 1 = 0, so nothing is added. With 265 dark, (890+440)/441
                    // - 1 = 2, which adds 20.
                    val score = ((Math.abs(darkCount * 20 - total * 10) + total - 1) / total - 1) * 10 + penalty
                    if (score < bestPenalty) {
                        bestMask = maskIndex
                        bestPenalty = score
                    }
                }
                encoder.mask = bestMask
            }
            // A preset mask of 7 skips this final applyMask call.
            if (presetMask != 7) {
                encoder.applyMask(result, modules, encoder.mask, template)
            }
            // Builds a string of 0s and 1s for the whole grid and writes it to the debug log.
            val builder = StringBuilder("  \r\n")
            for (index in 0 until total) {
                builder.append(if (modules[index]) '1' else '0')
            }
            Log.d("result", builder.toString())
            qrBody = modules
            qrSize = Math.sqrt(total.toDouble()).toInt()
        }
        qrBody?.let {body ->
            val w = rect.width()
            val h = rect.height()
            val basicWidth = min(w,h)
            val size = qrSize
            // Integer cell size, so any leftover pixels become an even margin. A 310-pixel view
            // with 25 modules gets 12-pixel cells covering 300 pixels, starting 5 pixels in.
            val cellSize = basicWidth / size
            val elementWidth = cellSize *size
            val startX = (w - elementWidth) / 2
            val startY = (h - elementWidth) / 2
            paint.color = 0xFF000000.toInt()

            val r = Rect(startX, startY, startX + cellSize, startY + cellSize)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    if (body[size * y + x]) {
                        canvas.drawRect(r, paint)
                    }
                    // One rect is reused, moved a cell to the right after each module and then
                    // back to the row start and down one cell.
                    r.offset(cellSize,0)
                }
                r.offset(-elementWidth,cellSize)
            }
        }
    }

    /**
     * Both dimensions are set to the smaller of the two spec sizes, so the view is always square
     * and never larger than either bound.
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val widthMeasureSpec = widthSpec
        val heightMeasureSpec = heightSpec
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val rectSize = min(width, height)
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(rectSize, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(rectSize, MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(rectSize, rectSize)
    }

}
