// Stand-in: androidx.core.text.TextDirectionHeuristicsCompat.FirstStrong (a private nested class
// of androidx.core), the algorithm of text.TextDirectionHeuristics' LOCALE_* heuristics, called by
// text.DirectionalCallback. Called members only: INSTANCE and detect (checkRtl from 0): 0 when the
// first strong character is RTL, 1 when it is LTR, 2 when there is none.
package text;

public final class DirectionAnalyzer {
    public static final DirectionAnalyzer INSTANCE = new DirectionAnalyzer();

    public int detect(CharSequence cs, int count) {
        int result = 2;
        for (int i = 0; i < count && result == 2; i++) {
            switch (Character.getDirectionality(cs.charAt(i))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    result = 1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    result = 0;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
