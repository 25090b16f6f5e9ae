/* Stand-in for a library-internal value type named by app.callbacks.CommonHelpers (a library copy). */
package values;

public class ValueObject {
}
