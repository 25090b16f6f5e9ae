package app.common;

/**
 * A marker that app.dialog.DialogBuilderHolder implements (its toString prints what it holds);
 * nothing calls it through this type, so it has no members.
 */
public interface Printable {
}
