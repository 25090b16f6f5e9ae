/*
 * Keeps the two hint string resource ids together in one shared array of boxed Integers.
 */
package app.notification;

import jp.taltevia.peacesigns.R;

public abstract class ResourceIds {

    public static final Integer[] hintIds = {Integer.valueOf(R.string.hint_please_select), Integer.valueOf(R.string.hint_please_indicate)};
}
