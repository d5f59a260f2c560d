package alrevex;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Parameters of one mask: its name and number, the layout the user chose (scale, splitters, screen
 * mode, font sizes) and its fields. mfieldvec holds the fields in tab order, hels maps key_num to
 * the field, frames maps a frame name to its frame field (ttype 10016).
 * masknum carries flag bits above its number: 0x20000000 = survey mask (hasSurvbit), and
 * 0x04000000..0x40000000 mark masks that cannot be edited.
 * elemId 1 marks the main mask (mpan.par), other values the menu mask.
 */
class mercawareMPar extends mercawarePar {
  public String maskname = "";
  public int masknum = 0;
  public String mtitle = "";
  public int cscale = 100;     // mask scale in percent
  public int horsplit = 0;
  public int versplit = 0;
  public int scrmodus = 0;
  public int c_uid = -1;       // user id, >= 0 when logged in
  public int tfsize = 12;      // font sizes of tab line, error line and mask
  public int efsize = 12;
  public int mfsize = 12;
  public boolean pwd_path = false;
  public int screennum = 0;
  public boolean mtimemod = true; // 24 hour clock
  public int mtimestep = 0;       // 0/1/2 = 15/30/60 minutes
  public String efont = "";       // error line and tab bar fonts (name, type 0 plain 1 bold 2 italic)
  public String tfont = "";
  public int eftype = 0;
  public int tftype = 0;
  public int fbcolor = 0;         // focus frame colour and type (16783 flat)
  public int fbtype = 0;
  public boolean achg = false;    // table edits are saved without asking
  public boolean tabautoedit = false;
  public boolean notooltip = false;
  public ArrayList msgs = new ArrayList(); // raw "msg" values: message windows of the mask

  public mercawareField focusedObj = null;
  public ArrayList mfieldvec = new ArrayList();
  public Hashtable hels = new Hashtable();
  public Hashtable frames = new Hashtable();

  public mercawareMPar(mercawareFrame f) {
    super(f, "mercawareMPar");
    elemId = 1;
  }

  public void setfocobj(mercawareField f) {
    focusedObj = f;
  }

  public boolean hasSurvbit() {
    return (masknum & 0x20000000) != 0;
  }

  /** Applies one mask property: "msg" (may repeat) or a public field of this class or mercawarePar. */
  public void setpar(String key, String value) {
    if ("msg".equals(key)) msgs.add(value != null ? value : "");
    else if (key != null) mercawareFPar.setField(this, key, value);
  }

  /** Adds a field: into mfieldvec and hels and, for a frame, into frames. */
  void addField(mercawareFPar p) {
    mfieldvec.add(p);
    hels.put(p.key_num, p);
    if (p.ttype == 10016 && p.frmname.length() > 0) frames.put(p.frmname, p);
  }

  /** Takes the fields lying in the frame fpar out of this mask and returns them. */
  public ArrayList cutFrameElems(mercawareFPar fpar) {
    ArrayList ret = new ArrayList();
    for (int i = mfieldvec.size() - 1; i >= 0; i--) {
      mercawareFPar p = (mercawareFPar)mfieldvec.get(i);
      if (p != fpar && p.frmname.equals(fpar.frmname)) {
        mfieldvec.remove(i);
        hels.remove(p.key_num);
        ret.add(0, p);
      }
    }
    mercawaredeb.traceln(4, "cutFrameElems frame[" + fpar.frmname + "] children=" + ret.size());
    return ret;
  }

  /**
   * Reads a mask description (see CONTRACT): string maskname | int masknum | int nprops |
   * nprops*(key,value) | int nfields | per field int nprops | nprops*(key,value).
   */
  public static mercawareMPar read(mercawareFrame frm, DataInputStream in) throws IOException {
    mercawareMPar mp = new mercawareMPar(frm);
    mercawareApplet apl = frm != null ? frm.apl : null;
    String s = (String)mercawareTypes.getStringFromIn(apl, in)[0];
    mp.maskname = s != null ? s : "";
    mp.masknum = in.readInt();
    int n = in.readInt();
    for (int i = 0; i < n; i++) {
      String key = (String)mercawareTypes.getStringFromIn(apl, in)[0];
      mp.setpar(key, (String)mercawareTypes.getStringFromIn(apl, in)[0]);
    }
    int nf = in.readInt();
    for (int f = 0; f < nf; f++) {
      mercawareFPar p = new mercawareFPar(frm, f + 1, mp);
      n = in.readInt();
      for (int i = 0; i < n; i++) {
        String key = (String)mercawareTypes.getStringFromIn(apl, in)[0];
        p.setpar(key, (String)mercawareTypes.getStringFromIn(apl, in)[0]);
      }
      p.completeRead();
      mp.addField(p);
    }
    mercawaredeb.traceln(3, "mercawareMPar read mask[" + mp.maskname + "] masknum=0x" + Integer.toHexString(mp.masknum) + " fields=" + nf);
    return mp;
  }

  public String toString() {
    return "mercawareMPar[" + maskname + "] masknum=0x" + Integer.toHexString(masknum) + " elemId=" + elemId + " fields=" + mfieldvec.size();
  }
}
