/*
 * Holds one fixed set of camera exposure readings as nullable Doubles, filled either from a
 * camera2 TotalCaptureResult or from tags read through ExifInterface. Both constructors convert
 * raw values with CameraValueConverter.dispatch, and the ExifInterface path also combines aperture
 * and f-number through ArgsCodec.dispatch. Twenty getters and toString reach their value through
 * the static dispatch method, whose switch picks a case from the caller's key and offset
 * constants. On the way, the accessors rewrite two static ints shared by every instance, so those
 * ints depend on the order of all earlier accessor calls across the class. The last eight getters
 * read their fields directly.
 */
package com.jallelor.sdk.core.camera;

import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;

import androidx.exifinterface.media.ExifInterface;

import com.jallelor.sdk.core.util.ArgsCodec;

public final class ExifData {
   // Opaque-predicate state updated by the accessor implementations below.
   private static int guardState;
   /**
    * guardState starts at 0 and guardSeed at 1. Every update adds a positive constant to one of
    * them and takes the remainder by 128, so both stay within 0 to 127. Because the sum is never
    * negative, the remainder keeps the sum's parity.
    */
   private static int guardSeed = 1;
   /**
    * All 28 fields are final, nullable Doubles, so each constructor must assign every one of them.
    * The capture-result constructor sets 21 of them to null and fills only aperture, f-number,
    * ISO, exposure time, focal length, subject distance and exposure bias.
    */
   private final Double apertureValue;
   private final Double fNumber;
   private final Double iso;
   private final Double exposureTime;
   private final Double focalLength;
   private final Double brightness;
   private final Double subjectDistance;
   private final Double exposureBias;
   private final Double subjectArea;
   private final Double meteringMode;
   private final Double colorSpace;
   private final Double sensingMethod;
   private final Double componentsConfiguration;
   private final Double saturation;
   private final Double contrast;
   private final Double gainControl;
   private final Double whiteBalance;
   private final Double subjectDistanceRange;
   private final Double maxApertureValue;
   private final Double spatialFrequencyResponse;
   // The tags the face analysis reports beside the ones above.
   private final Double exposureMode;
   /**
    * This field and the ones below it are filled only by the ExifInterface constructor. Their
    * getters read them without going through dispatch.
    */
   private final Double exposureProgram;
   private final Double flash;
   private final Double sceneType;
   private final Double lightSource;
   private final Double sensitivityType;
   private final Double digitalZoomRatio;
   private final Double sharpness;

   /**
    * Reads a finished camera2 capture result. Any value the result lacks, and any field for which
    * no key is read here, ends up null.
    */
   public ExifData(TotalCaptureResult captureResult) {
      // Aperture, focal length and focus distance use one key pair with the converter, while
      // sensitivity and exposure compensation use another. The last argument is the current time
      // in milliseconds truncated to an int.
      this.apertureValue = (Double)CameraValueConverter.dispatch(new Object[]{captureResult.get(CaptureResult.LENS_APERTURE)}, -972256894, 972256897, (int)System.currentTimeMillis());
      // fNumber reuses the aperture result, so getApertureValue and getFNumber return the same
      // value for this source.
      this.fNumber = this.apertureValue;
      Number sensitivity = (Integer)captureResult.get(CaptureResult.SENSOR_SENSITIVITY);
      // A missing or zero sensitivity gives null rather than a converted 0, so a consumer never
      // sees ISO 0 from this path.
      this.iso = sensitivity != null && sensitivity.intValue() != 0 ? (Double)CameraValueConverter.dispatch(new Object[]{sensitivity}, 2041695099, -2041695099, (int)System.currentTimeMillis()) : null;
      Number exposureTimeVal = (Long)captureResult.get(CaptureResult.SENSOR_EXPOSURE_TIME);
      // SENSOR_EXPOSURE_TIME is in nanoseconds, and dividing by 1e9 gives seconds; for example,
      // 33,333,333 ns becomes about 0.0333 s. A null or 0 reading gives null.
      this.exposureTime = exposureTimeVal != null && exposureTimeVal.longValue() != 0L ? Double.valueOf(exposureTimeVal.longValue() / 1.0E9D) : null;
      this.focalLength = (Double)CameraValueConverter.dispatch(new Object[]{captureResult.get(CaptureResult.LENS_FOCAL_LENGTH)}, -972256894, 972256897, (int)System.currentTimeMillis());
      // No capture-result key is read for brightness or for any later field, so they are assigned
      // null explicitly to satisfy the final fields.
      this.brightness = null;
      this.subjectDistance = (Double)CameraValueConverter.dispatch(new Object[]{captureResult.get(CaptureResult.LENS_FOCUS_DISTANCE)}, -972256894, 972256897, (int)System.currentTimeMillis());
      this.exposureBias = (Double)CameraValueConverter.dispatch(new Object[]{captureResult.get(CaptureResult.CONTROL_AE_EXPOSURE_COMPENSATION)}, 2041695099, -2041695099, (int)System.currentTimeMillis());
      this.subjectArea = null;
      this.meteringMode = null;
      this.colorSpace = null;
      this.sensingMethod = null;
      this.componentsConfiguration = null;
      this.saturation = null;
      this.contrast = null;
      this.gainControl = null;
      this.whiteBalance = null;
      this.subjectDistanceRange = null;
      this.maxApertureValue = null;
      this.spatialFrequencyResponse = null;
      this.exposureMode = null;
      this.exposureProgram = null;
      this.flash = null;
      this.sceneType = null;
      this.lightSource = null;
      this.sensitivityType = null;
      this.digitalZoomRatio = null;
      this.sharpness = null;
   }

