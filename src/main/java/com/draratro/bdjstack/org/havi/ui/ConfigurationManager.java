/*
 * Keeps one screen configuration set that is shared by the graphics, video and background devices,
 * and pushes it to a native device control that is loaded by reflection. The set methods turn a
 * resolution code and a display aspect ratio into one of nine set constants. They ask the native
 * control to apply it through setNativeDevices, and only when that succeeds do they record it in
 * currentConfigSet and update the device objects through setHAViDevices. Changes reported from the
 * native side come in through deviceConfigurationChanged, which wraps them in an action that the
 * listener manager hands back to notifyDeviceConfigurationChanged on the singleton. Static helpers
 * check screen templates against candidate configurations by their pixel aspect ratio and
 * resolution. All state is static, and control and lm are set only once getInstance has built the
 * singleton.
 */
package com.draratro.bdjstack.org.havi.ui;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Dimension;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import javax.media.Controller;
import javax.media.PackageManager;

import org.bluray.system.RegisterAccess;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenConfiguration;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class ConfigurationManager {
 /**
  * The nine configuration set ids. KEEP and CHANGE variants differ only in keep-resolution mode,
  * and the two 960 sets give graphics resolution 6 while video and background stay at code 1.
  */
 private static final int CHANGE_1920 = 0;
 private static final int KEEP_1920 = 1;
 private static final int CHANGE_960 = 2;
 private static final int KEEP_960 = 3;
 private static final int CHANGE_1280 = 4;
 private static final int SD_576_16_9 = 5;
 private static final int SD_576_4_3 = 6;
 private static final int SD_480_16_9 = 7;
 private static final int SD_480_4_3 = 8;
 /**
  * Set once in the constructor from the bit with value 2 of PSR 29, and never cleared afterwards.
  */
 private static boolean isPALCapable = false;
 /**
  * The set last committed; it starts as CHANGE_1920. The set methods change it only after the
  * native control accepts, but notifyDeviceConfigurationChanged and setDefaultHAViConfiguration
  * assign it without calling the native control.
  */
 private static int currentConfigSet = CHANGE_1920;
 /**
  * Device objects registered through the setters below; they may still be null, and setHAViDevices
  * and fireConfigurationEvents skip null ones.
  */
 private static HVideoDeviceImpl videoDevice;
 private static HBackgroundDeviceImpl bgDevice;
 private static HGraphicsDeviceImpl gfxDevice;
 private static ConfigurationManager instance;
 /**
  * Created in getInstance with the singleton as its only listener; deviceConfigurationChanged does
  * nothing while it is null.
  */
 private static ListenerManager lm;
 /**
  * The native video system control; it stays null if the reflective lookup failed, and then
  * setNativeDevices returns false and the query methods return their fallback values.
  */
 private static DeviceControl control;

 /**
  * Resolves the native control before reading the player register, so control is in place before
  * any other member uses it.
  */
 private ConfigurationManager() {
  control = getDeviceControl();
  if ((RegisterAccess.getInstance().getPSR(29) & 2) != 0)
   isPALCapable = true;
 }

 /**
  * The listener manager is built after the instance exists, because the instance itself is
  * registered as the listener that later receives queued actions.
  */
 public static synchronized ConfigurationManager getInstance() {
  if (instance == null) {
   instance = new ConfigurationManager();
   lm = new ListenerManager(false, 20);
   lm.addListener(instance, CoreAppContext.systemContext);
  }
  return instance;
 }

 public boolean supportsPAL() {
  return isPALCapable;
 }

 /**
  * Reports the control's DAR, where 2 means 4:3 and 3 means 16:9 elsewhere in this class; it
  * returns -1 when no control is available.
  */
 int getDisplayAspectRatio() {
  if (control != null)
   return control.getDAR();
  return -1;
 }

 synchronized void setVideoDevice(HVideoDeviceImpl videoDevice) {
  ConfigurationManager.videoDevice = videoDevice;
 }

 synchronized void setBackgroundDevice(HBackgroundDeviceImpl bgDevice) {
  ConfigurationManager.bgDevice = bgDevice;
 }

 synchronized void setGraphicsDevice(HGraphicsDeviceImpl gfxDevice) {
  ConfigurationManager.gfxDevice = gfxDevice;
 }

 /**
  * Maps resolution codes 1, 6, 2, 5 and 4 to 1920x1080, 960x540, 1280x720, 720x480 and 720x576.
  * Any other code, including 3, falls back to 1920x1080.
  */
 static Dimension getPixelResolution(int resolution) {
  Dimension ret = new Dimension(1920, 1080);
  switch (resolution) {
   case 1 :
    ret = new Dimension(1920, 1080);
    break;
   case 6 :
    ret = new Dimension(960, 540);
    break;
   case 2 :
    ret = new Dimension(1280, 720);
    break;
   case 5 :
    ret = new Dimension(720, 480);
    break;
   case 4 :
    ret = new Dimension(720, 576);
    break;
  }
  return ret;
 }

 /**
  * Gives 1:1 when the output uses the same pixel size or the resolution is HD. For SD the result
  * depends on the DAR: resolution 5 gives 11:10 (DAR 2) or 120:99 (DAR 3), and resolution 4 gives
  * 16:15 or 64:45. For example, 4 with DAR 3 gives 64:45, while any other DAR stays at 1:1.
  */
 static Dimension getPixelAspectRatio(
  int resolution,
  int displayAspectRatio,
  boolean isOutSamePixelSize) {
  Dimension ret = new Dimension(1, 1);
  if (isOutSamePixelSize == true) {
   return ret;
  } else if (
   resolution == 1
    || resolution == 6
    || resolution == 2) {
   ret = new Dimension(1, 1);
  } else {
   // display aspect ratio: 2 = 4:3, 3 = 16:9
   if (resolution == 5) {
    if (displayAspectRatio == 2) {
     ret = new Dimension(11, 10);
    } else if (
     displayAspectRatio == 3) {
     ret = new Dimension(120, 99);
    }
   } else if (resolution == 4) {
    if (displayAspectRatio == 2) {
     ret = new Dimension(16, 15);
    } else if (
     displayAspectRatio == 3) {
     ret = new Dimension(64, 45);
    }
   }
  }
  return ret;
 }

 /**
  * Fails only for REQUIRED with a false condition or REQUIRED_NOT with a true one; PREFERRED,
  * PREFERRED_NOT and any other priority always pass.
  */
 static boolean isValidPriority(
  HScreenConfigTemplate template,
  int preferenceId,
  boolean condition) {
  boolean ret = true;
  int priority = template.getPreferencePriority(preferenceId);
  // 1: required, 5: required not
  if (priority == HScreenConfigTemplate.REQUIRED && !condition)
   ret = false;
  if (priority == HScreenConfigTemplate.REQUIRED_NOT && condition)
   ret = false;
  return ret;
 }

 /**
  * Flicker filtering and interlacing are checked against the config. Screen rectangle and pixel
  * alignment are passed as always satisfied, so REQUIRED passes for them and REQUIRED_NOT rejects
  * every config.
  */
 static boolean isValidTemplate(
  HScreenConfigTemplate template,
  HScreenConfiguration config) {
  boolean ret = true;
  if (!(isValidPriority(
   template,
   HScreenConfigTemplate.FLICKER_FILTERING,
   config.getFlickerFilter())
   && isValidPriority(
    template,
    HScreenConfigTemplate.INTERLACED_DISPLAY,
    config.getInterlaced())
   && isValidPriority(
    template,
    HScreenConfigTemplate.SCREEN_RECTANGLE,
    true)
   && isValidPriority(
    template,
    HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED,
    true)))
   ret = false;
  return ret;
 }

 /**
  * The result is parallel to configs, with index i holding the pixel aspect ratio of configs[i].
  */
 private static Dimension[] getPARConfigs(HScreenConfiguration[] configs) {
  Dimension[] ret = new Dimension[configs.length];
  for (int i = 0; i < configs.length; i++)
   ret[i] = configs[i].getPixelAspectRatio();
  return ret;
 }

 /**
  * The result is parallel to configs, with index i holding the pixel resolution of configs[i].
  */
 private static Dimension[] getResConfigs(HScreenConfiguration[] configs) {
  Dimension[] ret = new Dimension[configs.length];
  for (int i = 0; i < configs.length; i++)
   ret[i] = configs[i].getPixelResolution();
  return ret;
 }

 /**
  * PREFERRED and REQUIRED both select equal entries, and REQUIRED_NOT and PREFERRED_NOT both
  * select unequal ones; any other priority marks every entry true. ref must be non-null for the
  * first four priorities, since equals is called on it.
  */
 private static boolean[] getMatches(
  int priority,
  Dimension ref,
  Dimension[] configs) {
  boolean[] ret = new boolean[configs.length];
  if (priority == HScreenConfigTemplate.PREFERRED
   || priority == HScreenConfigTemplate.REQUIRED) {
   for (int i = 0; i < ret.length; i++) {
    ret[i] = ref.equals(configs[i]);
   }
  } else if (
   priority == HScreenConfigTemplate.REQUIRED_NOT
    || priority == HScreenConfigTemplate.PREFERRED_NOT) {
   for (int i = 0; i < ret.length; i++) {
    ret[i] = !ref.equals(configs[i]);
   }
  } else {
   for (int i = 0; i < ret.length; i++) {
    ret[i] = true;
   }
  }
  return ret;
 }

 /**
  * Index 0 of each argument is the pixel aspect ratio and index 1 is the resolution, and both
  * config arrays must be as long as confs[0]. It first keeps configs that match both. If none do,
  * it falls back to the one dimension that is required while the other is only preferred.
  * Otherwise it returns null.
  */
 private static boolean[] getMatches2(
  int[] priority,
  Dimension[] ref,
  Dimension[][] confs) {
  boolean[] ret = new boolean[confs[0].length];
  boolean[] parMatches = getMatches(priority[0], ref[0], confs[0]);
  boolean[] resMatches = getMatches(priority[1], ref[1], confs[1]);
  boolean add = false;
  for (int i = 0; i < ret.length; i++) {
   if (parMatches[i] && resMatches[i]) {
    add = true;
    ret[i] = true;
   }
  }
  // Example: PAR REQUIRED 1:1 with resolution PREFERRED 1280x720, over configs {1:1 at 1920x1080,
  // 16:15 at 720x576}. Nothing matches both, so the first fallback gives {true, false}.
  if (!add) {
   if (priority[0] == HScreenConfigTemplate.REQUIRED
    && (priority[1] == HScreenConfigTemplate.PREFERRED
     || priority[1] == HScreenConfigTemplate.PREFERRED_NOT)) {
    for (int i = 0; i < ret.length; i++) {
     ret[i] = ref[0].equals(confs[0][i]);
    }
   } else if (
    priority[0] == HScreenConfigTemplate.REQUIRED_NOT
     && priority[1] == HScreenConfigTemplate.PREFERRED) {
    for (int i = 0; i < ret.length; i++) {
     ret[i] = !ref[0].equals(confs[0][i]);
    }
   } else if (
    priority[1] == HScreenConfigTemplate.REQUIRED
     && (priority[0] == HScreenConfigTemplate.PREFERRED
      || priority[0] == HScreenConfigTemplate.PREFERRED_NOT)) {
    for (int i = 0; i < ret.length; i++) {
     ret[i] = ref[1].equals(confs[1][i]);
    }
   } else if (
    priority[1] == HScreenConfigTemplate.REQUIRED_NOT
     && priority[0] == HScreenConfigTemplate.PREFERRED) {
    for (int i = 0; i < ret.length; i++) {
     ret[i] = !ref[1].equals(confs[1][i]);
    }
   } else {
    ret = null;
   }
  }
  return ret;
 }

 /**
  * Returns null when the template cannot be satisfied. Otherwise it returns one flag per config,
  * chosen by which of the two preference values lies in the supported set.
  */
 boolean[] getConfigMatches(
  HScreenConfigTemplate template,
  HScreenConfiguration[] configs) {
  boolean[] ret = null;
  // get preferred pixel aspect ratio and resolution
  Dimension[] tempPar = new Dimension[1];
  Dimension[] tempRes = new Dimension[1];
  Dimension pref = (Dimension) template.getPreferenceObject(HScreenConfigTemplate.PIXEL_ASPECT_RATIO);
  // p and r alias tempPar and tempRes, so the writes through them fill those one-element arrays.
  Dimension[] p = tempPar;
  Dimension[] r = tempRes;
  p[0] = pref;
  pref = (Dimension) template.getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION);
  r[0] = pref;
  boolean isPARValid = isPARValid(tempPar[0]);
  boolean isResValid = isResValid(tempRes[0]);
  int parPriority = template.getPreferencePriority(HScreenConfigTemplate.PIXEL_ASPECT_RATIO);
  int resPriority = template.getPreferencePriority(HScreenConfigTemplate.PIXEL_RESOLUTION);
  // A REQUIRED preference whose value is unsupported (null included), or a REQUIRED_NOT with no
  // value, yields null before any config is examined.
  if (((parPriority == HScreenConfigTemplate.REQUIRED && !isPARValid)
   || (resPriority == HScreenConfigTemplate.REQUIRED && !isResValid))
   || ((parPriority == HScreenConfigTemplate.REQUIRED_NOT
    && tempPar[0] == null)
   || (resPriority == HScreenConfigTemplate.REQUIRED_NOT
    && tempRes[0] == null)))
   return ret;
  // A supported value with a priority outside the four handled ones still goes through getMatches,
  // which then marks every config true.
  if (isPARValid && !isResValid)
   ret = getMatches(parPriority, tempPar[0], getPARConfigs(configs));
  else if (!isPARValid && isResValid)
   ret = getMatches(resPriority, tempRes[0], getResConfigs(configs));
  else if (isPARValid && isResValid)
   ret = getMatches2(
    new int[] { parPriority, resPriority },
    new Dimension[] {
     tempPar[0],
     tempRes[0]},
    new Dimension[][] { getPARConfigs(configs), getResConfigs(configs)});
  else {
   // Neither preference holds a supported value, so no config is excluded.
   ret = new boolean[configs.length];
   for (int i = 0; i < ret.length; i++) {
    ret[i] = true;
   }
  }
  return ret;
 }

 /**
  * The five ratios that getPixelAspectRatio can produce; any other value, or null, counts as
  * unsupported.
  */
 private static boolean isPARValid(Dimension pra) {
  return (pra != null)
   && (pra.equals(new Dimension(1, 1))
    || pra.equals(new Dimension(120, 99))
    || pra.equals(new Dimension(64, 45))
    || pra.equals(new Dimension(11, 10))
    || pra.equals(new Dimension(16, 15)));
 }

 /**
  * The five sizes that getPixelResolution maps to; any other size, or null, counts as unsupported.
  */
 private static boolean isResValid(Dimension res) {
  return (res != null)
   && (res.equals(new Dimension(1920, 1080))
    || res.equals(new Dimension(1280, 720))
    || res.equals(new Dimension(720, 480))
    || res.equals(new Dimension(720, 576))
    || res.equals(new Dimension(960, 540)));
 }

 /**
  * For a given config the answer comes from that video configuration; with null it reflects
  * whether the current set is KEEP_1920 or KEEP_960.
  */
 public boolean supportsKeepResolution(HVideoConfiguration config) {
  if (config != null)
   return ((VideoConfiguration) config).supportsKeepResolution();
  if (currentConfigSet == KEEP_1920 || currentConfigSet == KEEP_960)
   return true;
  else
   return false;
 }

 /**
  * Null when there is no native control, and isAcceptedChangeConfig then allows every change.
  */
 private Dimension getInputVideoSize() {
  Dimension ret = null;
  if (control != null) {
   ret = control.getInputVideoSize();
  }
  return ret;
 }

 /**
  * Resolution defaults to code 1. Only a VideoConfiguration supplies its own keep flag; the other
  * two types use the current set's mode. Any other configuration type is refused.
  */
 boolean isAcceptedChangeConfig(HScreenConfiguration config) {
  int resolution = 1;
  boolean keepRes = supportsKeepResolution(null);
  if (config instanceof BackgroundConfiguration)
   resolution = ((BackgroundConfiguration) config).getResolution();
  else if (config instanceof VideoConfiguration) {
   resolution = ((VideoConfiguration) config).getResolution();
   keepRes = ((VideoConfiguration) config).supportsKeepResolution();
  } else if (config instanceof GraphicsConfiguration)
   resolution = ((GraphicsConfiguration) config).getResolution();
  else
   return false;
  return isAcceptedChangeConfig(resolution, keepRes);
 }

 /**
  * Restricts changes only while video is playing and the input size is known; otherwise every
  * request is accepted.
  */
 boolean isAcceptedChangeConfig(int resolution, boolean supportsKeepRes) {
  boolean ret = true;
  Dimension inRes = getInputVideoSize();
  if (isVideoPlaying() && inRes != null) {
   // Example: current CHANGE_1280 while video plays, with a request for code 1 and no keep. No
   // branch matches, because the graphics resolution of CHANGE_1280 is 2, so the result is false.
   switch (currentConfigSet) {
    case KEEP_1920 :
    case KEEP_960 :
     // Under a KEEP set, a request is accepted first if its size equals the input video size, or
     // if the input is 1920x1080 and 960x540 is requested.
     if (inRes.equals(getPixelResolution(resolution)))
      return ret;
     else if (
      inRes.equals(getPixelResolution(1))
       && resolution == 6)
      return ret;
     else if (
      currentConfigSet != CHANGE_1280 && supportsKeepRes)
      return ret;
     else if (
      (currentConfigSet == KEEP_1920 || currentConfigSet == CHANGE_1920)
       && resolution == 6)
      return ret;
     else if (
      (currentConfigSet == KEEP_960 || currentConfigSet == CHANGE_960)
       && resolution == 1)
      return ret;
     else if (
      getGraphicsResolution(currentConfigSet) == resolution
       && getKeepResolutionMode(currentConfigSet) == supportsKeepRes)
      return ret;
     else
      return false;
    // Outside KEEP sets, a request is accepted if keep is wanted from any set but CHANGE_1280, if
    // it moves between the 1920 and 960 families, or if it repeats the current graphics resolution
    // and keep mode.
    default :
     if (
      currentConfigSet != CHANGE_1280 && supportsKeepRes)
      return ret;
     else if (
      (currentConfigSet == KEEP_1920 || currentConfigSet == CHANGE_1920)
       && resolution == 6)
      return ret;
     else if (
      (currentConfigSet == KEEP_960 || currentConfigSet == CHANGE_960)
       && resolution == 1)
      return ret;
     else if (
      getGraphicsResolution(currentConfigSet) == resolution
       && getKeepResolutionMode(currentConfigSet) == supportsKeepRes)
      return ret;
     else
      return false;
   }
  }
  return ret;
 }

 /**
  * Code 1 stays in the 960 family when that family is current, so a video request does not reset
  * graphics to 1920. Code 6 is not accepted here and returns false.
  */
 synchronized boolean setVideoConfiguration(
  int resolution,
  int displayAspectRatio,
  boolean supportsKeepRes,
  HScreenRectangle rect) {
  int tempCfg;
  switch (resolution) {
   case 1 : // 1920x1080
    if (currentConfigSet == KEEP_960 || currentConfigSet == CHANGE_960) {
     if (supportsKeepRes)
      tempCfg = KEEP_960;
     else
      tempCfg = CHANGE_960;
    } else {
     if (supportsKeepRes)
      tempCfg = KEEP_1920;
     else
      tempCfg = CHANGE_1920;
    }
    break;
   case 2 : // 1280x720
    tempCfg = CHANGE_1280;
    break;
   case 5 : // 720x480
    if (displayAspectRatio == 3)
     tempCfg = SD_480_16_9;
    else
     tempCfg = SD_480_4_3;
    break;
   case 4 : // 720x576
    if (displayAspectRatio == 3)
     tempCfg = SD_576_16_9;
    else
     tempCfg = SD_576_4_3;
    break;
   default :
    return false;
  }
  // Native rejection leaves currentConfigSet and the device objects untouched; the commit and the
  // device update happen only after success.
  if (!setNativeDevices(tempCfg, rect))
   return false;
  currentConfigSet = tempCfg;
  setHAViDevices(currentConfigSet, rect);
  return true;
 }

 /**
  * Keeps the current keep mode across graphics changes. For example, KEEP_1920 with a request for
  * 6 becomes KEEP_960, while CHANGE_1280 with 6 becomes CHANGE_960.
  */
 synchronized boolean setGraphicsConfiguration(
  int resolution,
  int displayAspectRatio) {
  int tempCfg;
  switch (resolution) {
   case 1 : // 1920x1080
    tempCfg =
     (currentConfigSet == KEEP_960 || currentConfigSet == KEEP_1920)
      ? KEEP_1920
      : CHANGE_1920;
    break;
   case 6 : // 960x540
    tempCfg =
     (currentConfigSet == KEEP_1920 || currentConfigSet == KEEP_960)
      ? KEEP_960
      : CHANGE_960;
    break;
   case 2 : // 1280x720
    tempCfg = CHANGE_1280;
    break;
   case 5 : // 720x480
    if (displayAspectRatio == 3)
     tempCfg = SD_480_16_9;
    else
     tempCfg = SD_480_4_3;
    break;
   case 4 : // 720x576
    if (displayAspectRatio == 3)
     tempCfg = SD_576_16_9;
    else
     tempCfg = SD_576_4_3;
    break;
   default :
    return false;
  }
  if (!setNativeDevices(tempCfg, null))
   return false;
  currentConfigSet = tempCfg;
  setHAViDevices(currentConfigSet, null);
  return true;
 }

 /**
  * Background resolution is 1 in all four 1920 and 960 sets, so a request for 1 re-applies the
  * current set unchanged. Code 6 is refused.
  */
 synchronized boolean setBackgroundConfiguration(
  int resolution,
  int displayAspectRatio) {
  int tempCfg;
  switch (resolution) {
   case 1 : // 1920x1080
    if (currentConfigSet == KEEP_960
     || currentConfigSet == CHANGE_960
     || currentConfigSet == KEEP_1920
     || currentConfigSet == CHANGE_1920)
     tempCfg = currentConfigSet;
    else
     tempCfg = CHANGE_1920;
    break;
   case 2 : // 1280x720
    tempCfg = CHANGE_1280;
    break;
   case 5 : // 720x480
    if (displayAspectRatio == 3)
     tempCfg = SD_480_16_9;
    else
     tempCfg = SD_480_4_3;
    break;
   case 4 : // 720x576
    if (displayAspectRatio == 3)
     tempCfg = SD_576_16_9;
    else
     tempCfg = SD_576_4_3;
    break;
   default :
    return false;
  }
  if (!setNativeDevices(tempCfg, null))
   return false;
  currentConfigSet = tempCfg;
  setHAViDevices(currentConfigSet, null);
  return true;
 }

 /**
  * Unlike the other set methods, the keep mode comes only from the caller's flag and not from the
  * current set.
  */
 synchronized boolean setCoherentConfiguration(
  int resolution,
  int displayAspectRatio,
  boolean supportsKeepRes) {
  int tempCfg;
  switch (resolution) {
   case 6 : // 960x540
    if (supportsKeepRes)
     tempCfg = KEEP_960;
    else
     tempCfg = CHANGE_960;
    break;
   case 1 : // 1920x1080
    if (supportsKeepRes)
     tempCfg = KEEP_1920;
    else
     tempCfg = CHANGE_1920;
    break;
   case 2 : // 1280x720
    tempCfg = CHANGE_1280;
    break;
   case 5 : // 720x480
    if (displayAspectRatio == 3)
     tempCfg = SD_480_16_9;
    else
     tempCfg = SD_480_4_3;
    break;
   case 4 : // 720x576
    if (displayAspectRatio == 3)
     tempCfg = SD_576_16_9;
    else
     tempCfg = SD_576_4_3;
    break;
   default :
    return false;
  }
  if (!setNativeDevices(tempCfg, null))
   return false;
  currentConfigSet = tempCfg;
  setHAViDevices(currentConfigSet, null);
  return true;
 }

 /**
  * Both 960 sets report background resolution 1, and unknown set ids give -1.
  */
 private static int getBackgroundResolution(int config) {
  switch (config) {
   case CHANGE_1920 :
   case KEEP_1920 :
   case CHANGE_960 :
   case KEEP_960 :
    return 1;
   case CHANGE_1280 :
    return 2;
   case SD_576_16_9 :
   case SD_576_4_3 :
    return 4;
   case SD_480_16_9 :
   case SD_480_4_3 :
    return 5;
   default :
    return -1;
  }
 }

 /**
  * Same mapping as the background resolution: video runs at 1920x1080 in the 960 sets.
  */
 private static int getVideoResolution(int config) {
  switch (config) {
   case CHANGE_1920 :
   case KEEP_1920 :
   case CHANGE_960 :
   case KEEP_960 :
    return 1;
   case CHANGE_1280 :
    return 2;
   case SD_576_16_9 :
   case SD_576_4_3 :
    return 4;
   case SD_480_16_9 :
   case SD_480_4_3 :
    return 5;
   default :
    return -1;
  }
 }

 /**
  * The only per-device mapping that separates the 960 sets, giving 6 for them.
  */
 private static int getGraphicsResolution(int config) {
  switch (config) {
   case CHANGE_1920 :
   case KEEP_1920 :
    return 1;
   case CHANGE_960 :
   case KEEP_960 :
    return 6;
   case CHANGE_1280 :
    return 2;
   case SD_576_16_9 :
   case SD_576_4_3 :
    return 4;
   case SD_480_16_9 :
   case SD_480_4_3 :
    return 5;
   default :
    return -1;
  }
 }

 int getCurrentGraphicsResolution() {
  return getGraphicsResolution(currentConfigSet);
 }

 /**
  * Only the two SD 4:3 sets report 2, so every HD set is treated as 16:9 (3).
  */
 private static int getDisplayAspectRatio(int config) {
  switch (config) {
   case CHANGE_1920 :
   case KEEP_1920 :
   case CHANGE_960 :
   case KEEP_960 :
   case CHANGE_1280 :
   case SD_576_16_9 :
   case SD_480_16_9 :
    return 3; // 16:9
   case SD_576_4_3 :
   case SD_480_4_3 :
    return 2; // 4:3
   default :
    return -1;
  }
 }

 private static boolean getKeepResolutionMode(int config) {
  switch (config) {
   case KEEP_1920 :
   case KEEP_960 :
    return true;
   default :
    return false;
  }
 }

 /**
  * Events go out in the order graphics, video, background, and only for devices whose internal
  * configuration changed.
  */
 private void fireConfigurationEvents(
  boolean isGfxChanged,
  boolean isVideoChanged,
  boolean isBgChanged) {
  if (gfxDevice != null && isGfxChanged)
   gfxDevice.fireConfigurationEvent();
  if (videoDevice != null && isVideoChanged)
   videoDevice.fireConfigurationEvent();
  if (bgDevice != null && isBgChanged)
   bgDevice.fireConfigurationEvent();
 }

 /**
  * Every registered device is brought into line with the set before any event fires, so listeners
  * see all three devices updated. Graphics and background are then made visible. On profiles with
  * a secondary stream, picture-in-picture is playable only outside keep mode.
  */
 private void setHAViDevices(int config, HScreenRectangle rect) {
  int gfxRes = getGraphicsResolution(config);
  int aspectRatio = getDisplayAspectRatio(config);
  int videoRes = getVideoResolution(config);
  int backRes = getBackgroundResolution(config);
  boolean supportsKeep = getKeepResolutionMode(config);
  boolean isGfxChanged = false;
  boolean isVideoChanged = false;
  boolean isBgChanged = false;
  if (gfxDevice != null
   && gfxDevice.changeInternalConfiguration(gfxRes, aspectRatio))
   isGfxChanged = true;
  if (videoDevice != null
   && videoDevice.changeInternalConfiguration(
    videoRes,
    aspectRatio,
    supportsKeep,
    rect))
   isVideoChanged = true;
  if (bgDevice != null
   && bgDevice.changeInternalConfiguration(backRes, aspectRatio))
   isBgChanged = true;
  fireConfigurationEvents(isGfxChanged, isVideoChanged, isBgChanged);
  setGraphicsDeviceVisible(true);
  setBackgroundDeviceVisible(true);
  if (SysProfile.supportsSecondaryStream())
   control.setPipPlayable(!supportsKeep);
 }

 /**
  * The native control receives only the graphics resolution, aspect ratio, keep flag and
  * rectangle; video and background resolutions are derived on the HAVi side alone.
  */
 private boolean setNativeDevices(int config, HScreenRectangle rect) {
  if (control == null)
   return false;
  int gfxRes = getGraphicsResolution(config);
  boolean keepRes = getKeepResolutionMode(config);
  int aspectRatio = getDisplayAspectRatio(config);
  return control.setScreenConfiguration(
   gfxRes,
   aspectRatio,
   keepRes,
   rect);
 }

 /**
  * Each requested device must be free or already owned in the resource manager. If all three are
  * requested and all three are free, it returns false, so changing all three needs ownership of at
  * least one.
  */
 static boolean hasConfigPermission(
  boolean changeGraphics,
  boolean changeVideoConfig,
  boolean changeBgConfig) {
  ResourceManager rm = ResourceManager.getInstance();
  HGraphicsDevice gfx = null;
  HVideoDevice vid = null;
  HBackgroundDevice bgd = null;
  if (changeGraphics) {
   gfx = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
   if (!(rm.isOwner(gfx, Resource.GRAPHICS_DEVICE)
    || rm.isFree(gfx, Resource.GRAPHICS_DEVICE)))
    return false;
  }
  if (changeVideoConfig) {
   vid = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
   if (!(rm.isOwner(vid, Resource.VIDEO_DEVICE)
    || rm.isFree(vid, Resource.VIDEO_DEVICE)))
    return false;
  }
  if (changeBgConfig) {
   bgd = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
   if (!(rm.isOwner(bgd, Resource.BACKGROUND_DEVICE)
    || rm.isFree(bgd, Resource.BACKGROUND_DEVICE)))
    return false;
  }
  if (changeGraphics
   && changeVideoConfig
   && changeBgConfig
   && rm.isFree(gfx, Resource.GRAPHICS_DEVICE)
   && rm.isFree(vid, Resource.VIDEO_DEVICE)
   && rm.isFree(bgd, Resource.BACKGROUND_DEVICE))
   return false;
  return true;
 }

 /**
  * Video counts as playing when the AV decoder's client is an AbstractPlayer that is Started or
  * Prefetched. Any exception is printed and treated as not playing.
  */
 private boolean isVideoPlaying() {
  try {
   ResourceManager rm = ResourceManager.getInstance();
   Object con = rm.getClient(Resource.AV_DECODER);
   if (con instanceof AbstractPlayer) {
    Controller av = (Controller) con;
    if ((av.getState() == Controller.Started)
     || av.getState() == Controller.Prefetched) {
     return true;
    }
   }
  } catch (Exception ex) {
   ex.printStackTrace();
  }
  return false;
 }

 /**
  * Mirrors a change reported by the native side into the device objects without calling
  * setNativeDevices. An identical report is ignored. A report that changes only the rectangle
  * updates the screen area and fires a video event, but only under a KEEP set. Any other report
  * recomputes the set.
  */
 private synchronized void notifyDeviceConfigurationChanged(
  int resolution,
  int displayAspectRatio,
  HScreenRectangle rect) {
  VideoConfiguration currConf =
   (VideoConfiguration) videoDevice.getCurrentConfiguration();
  Dimension currRes = (Dimension) currConf.getConfigTemplate().getPreferenceObject(HScreenConfigTemplate.PIXEL_RESOLUTION);
  HScreenRectangle currRect = (HScreenRectangle) currConf.getConfigTemplate().getPreferenceObject(HScreenConfigTemplate.SCREEN_RECTANGLE);
  if (currRes.equals(getPixelResolution(resolution))
   && currConf.getDisplayAspectRatio() == displayAspectRatio
   && currRect.equals(rect))
   return;
  else if (
   currRes.equals(getPixelResolution(resolution))
    && currConf.getDisplayAspectRatio() == displayAspectRatio
    && !currRect.equals(rect)) {
   if ((currentConfigSet == KEEP_1920 || currentConfigSet == KEEP_960)) {
    currConf.setScreenArea(rect);
    videoDevice.fireConfigurationEvent();
    return;
   } else
    return;
  }
  // The keep mode carries over from the current set. For example, KEEP_960 with a report of code 1
  // stays KEEP_960.
  boolean keepRes =
((currentConfigSet == KEEP_1920) || (currentConfigSet == KEEP_960));
  int tempCfg;
  switch (resolution) {
   case 1 : // 1920x1080
    if (currentConfigSet == KEEP_960 || currentConfigSet == CHANGE_960) {
     if (keepRes)
      tempCfg = KEEP_960;
     else
      tempCfg = CHANGE_960;
    } else {
     if (keepRes)
      tempCfg = KEEP_1920;
     else
      tempCfg = CHANGE_1920;
    }
    break;
   case 2 : // 1280x720
    tempCfg = CHANGE_1280;
    break;
   case 5 : // 720x480
    if (displayAspectRatio == 3)
     tempCfg = SD_480_16_9;
    else
     tempCfg = SD_480_4_3;
    break;
   case 4 : // 720x576
    if (displayAspectRatio == 3)
     tempCfg = SD_576_16_9;
    else
     tempCfg = SD_576_4_3;
    break;
   // Unknown codes, and 6, leave the state unchanged.
   default :
    return;
  }
  currentConfigSet = tempCfg;
  setHAViDevices(currentConfigSet, rect);
 }

 /**
  * Reads the resolution, DAR and video rectangle back from the native control instead of taking
  * them as arguments.
  */
 private synchronized void notifyDeviceConfigurationChanged() {
  if (control == null)
   return;
  notifyDeviceConfigurationChanged(
   control.getScreenConfigurationId(),
   control.getDAR(),
   control.getVideoScreenRect());
 }

 /**
  * Wraps the values in an action for lm.call, which invokes it with the registered singleton.
  * Nothing happens before getInstance has run.
  */
 public void deviceConfigurationChanged(
  int resolution,
  int displayAspectRatio,
  HScreenRectangle rect) {
  if (lm != null) {
   lm.call(
    new DeviceConfigChangedAction(resolution, displayAspectRatio, rect));
  }
 }

 /**
  * The argument-free form queues an action that reads the current values from the native control
  * when it runs.
  */
 public void deviceConfigurationChanged() {
  if (lm != null) {
   lm.call(new DeviceConfigChangedAction2());
  }
 }

 /*
  * 
  * setDefault
  * 
  */
 public static void setDefaultHAViConfiguration(int resolution) {
  // Locks the same monitor as the synchronized instance methods. Code 3 is handled as 720x480,
  // keep mode is always off, and any unlisted code, including 1, becomes CHANGE_1920. The set is
  // committed without a native call.
  synchronized (getInstance()) {
   if (resolution == 3)
    resolution = 5;
   int tempCfg;
   switch (resolution) {
    case 6 : // 960x540
     tempCfg = CHANGE_960;
     break;
    case 2 : // 1280x720
     tempCfg = CHANGE_1280;
     break;
    case 5 : // 720x480
     if (getInstance().getDisplayAspectRatio()
      == 3)
      tempCfg = SD_480_16_9;
     else
      tempCfg = SD_480_4_3;
     break;
    case 4 : // 720x576
     if (getInstance().getDisplayAspectRatio()
      == 3)
      tempCfg = SD_576_16_9;
     else
      tempCfg = SD_576_4_3;
     break;
    default :
     tempCfg = CHANGE_1920;
     break;
   }
   currentConfigSet = tempCfg;
   getInstance().setHAViDevices(currentConfigSet, null);
  }
 }

 /**
  * Builds the class name from the first content prefix and calls its static getInstance by
  * reflection. Failures are printed and leave control null, so a later call tries again.
  */
 private static synchronized DeviceControl getDeviceControl() {
  if (control == null) {
   Vector prefixList = PackageManager.getContentPrefixList();
   String prefix = (String) prefixList.elementAt(0);
   String name = prefix + ".media.controls.VideoSystem";
   DeviceControl devCon = null;
   try {
    Class cls = Class.forName(name);
    java.lang.reflect.Method method = cls.getMethod("getInstance", null);
    devCon = (DeviceControl) method.invoke(null, null);
    control = devCon;
   } catch (ClassNotFoundException ex) {
    ex.printStackTrace();
   } catch (NoSuchMethodException ex) {
    ex.printStackTrace();
   } catch (IllegalAccessException ex) {
    ex.printStackTrace();
   } catch (InvocationTargetException ex) {
    ex.printStackTrace();
   }
  }
  return control;
 }

 /*
  * 
  * color
  * 
  */
 void setBackgroundDeviceColor(int red, int green, int blue) {
  // Silently ignored when no native control is available.
  if (control != null)
   control.setBackgroundDeviceColor(red, green, blue);
 }

 /*
  * 
  * visible
  * 
  */
 void setGraphicsDeviceVisible(boolean isVisible) {
  // Also called by setHAViDevices after every committed set, which turns the plane back on.
  if (control != null)
   control.setGraphicsDeviceVisible(isVisible);
 }

 void setBackgroundDeviceVisible(boolean isVisible) {
  if (control != null)
   control.setBackgroundDeviceVisible(isVisible);
 }

 /**
  * Carries no values; the notification it triggers queries the native control when it runs.
  */
 private static class DeviceConfigChangedAction2 implements Action {
  DeviceConfigChangedAction2() {
  }

  public void doIt(Object obj) {
   ((ConfigurationManager) obj).notifyDeviceConfigurationChanged();
  }
 }

 /**
  * Captures the reported values at the time of queuing, so later native changes do not alter what
  * this action applies.
  */
 private static class DeviceConfigChangedAction implements Action {
  private final int resolution;
  private final int displayAspectRatio;
  private final HScreenRectangle rect;

  DeviceConfigChangedAction(
   int resolution,
   int displayAspectRatio,
   HScreenRectangle rect) {
   this.resolution = resolution;
   this.displayAspectRatio = displayAspectRatio;
   this.rect = rect;
  }

  public void doIt(Object obj) {
   ((ConfigurationManager) obj).notifyDeviceConfigurationChanged(
    resolution,
    displayAspectRatio,
    rect);
  }
 }
}
