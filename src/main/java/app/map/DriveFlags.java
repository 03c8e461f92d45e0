/*
 * Holds an immutable set of 34 boolean and numeric settings and derives DEFAULT from one base
 * instance through four chained copy() calls. copy() rebuilds an instance field by field from a
 * mask: where a field's bit is set it keeps the original value, and where the bit is clear it
 * substitutes a fixed value, or for zoomSlew the number passed in. Every instance field is final,
 * so changing a setting means building a new instance. equals, hashCode and toString each cover
 * all 34 fields.
 */
package app.map;

/**
 * Feature switches and tuning values. DEFAULT is derived from a base set
 * through repeated calls to copy().
 */
public final class DriveFlags {
  public static final DriveFlagsCompanion Companion = new DriveFlagsCompanion();

  /**
   * constConst through idleWait are always copied by copy(), so only the constructor can set these
   * ten switches.
   */
  public final boolean constCoast;
  public final boolean trustedFreeze;
  public final boolean puckSpring;
  public final boolean arrowSpring;
  public final boolean turnBetween;
  public final boolean rateCap;
  public final boolean pathAgree;
  public final boolean roadProject;
  public final boolean lookTime;
  public final boolean idleWait;
  /**
   * camRigid through camSettle are selected by changeMask bits 10 to 20 (1024 up to 1048576), in
   * declaration order. When a bit is clear, copy() sets that switch to true.
   */
  public final boolean camRigid;
  public final boolean camPathBearing;
  public final boolean camTracker;
  public final boolean zoomQuant;
  public final boolean roadChain;
  public final boolean gotoPath;
  public final boolean standHold;
  public final boolean arrowUp;
  public final boolean gyroHold;
  public final boolean gapHold;
  public final boolean camSettle;
  /**
   * Always copied, so mask bit 21 is never read.
   */
  public final double camLeanMaxDeg;
  /**
   * Mask bit 22 (4194304): a clear bit gives 0.0.
   */
  public final double camLeanGyroDeg;
  /**
   * Mask bit 23 (8388608): a clear bit gives 0.5.
   */
  public final double camTau;
  /**
   * Mask bit 24 (16777216): a clear bit gives copy()'s zoomLead argument, not a fixed constant.
   */
  public final double zoomSlew;
  /**
   * Mask bit 25 (33554432): a clear bit gives 2000.
   */
  public final long zoomHoldMs;
  /**
   * Always copied, so mask bit 26 is never read.
   */
  public final double zoomHyst;
  /**
   * Mask bit 27 (134217728): a clear bit gives 2.5.
   */
  public final double zoomLead;
  /**
   * Mask bit 28 (268435456): a clear bit gives 0. The base instance uses Long.MAX_VALUE.
   */
  public final long zoomHoldSameMs;
  /**
   * routeCoast uses bit 29, headCont uses bit 30, and crawlGyro uses the sign bit
   * (Integer.MIN_VALUE). Each becomes true when its bit is clear.
   */
  public final boolean routeCoast;
  public final boolean headCont;
  public final boolean crawlGyro;
  /**
   * camFF uses changeMask2 value 1 and frmLog uses value 2, continuing the bit numbering past 31.
   */
  public final boolean camFF;
  public final boolean frmLog;
  /**
   * Trace of copy(). The base has its first ten switches true and the rest false. Pass one clears
   * bits 10 to 20 and 22 to 25: camRigid through camSettle become true, camLeanGyroDeg becomes
   * 0.0, camTau 0.5, zoomSlew 0.4 and zoomHoldMs 2000. Pass two clears bits 24, 27 and 28:
   * zoomSlew becomes 0.8, zoomLead 2.5 and zoomHoldSameMs 0. Pass three clears bit 29, setting
   * routeCoast true; bit 24 stays set, so zoomSlew keeps 0.8. Pass four uses mask 0x3FFFFFFF and
   * mask2 0, setting headCont, crawlGyro, camFF and frmLog true. The result has every switch true.
   */
  public static final DriveFlags DEFAULT = copy(copy(copy(copy(new DriveFlags(true, true, true, true, true, true, true, true, true, true,
          false, false, false, false, false, false, false, false, false, false,
          false, 12.0, 12.0, 0.35, 0.5, 4000L, 0.2, 0.0, Long.MAX_VALUE,
          false, false, false, false, false), 0.4, -65010689, 3), 0.8, -419430401, 3), 0.0,
          -536870913, 3), 0.0, 1073741823, 0);