   /**
    * Reads each tag by its EXIF name through getAttribute, which returns a String or null when the
    * tag is absent. Each string is passed to the converter with one shared key pair.
    */
   public ExifData(ExifInterface exif) {
      // Aperture and f-number are each derived from both parsed tags.
      Double parsedAperture = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ApertureValue")}, -624792279, 624792280, (int)System.currentTimeMillis());
      Double parsedFNumber = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("FNumber")}, -624792279, 624792280, (int)System.currentTimeMillis());
      // The two ArgsCodec calls differ only in argument order: apertureValue passes the
      // ApertureValue result first, while fNumber below passes the FNumber result first.
      this.apertureValue = (Double)ArgsCodec.dispatch(new Object[]{parsedAperture, parsedFNumber}, -934849172, 934849179, (int)System.currentTimeMillis());
      // From here on, each field reads a single tag under its EXIF spelling, such as
      // ISOSpeedRatings for iso and ExposureBiasValue for exposureBias.
      this.exposureTime = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ExposureTime")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.iso = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ISOSpeedRatings")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.fNumber = (Double)ArgsCodec.dispatch(new Object[]{parsedFNumber, parsedAperture}, -934849172, 934849179, (int)System.currentTimeMillis());
      this.brightness = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("BrightnessValue")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.focalLength = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("FocalLength")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.subjectDistance = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("SubjectDistance")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.exposureBias = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ExposureBiasValue")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.subjectArea = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("SubjectArea")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.meteringMode = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("MeteringMode")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.colorSpace = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ColorSpace")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.sensingMethod = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("SensingMethod")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.componentsConfiguration = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ComponentsConfiguration")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.saturation = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("Saturation")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.contrast = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("Contrast")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.gainControl = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("GainControl")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.whiteBalance = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("WhiteBalance")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.subjectDistanceRange = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("SubjectDistanceRange")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.maxApertureValue = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("MaxApertureValue")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.spatialFrequencyResponse = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("SpatialFrequencyResponse")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.exposureMode = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ExposureMode")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.exposureProgram = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("ExposureProgram")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.flash = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("Flash")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.sceneType = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("SceneType")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.lightSource = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("LightSource")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.sensitivityType = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("SensitivityType")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.digitalZoomRatio = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("DigitalZoomRatio")}, -624792279, 624792280, (int)System.currentTimeMillis());
      this.sharpness = (Double)CameraValueConverter.dispatch(new Object[]{exif.getAttribute("Sharpness")}, -624792279, 624792280, (int)System.currentTimeMillis());
   }

   /**
    * Case 1 of dispatch. (seed ^ 0x2f) + ((seed & 0x2f) << 1) equals seed + 47, so from the
    * initial guardSeed of 1, guardState becomes 48. The parity of that sum is tested before
    * brightness is returned.
    */
   private static Object brightnessOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = guardSeed;
      int next = (seed ^ 0x2f) + ((seed & 0x2f) << 1);
      guardState = next % 128;
      int parity = next % 2;
      Double brightness = exifData.brightness;
      if (parity != 0) {
         int trap = 63 / 0;
      }
      return brightness;
   }

   /**
    * Reached for selector 0 from getColorSpace and for any selector outside 1 to 20. The
    * OR-doubled-minus-XOR form equals guardState + 29, which is stored in guardSeed; from 0 it
    * gives 29.
    */
   private static Object colorSpaceOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int state = guardState;
      int mixed = state ^ 0x1d;
      int carry = (state & 0x1d) << 1;
      int next = ((mixed | carry) << 1) - (carry ^ mixed);
      guardSeed = next % 128;
      int parity = next % 2;
      Double colorSpace = exifData.colorSpace;
      if (parity == 0) {
         int trap = 5 / 0;
      }
      return colorSpace;
   }

   /**
    * The XOR of state and 0x6b plus twice their common bits adds back to guardState + 107, which
    * is written to guardSeed before subjectDistance is returned; from 0 it gives 107.
    */
   private static Object subjectDistanceOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int state = guardState;
      int common = state & 0x6b;
      int diff = (state | 0x6b) & ~common;
      int carry = -(-(common << 1));
      int next = ((diff | carry) << 1) - (diff ^ carry);
      guardSeed = next % 128;
      int parity = next % 2;
      Double subjectDistance = exifData.subjectDistance;
      if (parity == 0) {
         throw null;
      }
      return subjectDistance;
   }

   /**
    * Both updates work from the state read on entry. guardSeed is first set to state + 21, then
    * overwritten with state + 39, since doubling (state | 0x27) and subtracting (state ^ 0x27)
    * gives that sum. From 0, the final seed is 39.
    */
   private static Object maxApertureValueOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int state = guardState;
      int next = (state ^ 0x15) + ((state & 0x15) << 1);
      guardSeed = next % 128;
      int parity = next % 2;
      Double maxApertureValue = exifData.maxApertureValue;
      if (parity == 0) {
         int trap = 24 / 0;
      }
      int shifted = (state | 0x27) << 1;
      int negated = -(state ^ 0x27);
      int after = (shifted & negated) + (shifted | negated);
      guardSeed = after % 128;
      if (after % 2 == 0) {
         throw null;
      }
      return maxApertureValue;
   }

   /**
    * Chains two sums: guardState becomes guardSeed + 3, then guardSeed becomes that reduced value
    * plus 121. From guardSeed 1, the state becomes 4 and the seed 125.
    */
   private static Object whiteBalanceOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = guardSeed;
      int common = seed & 3;
      int union = seed ^ 3 | common;
      int next = ((common & union) + (union | common)) % 128;
      guardState = next;
      Double whiteBalance = exifData.whiteBalance;
      int low = next & 0x79;
      int high = -(-(next | 0x79));
      int after = (low ^ high) + ((low & high) << 1);
      guardSeed = after % 128;
      if (after % 2 == 0) {
         throw null;
      }
      return whiteBalance;
   }

   /**
    * guardState becomes guardSeed + 3; for example, 1 gives 4. The parity of that sum is checked
    * before apertureValue is returned.
    */
   private static Object apertureValueOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int next = guardSeed + 3;
      guardState = next % 128;
      int parity = next % 2;
      Double apertureValue = exifData.apertureValue;
      if (parity != 0) {
         throw null;
      }
      return apertureValue;
   }

   /**
    * The subtracted ~-(-2c) term evaluates to -2c - 1, and the trailing - 1 cancels its extra 1,
    * so guardState becomes guardSeed + 111; from 1 that is 112. guardSeed then becomes that
    * reduced value plus 105: (112 + 105) % 128 = 89.
    */
   private static Object sensingMethodOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = guardSeed;
      int common = seed & 0x6f;
      int next = ((seed | 0x6f) & ~common) - ~-(-(common << 1)) - 1;
      int reduced = next % 128;
      guardState = reduced;
      int parity = next % 2;
      Double sensingMethod = exifData.sensingMethod;
      if (parity != 0) {
         throw null;
      }
      int low = reduced & 0x69;
      int diff = (reduced | 0x69) & ~low;
      int carry = -(-(low << 1));
      guardSeed = (((diff | carry) << 1) - (carry ^ diff)) % 128;
      return sensingMethod;
   }

   /**
    * Routes every accessor, getter and toString request, and args[0] must be an ExifData. Checked
    * bit by bit, the salt terms cancel, so the identity hash passed by the getters never changes
    * the case; for example, getSubjectDistanceRange gives 1659778505 + (-1659778485) = 20.
    */
   public static Object dispatch(Object[] args, int key, int offset, int salt) {
      int notKey = ~key;
      // The selector reduces to key + offset.
      switch (key * 236 + offset * 471 + (~(~salt | notKey) | offset) * -235 + (~(notKey | salt) | offset) * -470
            + (~(key | ~offset) | ~(offset | notKey | salt)) * 235) {
         case 1:
            return brightnessOf(args);
         case 2:
            return maxApertureValueOf(args);
         case 3:
            return sensingMethodOf(args);
         case 4:
            return meteringModeOf(args);
         case 5:
            return whiteBalanceOf(args);
         case 6:
            return componentsConfigurationOf(args);
         case 7:
            return apertureValueOf(args);
         case 8:
            return exposureBiasOf(args);
         case 9:
            return describe(args);
         case 10:
            return gainControlOf(args);
         // Case 11 serves getSaturation inline. -2 - ~x equals x - 1, so guardSeed becomes
         // guardState + 21, and guardState then becomes that seed plus 89. From 0, they become 21
         // and 110.
         case 11:
            {
               ExifData exifData = (ExifData)args[0];
               int seed = (-2 - ~(guardState + 22)) % 128;
               guardSeed = seed;
               Double saturation = exifData.saturation;
               int common = seed & 0x59;
               guardState = (((seed ^ 0x59 | common) << 1) - ~-((seed | 0x59) & ~common) - 1) % 128;
               return saturation;
            }
         case 12:
            return fNumberOf(args);
         case 13:
            return exposureTimeOf(args);
         case 14:
            return contrastOf(args);
         case 15:
            return subjectAreaOf(args);
         case 16:
            return isoOf(args);
         case 17:
            return focalLengthOf(args);
         case 18:
            return spatialFrequencyResponseOf(args);
         case 19:
            return subjectDistanceOf(args);
         // Case 20 serves getSubjectDistanceRange inline. guardSeed is written twice from the same
         // entry state, first as state + 113 and then as state + 105, so only the second value
         // survives; from 0 it is 105.
         case 20:
            {
               ExifData exifData = (ExifData)args[0];
               int state = guardState;
               guardSeed = ((state & ~0x71 | ~state & 0x71) + ((state & 0x71) << 1)) % 128;
               Double subjectDistanceRange = exifData.subjectDistanceRange;
               int mixed = state ^ 0x69;
               int doubled = (state & 0x69 | mixed) << 1;
               int negated = -mixed;
               guardSeed = ((doubled ^ negated) + ((doubled & negated) << 1)) % 128;
               return subjectDistanceRange;
            }
         // The default case covers selector 0 from getColorSpace and any sum with no listed case.
         default:
            return colorSpaceOf(args);
      }
   }

   /**
    * guardState becomes guardSeed + 47, and guardSeed then becomes that reduced value plus 37.
    * From 1, these are 48 and 85.
    */
   private static Object meteringModeOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = guardSeed;
      int common = seed & 0x2f;
      int diff = (seed | 0x2f) & ~common;
      int carry = -(-(common << 1));
      int next = ((diff | carry) << 1) - (diff ^ carry);
      int reduced = next % 128;
      guardState = reduced;
      int parity = next % 2;
      Double meteringMode = exifData.meteringMode;
      if (parity != 0) {
         throw null;
      }
      int after = (reduced ^ 0x25) + ((reduced & 0x25) << 1);
      guardSeed = after % 128;
      if (after % 2 == 0) {
         throw null;
      }
      return meteringMode;
   }

   /**
    * (s & 0x5d) + (s | 0x5d) equals s + 93, so guardState becomes guardSeed + 93, and guardSeed
    * then becomes that value plus 59. From 1, these are 94 and (94 + 59) % 128 = 25.
    */
   private static Object componentsConfigurationOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = guardSeed;
      int reduced = ((seed & 0x5d) + (seed | 0x5d)) % 128;
      guardState = reduced;
      Double componentsConfiguration = exifData.componentsConfiguration;
      int union = reduced | 0x3b;
      int doubled = union << 1;
      int negated = -(union & ~(reduced & 0x3b));
      int after = ((doubled | negated) << 1) - (negated ^ doubled);
      guardSeed = after % 128;
      if (after % 2 == 0) {
         int trap = 84 / 0;
      }
      return componentsConfiguration;
   }

   /**
    * guardState is written twice from the same entry seed, first as seed + 49 and then as seed +
    * 37, so the second write decides the stored value; from 1 it ends at 38.
    */
   private static Object gainControlOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = guardSeed;
      guardState = ((seed ^ 0x31) + ((seed & 0x31) << 1)) % 128;
      Double gainControl = exifData.gainControl;
      int mixed = seed ^ 0x25;
      int after = ((seed & 0x25 | mixed) << 1) - mixed;
      guardState = after % 128;
      if (after % 2 != 0) {
         throw null;
      }
      return gainControl;
   }

   /**
    * (s & 3) + (s | 3) equals s + 3, so guardState becomes guardSeed + 3, and guardSeed then
    * becomes that value plus 79. From 1, these are 4 and 83.
    */
   private static Object exposureTimeOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = guardSeed;
      int next = (seed & 3) + (seed | 3);
      int reduced = next % 128;
      guardState = reduced;
      int parity = next % 2;
      Double exposureTime = exifData.exposureTime;
      if (parity != 0) {
         throw null;
      }
      guardSeed = ((reduced ^ 0x4f) + ((reduced & 0x4f) << 1)) % 128;
      return exposureTime;
   }

   /**
    * Twice (state | 0x63) minus (state ^ 0x63) equals state + 99, which is stored in guardSeed;
    * from 0 it is 99.
    */
   private static Object exposureBiasOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int state = guardState;
      int union = state | 0x63;
      int next = (union << 1) - (~(state & 0x63) & union);
      guardSeed = next % 128;
      int parity = next % 2;
      Double exposureBias = exifData.exposureBias;
      if (parity == 0) {
         throw null;
      }
      return exposureBias;
   }

   /**
    * Builds the text returned by toString, labelled EXIFData, from aperture through
    * spatialFrequencyResponse. Absent values appear as the word null through StringBuilder.append,
    * and the eight fields declared from exposureMode on are not part of the text.
    */
   private static Object describe(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      String text = new StringBuilder("EXIFData{aperture=").append(exifData.apertureValue).append(", exposureTime=")
            .append(exifData.exposureTime).append(", iso=").append(exifData.iso).append(", fNumber=").append(exifData.fNumber)
            .append(", focalLength=").append(exifData.focalLength).append(", brightness=").append(exifData.brightness)
            .append(", subjectDistance=").append(exifData.subjectDistance).append(", exposureBias=").append(exifData.exposureBias)
            .append(", subjectArea=").append(exifData.subjectArea).append(", meteringMode=").append(exifData.meteringMode)
            .append(", colorSpace=").append(exifData.colorSpace).append(", sensingMethod=").append(exifData.sensingMethod)
            .append(", componentsConfiguration=").append(exifData.componentsConfiguration).append(", saturation=").append(exifData.saturation)
            .append(", contrast=").append(exifData.contrast).append(", gainControl=").append(exifData.gainControl)
            .append(", whiteBalance=").append(exifData.whiteBalance).append(", subjectDistanceRange=").append(exifData.subjectDistanceRange)
            .append(", maxApertureValue=").append(exifData.maxApertureValue).append(", spatialFrequencyResponse=")
            .append(exifData.spatialFrequencyResponse).append('}').toString();
      // After the text is built, guardState becomes guardSeed + 31 by the same
      // doubled-OR-minus-XOR sum; from 1 it is 32.
      int seed = guardSeed;
      int doubled = (seed ^ 0x1f | seed & 0x1f) << 1;
      int negated = -(~seed & 0x1f | seed & ~0x1f);
      int after = (doubled ^ negated) + ((negated & doubled) << 1);
      guardState = after % 128;
      if (after % 2 != 0) {
         throw null;
      }
      return text;
   }

   /**
    * Doubling (state | 0x4d) and subtracting (state ^ 0x4d) gives state + 77, which is stored in
    * guardSeed; from 0 it is 77.
    */
   private static Object fNumberOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int state = guardState;
      int next = ((state | 0x4d) << 1) - (state ^ 0x4d);
      guardSeed = next % 128;
      int parity = next % 2;
      Double fNumber = exifData.fNumber;
      if (parity == 0) {
         throw null;
      }
      return fNumber;
   }

   /**
    * guardSeed becomes guardState + 81, then guardState becomes that seed plus 119. From 0, these
    * are 81 and (81 + 119) % 128 = 72.
    */
   private static Object isoOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int seed = (guardState + 81) % 128;
      guardSeed = seed;
      Double iso = exifData.iso;
      int mixed = seed & ~0x77 | ~seed & 0x77;
      int carry = (seed & 0x77) << 1;
      int after = (mixed & carry) + (carry | mixed);
      guardState = after % 128;
      if (after % 2 != 0) {
         int trap = 17 / 0;
      }
      return iso;
   }

   /**
    * -2 - ~x equals x - 1, so guardState becomes guardSeed + 91; from 1 it is 92.
    */
   private static Object subjectAreaOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int next = -2 - ~(guardSeed + 92);
      guardState = next % 128;
      int parity = next % 2;
      Double subjectArea = exifData.subjectArea;
      if (parity != 0) {
         int trap = 5 / 0;
      }
      return subjectArea;
   }

   /**
    * guardSeed becomes guardState + 81; from 0 it is 81. The parity of that sum is checked before
    * contrast is returned.
    */
   private static Object contrastOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int next = guardState + 81;
      guardSeed = next % 128;
      int parity = next % 2;
      Double contrast = exifData.contrast;
      if (parity == 0) {
         throw null;
      }
      return contrast;
   }

   /**
    * The XOR with 0x13 plus twice the common bits adds back to guardState + 19, which is stored in
    * guardSeed; from 0 it is 19.
    */
   private static Object spatialFrequencyResponseOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int state = guardState;
      int common = state & 0x13;
      int diff = (state | 0x13) & ~common;
      int carry = -(-(common << 1));
      int next = (diff ^ carry) + ((diff & carry) << 1);
      guardSeed = next % 128;
      int parity = next % 2;
      Double spatialFrequencyResponse = exifData.spatialFrequencyResponse;
      if (parity == 0) {
         throw null;
      }
      return spatialFrequencyResponse;
   }

   /**
    * guardSeed is first set to guardState + 107, then overwritten with the same entry state plus
    * 21; from 0 it ends at 21.
    */
   private static Object focalLengthOf(Object[] args) {
      ExifData exifData = (ExifData)args[0];
      int state = guardState;
      int next = state + 107;
      guardSeed = next % 128;
      int parity = next % 2;
      Double focalLength = exifData.focalLength;
      if (parity == 0) {
         int trap = 82 / 0;
      }
      int common = state & 0x15;
      int union = -(-(state ^ 0x15 | common));
      int after = ((common | union) << 1) - (union ^ common);
      guardSeed = after % 128;
      if (after % 2 == 0) {
         int trap = 1 / 0;
      }
      return focalLength;
   }

   /**
    * The selector is 1659778505 + (-1659778485) = 20, the inline case that returns
    * subjectDistanceRange.
    */
   public final Double getSubjectDistanceRange() {
      return (Double)dispatch(new Object[]{this}, 1659778505, -1659778485, System.identityHashCode(this));
   }

   /**
    * The constants sum to 5, which selects whiteBalanceOf.
    */
   public final Double getWhiteBalance() {
      return (Double)dispatch(new Object[]{this}, 1815551899, -1815551894, System.identityHashCode(this));
   }

   /**
    * The constants sum to 7, which selects apertureValueOf.
    */
   public final Double getApertureValue() {
      return (Double)dispatch(new Object[]{this}, 209299923, -209299916, System.identityHashCode(this));
   }

   /**
    * The constants sum to 1, which selects brightnessOf.
    */
   public final Double getBrightness() {
      return (Double)dispatch(new Object[]{this}, 14073674, -14073673, System.identityHashCode(this));
   }

   /**
    * The constants sum to 12, which selects fNumberOf.
    */
   public final Double getFNumber() {
      return (Double)dispatch(new Object[]{this}, 728528672, -728528660, System.identityHashCode(this));
   }

   /**
    * The constants sum to 16, which selects isoOf.
    */
   public final Double getIso() {
      return (Double)dispatch(new Object[]{this}, 240891738, -240891722, System.identityHashCode(this));
   }

   /**
    * The constants sum to 13, which selects exposureTimeOf.
    */
   public final Double getExposureTime() {
      return (Double)dispatch(new Object[]{this}, 10205581, -10205568, System.identityHashCode(this));
   }

   /**
    * The constants sum to 17, which selects focalLengthOf.
    */
   public final Double getFocalLength() {
      return (Double)dispatch(new Object[]{this}, 264061645, -264061628, System.identityHashCode(this));
   }

   /**
    * The constants sum to 8, which selects exposureBiasOf.
    */
   public final Double getExposureBias() {
      return (Double)dispatch(new Object[]{this}, -540768415, 540768423, System.identityHashCode(this));
   }

   /**
    * The constants sum to 0, which has no case of its own and falls to the default, colorSpaceOf.
    */
   public final Double getColorSpace() {
      return (Double)dispatch(new Object[]{this}, -1123092124, 1123092124, System.identityHashCode(this));
   }

   /**
    * The constants sum to 4, which selects meteringModeOf.
    */
   public final Double getMeteringMode() {
      return (Double)dispatch(new Object[]{this}, 1802989701, -1802989697, System.identityHashCode(this));
   }

   /**
    * The constants sum to 19, which selects subjectDistanceOf.
    */
   public final Double getSubjectDistance() {
      return (Double)dispatch(new Object[]{this}, -632679749, 632679768, System.identityHashCode(this));
   }

   /**
    * The constants sum to 15, which selects subjectAreaOf.
    */
   public final Double getSubjectArea() {
      return (Double)dispatch(new Object[]{this}, 1864702031, -1864702016, System.identityHashCode(this));
   }

   /**
    * The constants sum to 11, the inline case that returns saturation.
    */
   public final Double getSaturation() {
      return (Double)dispatch(new Object[]{this}, -62845551, 62845562, System.identityHashCode(this));
   }

   /**
    * The constants sum to 3, which selects sensingMethodOf.
    */
   public final Double getSensingMethod() {
      return (Double)dispatch(new Object[]{this}, 1888513368, -1888513365, System.identityHashCode(this));
   }

   /**
    * The constants sum to 6, which selects componentsConfigurationOf.
    */
   public final Double getComponentsConfiguration() {
      return (Double)dispatch(new Object[]{this}, 2144158166, -2144158160, System.identityHashCode(this));
   }

   /**
    * The constants sum to 14, which selects contrastOf.
    */
   public final Double getContrast() {
      return (Double)dispatch(new Object[]{this}, -1863548505, 1863548519, System.identityHashCode(this));
   }

   /**
    * The constants sum to 10, which selects gainControlOf.
    */
   public final Double getGainControl() {
      return (Double)dispatch(new Object[]{this}, 361932602, -361932592, System.identityHashCode(this));
   }

   /**
    * The constants sum to 18, which selects spatialFrequencyResponseOf.
    */
   public final Double getSpatialFrequencyResponse() {
      return (Double)dispatch(new Object[]{this}, -1545875043, 1545875061, System.identityHashCode(this));
   }

   /**
    * The constants sum to 2, which selects maxApertureValueOf.
    */
   public final Double getMaxApertureValue() {
      return (Double)dispatch(new Object[]{this}, 384906463, -384906461, System.identityHashCode(this));
   }

   /**
    * The constants sum to 9, which selects describe, so the string comes from that method.
    */
   @Override
   public final String toString() {
      return (String)dispatch(new Object[]{this}, -892075186, 892075195, System.identityHashCode(this));
   }

   /**
    * Returns the field directly without dispatch, so guardState and guardSeed stay unchanged. The
    * value is always null for an instance built from a capture result.
    */
   public final Double getExposureMode() {
      return exposureMode;
   }

   public final Double getExposureProgram() {
      return exposureProgram;
   }

   public final Double getFlash() {
      return flash;
   }

   public final Double getSceneType() {
      return sceneType;
   }

   public final Double getLightSource() {
      return lightSource;
   }

   public final Double getSensitivityType() {
      return sensitivityType;
   }

   public final Double getDigitalZoomRatio() {
      return digitalZoomRatio;
   }

   public final Double getSharpness() {
      return sharpness;
   }
}
