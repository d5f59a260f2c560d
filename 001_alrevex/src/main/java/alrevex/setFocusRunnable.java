package alrevex;

/** Puts the focus into a field later on the event thread, if the field is still on the mask. */
class setFocusRunnable implements Runnable
{
  mercawareField field;

  public setFocusRunnable(mercawareField f)
  {
    field = f;
  }

  public void run()
  {
    if (field != null && field.par != null && field.getParent() != null)
      field.setFocusIntern();
  }
}