  /**
   * Stores every argument as given, with no range checks. Parameter position k (counting from 0)
   * matches copy()'s changeMask bit k, and positions 32 and 33 match changeMask2 bits 0 and 1.
   */
  public DriveFlags(boolean constCoast, boolean trustedFreeze, boolean puckSpring, boolean arrowSpring, boolean turnBetween, boolean rateCap, boolean pathAgree, boolean roadProject, boolean lookTime, boolean idleWait, boolean camRigid, boolean camPathBearing, boolean camTracker, boolean zoomQuant, boolean roadChain, boolean gotoPath, boolean standHold, boolean arrowUp, boolean gyroHold, boolean gapHold, boolean camSettle, double camLeanMaxDeg, double camLeanGyroDeg, double camTau, double zoomSlew, long zoomHoldMs, double zoomHyst, double zoomLead, long zoomHoldSameMs, boolean routeCoast, boolean headCont, boolean crawlGyro, boolean camFF, boolean frmLog) {
    this.constCoast = constCoast;
    this.trustedFreeze = trustedFreeze;
    this.puckSpring = puckSpring;
    this.arrowSpring = arrowSpring;
    this.turnBetween = turnBetween;
    this.rateCap = rateCap;
    this.pathAgree = pathAgree;
    this.roadProject = roadProject;
    this.lookTime = lookTime;
    this.idleWait = idleWait;
    this.camRigid = camRigid;
    this.camPathBearing = camPathBearing;
    this.camTracker = camTracker;
    this.zoomQuant = zoomQuant;
    this.roadChain = roadChain;
    this.gotoPath = gotoPath;
    this.standHold = standHold;
    this.arrowUp = arrowUp;
    this.gyroHold = gyroHold;
    this.gapHold = gapHold;
    this.camSettle = camSettle;
    this.camLeanMaxDeg = camLeanMaxDeg;
    this.camLeanGyroDeg = camLeanGyroDeg;
    this.camTau = camTau;
    this.zoomSlew = zoomSlew;
    this.zoomHoldMs = zoomHoldMs;
    this.zoomHyst = zoomHyst;
    this.zoomLead = zoomLead;
    this.zoomHoldSameMs = zoomHoldSameMs;
    this.routeCoast = routeCoast;
    this.headCont = headCont;
    this.crawlGyro = crawlGyro;
    this.camFF = camFF;
    this.frmLog = frmLog;
  }

