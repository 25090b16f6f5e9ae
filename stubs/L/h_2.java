// Stand-in: an unidentified library info record whose count (c) and enabled flag (d) are read by
// app.action.AppUtils (getCount, isEnabled). Called members only.
package L;

public class h_2 {
    public int c;
    public boolean d;
}
