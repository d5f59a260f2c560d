package alrevex;

/**
 * Shows an image once it is loaded; force sets it even when it seems unchanged.
 */
interface ImageOwner {
    void seticon(boolean force);
}