  /**
   * Copies original. A field whose bit is clear in changeMask (or changeMask2 for
   * the last two) takes a fixed replacement value; zoomSlew takes zoomLead. The first
   * ten switches, camLeanMaxDeg and zoomHyst are always copied.
   */
  public static DriveFlags copy(DriveFlags original, double zoomLead, int changeMask, int changeMask2) {
    // Each ternary keeps the original value when its bit is set. For example, changeMask -1 with
    // changeMask2 3 returns an equal copy. changeMask 0 with changeMask2 0 makes every selectable
    // switch true and sets the numbers to 0.0, 0.5, the zoomLead argument, 2000, 2.5 and 0. Bits 0
    // to 9, 21 and 26 of changeMask, and bits above 1 of changeMask2, are not read.
    return new DriveFlags(
            original.constCoast,
            original.trustedFreeze,
            original.puckSpring,
            original.arrowSpring,
            original.turnBetween,
            original.rateCap,
            original.pathAgree,
            original.roadProject,
            original.lookTime,
            original.idleWait,
            ((changeMask & 1024) != 0) ? original.camRigid : true,
            ((changeMask & 2048) != 0) ? original.camPathBearing : true,
            ((changeMask & 4096) != 0) ? original.camTracker : true,
            ((changeMask & 8192) != 0) ? original.zoomQuant : true,
            ((changeMask & 16384) != 0) ? original.roadChain : true,
            ((changeMask & 32768) != 0) ? original.gotoPath : true,
            ((changeMask & 65536) != 0) ? original.standHold : true,
            ((changeMask & 131072) != 0) ? original.arrowUp : true,
            ((changeMask & 262144) != 0) ? original.gyroHold : true,
            ((changeMask & 524288) != 0) ? original.gapHold : true,
            ((changeMask & 1048576) != 0) ? original.camSettle : true,
            original.camLeanMaxDeg,
            ((changeMask & 4194304) != 0) ? original.camLeanGyroDeg : 0.0,
            ((changeMask & 8388608) != 0) ? original.camTau : 0.5,
            ((changeMask & 16777216) != 0) ? original.zoomSlew : zoomLead,
            ((changeMask & 33554432) != 0) ? original.zoomHoldMs : 2000L,
            original.zoomHyst,
            ((changeMask & 134217728) != 0) ? original.zoomLead : 2.5,
            ((changeMask & 268435456) != 0) ? original.zoomHoldSameMs : 0L,
            ((changeMask & 536870912) != 0) ? original.routeCoast : true,
            ((changeMask & 1073741824) != 0) ? original.headCont : true,
            ((changeMask & Integer.MIN_VALUE) != 0) ? original.crawlGyro : true,
            ((changeMask2 & 1) != 0) ? original.camFF : true,
            ((changeMask2 & 2) != 0) ? original.frmLog : true);
  }

  public final boolean getConstCoast() {
    return this.constCoast;
  }

  /**
   * Holds whatever copy() received as its zoomLead argument whenever bit 24 was clear. In DEFAULT
   * this is 0.8.
   */
  public final double getZoomSlew() {
    return this.zoomSlew;
  }

  /**
   * Returns the same field as getZoomRepeatHoldMs(), which is 0 in DEFAULT.
   */
  public final long getZoomHoldSameMs() {
    return this.zoomHoldSameMs;
  }

  public final boolean getHeadCont() {
    return this.headCont;
  }

  public final boolean getIdleWait() {
    return this.idleWait;
  }

  public final boolean getRoadChain() {
    return this.roadChain;
  }

  public final boolean getGotoPath() {
    return this.gotoPath;
  }

  public final boolean getStandHold() {
    return this.standHold;
  }

  public final boolean getGyroHold() {
    return this.gyroHold;
  }

  public final boolean getCamSettle() {
    return this.camSettle;
  }

  /**
   * copy() never changes this value, so it stays at the base instance's 12.0 in DEFAULT.
   */
  public final double getCamLeanMaxDeg() {
    return this.camLeanMaxDeg;
  }

  public final double getCamLeanGyroDeg() {
    return this.camLeanGyroDeg;
  }

  public final boolean getCamFF() {
    return this.camFF;
  }

  public final boolean getArrowSpring() {
    return this.arrowSpring;
  }

  public final boolean getArrowUp() {
    return this.arrowUp;
  }

  public final boolean getCamPathBearing() {
    return this.camPathBearing;
  }

  public final boolean getCamRigid() {
    return this.camRigid;
  }

  public final double getCamTau() {
    return this.camTau;
  }

  public final boolean getCamTracker() {
    return this.camTracker;
  }

  public final boolean getCrawlGyro() {
    return this.crawlGyro;
  }

  public final boolean getGapHold() {
    return this.gapHold;
  }

  public final boolean getLookTime() {
    return this.lookTime;
  }

  public final boolean getPathAgree() {
    return this.pathAgree;
  }

  public final boolean getPuckSpring() {
    return this.puckSpring;
  }

  public final boolean getRateCap() {
    return this.rateCap;
  }

  public final boolean getRoadProject() {
    return this.roadProject;
  }

  public final boolean getRouteCoast() {
    return this.routeCoast;
  }

  public final boolean getTrustedFreeze() {
    return this.trustedFreeze;
  }

  public final boolean getTurnBetween() {
    return this.turnBetween;
  }

  /**
   * 2000 in DEFAULT, because the first pass cleared bit 25.
   */
  public final long getZoomHoldMs() {
    return this.zoomHoldMs;
  }

