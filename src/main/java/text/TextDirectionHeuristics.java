/*
 * Four shared direction heuristics. LOCALE_LTR and LOCALE_RTL ask DirectionAnalyzer.INSTANCE and
 * fall back to false or true, while ANY_RTL and ANY_LTR have no analyzer and return their fallback
 * directly.
 */
package text;

public abstract class TextDirectionHeuristics {
    public static final DirectionalCallback LOCALE_LTR;
    public static final DirectionalCallback LOCALE_RTL;
    public static final DirectionalCallback ANY_RTL;
    public static final DirectionalCallback ANY_LTR;
    static {
        LOCALE_LTR = new DirectionalCallback(DirectionAnalyzer.INSTANCE, false);
        LOCALE_RTL = new DirectionalCallback(DirectionAnalyzer.INSTANCE, true);
        ANY_RTL = new DirectionalCallback(null, true);
        ANY_LTR = new DirectionalCallback(null, false);
    }
}
