/*
 * Adds Unicode directional marks and embeddings around text so it displays correctly inside a
 * paragraph of a fixed direction. wrap asks the LOCALE_LTR heuristic for the text's own direction,
 * then uses firstStrongDirection and lastStrongDirection to decide on a leading and trailing LRM
 * or RLM. Both helpers return -1 for left-to-right, 1 for right-to-left and 0 when nothing
 * decides. LTR and RTL are shared instances for the two context directions.
 */
package text;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public static final BidiFormatter LTR = new BidiFormatter(false);
    public static final BidiFormatter RTL = new BidiFormatter(true);
    public static final String LRM;
    public static final String RLM;

    static {
        DirectionalCallback locale = TextDirectionHeuristics.LOCALE_LTR;
        LRM = Character.toString('\u200e');
        RLM = Character.toString('\u200f');
    }

    public final boolean isRtl;
    /**
     * Fixed at 2, so the flag test in wrap always passes and the leading mark and the text are
     * always appended.
     */
    public final int flags = 2;
    public final DirectionalCallback heuristic;

    public BidiFormatter(boolean isRtl) {
        DirectionalCallback heuristic = TextDirectionHeuristics.LOCALE_LTR;
        this.isRtl = isRtl;
        this.heuristic = heuristic;
    }

    /**
     * For "abc", the first character is strong L at depth 0, so -1 is returned at once. An empty
     * string, or one of only digits and spaces, leaves firstNonEmptyDepth at 0 and gives 0.
     */
    public static int firstStrongDirection(CharSequence str) {
        BidiTextCursor cursor = new BidiTextCursor(str);
        cursor.index = 0;

        int result = 0;
        int firstNonEmptyDepth = 0;
        int nestDepth = 0;
        while(cursor.index < cursor.length && firstNonEmptyDepth == 0) {
            // directionality of the next code point; chars below U+0700 come from the cache
            byte bd;
            cursor.lastChar = cursor.text.charAt(cursor.index);
            if (Character.isHighSurrogate(cursor.lastChar)) {
                int codePoint = Character.codePointAt(cursor.text, cursor.index);
                cursor.index += Character.charCount(codePoint);
                bd = Character.getDirectionality(codePoint);
            }
            else {
                cursor.index++;
                char ch = cursor.lastChar;
                bd = ch < '\u0700' ? BidiTextCursor.directionCache[ch] : Character.getDirectionality(ch);
            }

            if (bd != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                if (bd != Character.DIRECTIONALITY_RIGHT_TO_LEFT && bd != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    if (bd != Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                        // Embedding and override codes open a level and record its direction, and
                        // a pop closes one. For RLE followed by "a", depth becomes 1 with result
                        // 1; then "a" sets firstNonEmptyDepth to 1, and the method returns 1.
                        switch(bd) {
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                                ++nestDepth;
                                result = -1;
                                continue;
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                                ++nestDepth;
                                result = 1;
                                continue;
                            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                                --nestDepth;
                                result = 0;
                                continue;
                            default:
                                firstNonEmptyDepth = nestDepth;
                                continue;
                        }
                    }
                }
                else if (nestDepth == 0) {
                    return 1;
                }
                else {
                    firstNonEmptyDepth = nestDepth;
                }
            }
            else if (nestDepth == 0) {
                return -1;
            }
            else {
                firstNonEmptyDepth = nestDepth;
            }
        }

        if (firstNonEmptyDepth == 0) {
            return 0;
        }

        // result is nonzero when the last explicit code seen was an opener; a pop resets it to 0,
        // which leads to the backward search below.
        if (result != 0) {
            return result;
        }

        // Walks back from where the forward scan stopped, tracking depth in reverse, until it
        // reaches the opener at the depth of the first non-empty character; that opener's
        // direction is the answer.
        while(cursor.index > 0) {
            switch (cursor.previousDirection()) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    if(firstNonEmptyDepth == nestDepth) {
                        return -1;
                    }
                    else {
                        --nestDepth;
                        continue;
                    }
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    if(firstNonEmptyDepth == nestDepth) {
                        return 1;
                    }
                    else {
                        --nestDepth;
                        continue;
                    }
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    ++nestDepth;
                    break;
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Mirror of firstStrongDirection that scans from the end. For "abc " the trailing space is
     * neutral at depth 0, then "c" is strong L at depth 0, so -1 is returned. Going backward, a
     * pop opens a level and an opener closes one; an opener returns its direction when it matches
     * the depth of the last non-empty character.
     */
    public static int lastStrongDirection(CharSequence str) {
        int result = 0;
        BidiTextCursor cursor = new BidiTextCursor(str);
        cursor.index = cursor.length;
        int nestDepth = 0;
        int lastNonEmptyDepth = 0;

        while(cursor.index > 0) {
            byte bd = cursor.previousDirection();

            if (bd != Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                if (bd != Character.DIRECTIONALITY_RIGHT_TO_LEFT && bd != Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                    if (bd != Character.DIRECTIONALITY_BOUNDARY_NEUTRAL) {
                        switch (bd) {
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                                if (lastNonEmptyDepth == nestDepth) {
                                    return -1;
                                }

                                --nestDepth;
                                break;
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                                if (lastNonEmptyDepth == nestDepth) {
                                    return 1;
                                }

                                --nestDepth;
                                break;
                            case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                                ++nestDepth;
                                break;
                            default:
                                if (lastNonEmptyDepth == 0) {
                                    lastNonEmptyDepth = nestDepth;
                                }
                        }
                    }
                }
                else if (nestDepth == 0) {
                    return 1;
                }
                else if (lastNonEmptyDepth == 0) {
                    lastNonEmptyDepth = nestDepth;
                }
            }
            else if (nestDepth == 0) {
                return -1;
            }
            else if (lastNonEmptyDepth == 0) {
                lastNonEmptyDepth = nestDepth;
            }
        }

        return result;
    }

    /**
     * Returns null for null input. With LTR and text that LOCALE_LTR judges RTL, the output is
     * LRM, U+202B, the text, U+202C, LRM. Text matching the context whose first and last strong
     * characters agree with it gets no marks and is appended unchanged.
     */
    public SpannableStringBuilder wrap(CharSequence string) {
        DirectionalCallback heuristic = TextDirectionHeuristics.LOCALE_LTR;
        if(string == null) {
            return null;
        }
        else {
            // The text direction comes from LOCALE_LTR: its analyzer's result decides, and its
            // fallback is false.
            boolean isRtl = heuristic.isRtlText(string, string.length());
            SpannableStringBuilder result = new SpannableStringBuilder();

            String mark = "";
            if((this.flags & 2) != 0) {
                boolean isHeuristicRtl;

                if(isRtl) {
                    // ANY_RTL and ANY_LTR have no analyzer, so this yields each instance's
                    // dispatching flag, which starts as true for ANY_RTL and false for ANY_LTR.
                    isHeuristicRtl = TextDirectionHeuristics.ANY_RTL.isRtlText(string, string.length());
                }
                else {
                    isHeuristicRtl = TextDirectionHeuristics.ANY_LTR.isRtlText(string, string.length());
                }

                // An RTL context gets an RLM when the text is LTR or starts with strong LTR. An
                // LTR context gets an LRM when the text is RTL or starts with strong RTL.
                mark = this.isRtl?
                        (!isHeuristicRtl || firstStrongDirection(string) == -1) ? RLM:mark:
                        ((isHeuristicRtl || firstStrongDirection(string) == 1) ? LRM:mark);

                result.append(mark);

                // Text whose direction differs from the context is enclosed in RLE or LRE (U+202B
                // or U+202A) and closed with PDF (U+202C).
                if(isRtl != this.isRtl) {
                    result.append(isRtl?'\u202b':'\u202a');
                    result.append(string);
                    result.append('\u202c');
                }
                else {
                    result.append(string);
                }
            }

            mark = "";

            boolean isHeuristicRtl;

            if(isRtl) {
                isHeuristicRtl = TextDirectionHeuristics.ANY_RTL.isRtlText(string, string.length());
            }
            else {
                isHeuristicRtl = TextDirectionHeuristics.ANY_LTR.isRtlText(string, string.length());
            }

            // The trailing mark follows the same rule using the last strong character, so what
            // follows the text is not pulled into its direction.
            mark = this.isRtl?
                    (!isHeuristicRtl || lastStrongDirection(string) == -1) ? RLM:mark:
                    ((isHeuristicRtl || lastStrongDirection(string) == 1) ? LRM:mark);

            result.append(mark);
            return result;
        }
    }
}