  /**
   * copy() never changes this value, so DEFAULT keeps the base instance's 0.2.
   */
  public final double getZoomHyst() {
    return this.zoomHyst;
  }

  /**
   * This is the zoomLead field, 2.5 in DEFAULT. It is separate from copy()'s zoomLead parameter,
   * which feeds zoomSlew.
   */
  public final double getZoomLead() {
    return this.zoomLead;
  }

  public final boolean getZoomQuant() {
    return this.zoomQuant;
  }

  /** The hold before a zoom step that repeats the last one's direction: zoomHoldSameMs. */
  public final long getZoomRepeatHoldMs() {
    return this.zoomHoldSameMs;
  }

  /**
   * Compares all 34 fields. Doubles go through Double.compare, so NaN equals NaN and 0.0 differs
   * from -0.0, which keeps equals consistent with Double.hashCode in hashCode().
   */
  public boolean equals(Object other) {
    return this == other
      || (other instanceof DriveFlags
      && this.constCoast == ((DriveFlags) (other)).constCoast
      && this.trustedFreeze == ((DriveFlags) (other)).trustedFreeze
      && this.puckSpring == ((DriveFlags) (other)).puckSpring
      && this.arrowSpring == ((DriveFlags) (other)).arrowSpring
      && this.turnBetween == ((DriveFlags) (other)).turnBetween
      && this.rateCap == ((DriveFlags) (other)).rateCap
      && this.pathAgree == ((DriveFlags) (other)).pathAgree
      && this.roadProject == ((DriveFlags) (other)).roadProject
      && this.lookTime == ((DriveFlags) (other)).lookTime
      && this.idleWait == ((DriveFlags) (other)).idleWait
      && this.camRigid == ((DriveFlags) (other)).camRigid
      && this.camPathBearing == ((DriveFlags) (other)).camPathBearing
      && this.camTracker == ((DriveFlags) (other)).camTracker
      && this.zoomQuant == ((DriveFlags) (other)).zoomQuant
      && this.roadChain == ((DriveFlags) (other)).roadChain
      && this.gotoPath == ((DriveFlags) (other)).gotoPath
      && this.standHold == ((DriveFlags) (other)).standHold
      && this.arrowUp == ((DriveFlags) (other)).arrowUp
      && this.gyroHold == ((DriveFlags) (other)).gyroHold
      && this.gapHold == ((DriveFlags) (other)).gapHold
      && this.camSettle == ((DriveFlags) (other)).camSettle
      && Double.compare(this.camLeanMaxDeg, ((DriveFlags) (other)).camLeanMaxDeg) == 0
      && Double.compare(this.camLeanGyroDeg, ((DriveFlags) (other)).camLeanGyroDeg) == 0
      && Double.compare(this.camTau, ((DriveFlags) (other)).camTau) == 0
      && Double.compare(this.zoomSlew, ((DriveFlags) (other)).zoomSlew) == 0
      && this.zoomHoldMs == ((DriveFlags) (other)).zoomHoldMs
      && Double.compare(this.zoomHyst, ((DriveFlags) (other)).zoomHyst) == 0
      && Double.compare(this.zoomLead, ((DriveFlags) (other)).zoomLead) == 0
      && this.zoomHoldSameMs == ((DriveFlags) (other)).zoomHoldSameMs
      && this.routeCoast == ((DriveFlags) (other)).routeCoast
      && this.headCont == ((DriveFlags) (other)).headCont
      && this.crawlGyro == ((DriveFlags) (other)).crawlGyro
      && this.camFF == ((DriveFlags) (other)).camFF
      && this.frmLog == ((DriveFlags) (other)).frmLog);
  }

