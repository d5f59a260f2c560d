package alrevex;

import java.awt.AWTEvent;

/** Queued notice that the position of a submask (its field fpar) changed. */
class mercawareSubMaskPosEvent extends AWTEvent
{
  public mercawareFPar fpar;

  public mercawareSubMaskPosEvent(mercawareFPar fp)
  {
    super(fp, AWTEvent.RESERVED_ID_MAX + 1);
    fpar = fp;
  }
}
