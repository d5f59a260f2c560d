package alrevex;

import java.util.ArrayList;

/**
 * The columns of a table: Column or, in edit tables, mercawareFPar elements. maskNummer names the
 * table's sub mask; it keys the saved table settings and is sent back with column changes.
 */
class Header extends ArrayList {
  public int maskNummer = 0;
}