  /**
   * Folds the same 34 fields in constructor order using multiplier 31, and int overflow simply
   * wraps. A field added to equals must also be added here so that equal instances still hash
   * alike.
   */
  public int hashCode() {
    int result = Boolean.hashCode(this.constCoast);
    result = result * 31 + Boolean.hashCode(this.trustedFreeze);
    result = result * 31 + Boolean.hashCode(this.puckSpring);
    result = result * 31 + Boolean.hashCode(this.arrowSpring);
    result = result * 31 + Boolean.hashCode(this.turnBetween);
    result = result * 31 + Boolean.hashCode(this.rateCap);
    result = result * 31 + Boolean.hashCode(this.pathAgree);
    result = result * 31 + Boolean.hashCode(this.roadProject);
    result = result * 31 + Boolean.hashCode(this.lookTime);
    result = result * 31 + Boolean.hashCode(this.idleWait);
    result = result * 31 + Boolean.hashCode(this.camRigid);
    result = result * 31 + Boolean.hashCode(this.camPathBearing);
    result = result * 31 + Boolean.hashCode(this.camTracker);
    result = result * 31 + Boolean.hashCode(this.zoomQuant);
    result = result * 31 + Boolean.hashCode(this.roadChain);
    result = result * 31 + Boolean.hashCode(this.gotoPath);
    result = result * 31 + Boolean.hashCode(this.standHold);
    result = result * 31 + Boolean.hashCode(this.arrowUp);
    result = result * 31 + Boolean.hashCode(this.gyroHold);
    result = result * 31 + Boolean.hashCode(this.gapHold);
    result = result * 31 + Boolean.hashCode(this.camSettle);
    result = result * 31 + Double.hashCode(this.camLeanMaxDeg);
    result = result * 31 + Double.hashCode(this.camLeanGyroDeg);
    result = result * 31 + Double.hashCode(this.camTau);
    result = result * 31 + Double.hashCode(this.zoomSlew);
    result = result * 31 + Long.hashCode(this.zoomHoldMs);
    result = result * 31 + Double.hashCode(this.zoomHyst);
    result = result * 31 + Double.hashCode(this.zoomLead);
    result = result * 31 + Long.hashCode(this.zoomHoldSameMs);
    result = result * 31 + Boolean.hashCode(this.routeCoast);
    result = result * 31 + Boolean.hashCode(this.headCont);
    result = result * 31 + Boolean.hashCode(this.crawlGyro);
    result = result * 31 + Boolean.hashCode(this.camFF);
    result = result * 31 + Boolean.hashCode(this.frmLog);
    return result;
  }

  /**
   * Prints the fields as Flags(name=value, ...) in constructor order using default string
   * conversion. For DEFAULT this gives, for example, zoomHoldSameMs=0 and zoomSlew=0.8.
   */
  public String toString() {
    return "Flags(constCoast=" + this.constCoast + ", trustedFreeze=" + this.trustedFreeze
      + ", puckSpring=" + this.puckSpring + ", arrowSpring=" + this.arrowSpring
      + ", turnBetween=" + this.turnBetween + ", rateCap=" + this.rateCap
      + ", pathAgree=" + this.pathAgree + ", roadProject=" + this.roadProject
      + ", lookTime=" + this.lookTime + ", idleWait=" + this.idleWait
      + ", camRigid=" + this.camRigid + ", camPathBearing=" + this.camPathBearing
      + ", camTracker=" + this.camTracker + ", zoomQuant=" + this.zoomQuant
      + ", roadChain=" + this.roadChain + ", gotoPath=" + this.gotoPath
      + ", standHold=" + this.standHold + ", arrowUp=" + this.arrowUp
      + ", gyroHold=" + this.gyroHold + ", gapHold=" + this.gapHold
      + ", camSettle=" + this.camSettle + ", camLeanMaxDeg=" + this.camLeanMaxDeg
      + ", camLeanGyroDeg=" + this.camLeanGyroDeg + ", camTau=" + this.camTau
      + ", zoomSlew=" + this.zoomSlew + ", zoomHoldMs=" + this.zoomHoldMs
      + ", zoomHyst=" + this.zoomHyst + ", zoomLead=" + this.zoomLead
      + ", zoomHoldSameMs=" + this.zoomHoldSameMs + ", routeCoast=" + this.routeCoast
      + ", headCont=" + this.headCont + ", crawlGyro=" + this.crawlGyro
      + ", camFF=" + this.camFF + ", frmLog=" + this.frmLog + ")";
  }
}
