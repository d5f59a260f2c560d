package alrevex;

/**
 * 
 * params to compare for editing cells
 */
interface mercawareColPar {
    /**
     * True when obj's column parameters match for cell editing.
     */
    public boolean equColPars (Object obj);

} // end of interface mercawareColPar
