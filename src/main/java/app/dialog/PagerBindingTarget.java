package app.dialog;

/**
 * Marks the question pager binding that the page-change callback (CompositeCallback kind 0) reads
 * its view model from.
 */
public interface PagerBindingTarget {
}
