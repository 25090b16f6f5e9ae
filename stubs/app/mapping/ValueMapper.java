// Stand-in: a Play Billing/Play services internal mapping function (apply), implemented by
// app.util.Helpers. Called members only.
package app.mapping;

public interface ValueMapper {
    Object apply(Object value);
}
