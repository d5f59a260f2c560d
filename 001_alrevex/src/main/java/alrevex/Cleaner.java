package alrevex;

/**
 * A component whose contents can be cleared without destroying it.
 */
interface Cleaner {
    void clear();
}
