package net;

/**
 * A loading indicator of a cloud phone screen; the implementation is ui.LoadingDialog.
 */
public interface Loading {
}
