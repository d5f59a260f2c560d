package alrevex;

/**
 * A component that releases its listeners and references when its field is destroyed.
 */
interface Destructor {
    void destruct();
}
