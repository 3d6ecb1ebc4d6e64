/*
 * Immutable snapshot of per-frame capture measurements: 25 primitive metrics, 14 optional boxed
 * Double values, and one mutable flag. All final fields are set once in the single constructor, so
 * a caller must supply every metric at the same time. Other code reads the fields directly,
 * because the class has no getters.
 */
package com.jallelor.sdk.core.extends_;

public final class CaptureMetrics {
    /**
     * This is the only non-final field, and the constructor does not set it. It starts false, and
     * any holder of the object can change it later.
     */
    public boolean flagged;
    public final double lightLevel;
    public final double motionScore;
    public final double blurScore;
    public final double glareScore;
    public final double faceSize;
    public final double headYaw;
    public final double headPitch;
    public final double headRoll;
    public final boolean glassesDetected;
    public final double eyeOpenness;
    public final boolean maskDetected;
    public final double faceCentreX;
    public final double faceCentreY;
    public final double frameSharpness;
    public final boolean faceVisible;
    public final double lightUniformity;
    public final double frameBrightness;
    public final double frameContrast;
    public final boolean sunglassesDetected;
    public final boolean hatDetected;
    public final boolean beardDetected;
    public final double depthEstimate;
    public final boolean livenessPassed;
    public final boolean closeUp;
    public final double timeElapsed;
    /**
     * These are boxed Doubles, so unlike the primitive metrics above they can be null, for example
     * when that metric was not measured. Readers must check for null before unboxing.
     */
    public final Double extraMetricA;
    public final Double extraMetricB;
    public final Double extraMetricC;
    public final Double extraMetricD;
    public final Double extraMetricE;
    public final Double extraMetricF;
    public final Double extraMetricG;
    public final Double extraMetricH;
    public final Double extraMetricI;
    public final Double extraMetricJ;
    public final Double extraMetricK;
    public final Double extraMetricL;
    public final Double extraMetricM;
    public final Double extraMetricN;

    /**
     * All 39 arguments are positional, and many share the type double. Swapping two of them still
     * compiles and silently stores each value in the wrong field, so callers must follow this
     * exact order.
     */
    public CaptureMetrics(double lightLevel, double motionScore, double blurScore, double glareScore, double faceSize, double headYaw, double headPitch, double headRoll, boolean glassesDetected, double eyeOpenness, boolean maskDetected, double faceCentreX, double faceCentreY, double frameSharpness, boolean faceVisible, double lightUniformity, double frameBrightness, double frameContrast, boolean sunglassesDetected, boolean hatDetected, boolean beardDetected, double depthEstimate, boolean livenessPassed, boolean closeUp, double timeElapsed, Double extraMetricA, Double extraMetricB, Double extraMetricC, Double extraMetricD, Double extraMetricE, Double extraMetricF, Double extraMetricG, Double extraMetricH, Double extraMetricI, Double extraMetricJ, Double extraMetricK, Double extraMetricL, Double extraMetricM, Double extraMetricN) {
        // Each value is stored as given, with no range, NaN or null check. Validation, if any, has
        // to happen before construction.
        this.lightLevel = lightLevel;
        this.motionScore = motionScore;
        this.blurScore = blurScore;
        this.glareScore = glareScore;
        this.faceSize = faceSize;
        this.headYaw = headYaw;
        this.headPitch = headPitch;
        this.headRoll = headRoll;
        this.glassesDetected = glassesDetected;
        this.eyeOpenness = eyeOpenness;
        this.maskDetected = maskDetected;
        this.faceCentreX = faceCentreX;
        this.faceCentreY = faceCentreY;
        this.frameSharpness = frameSharpness;
        this.faceVisible = faceVisible;
        this.lightUniformity = lightUniformity;
        this.frameBrightness = frameBrightness;
        this.frameContrast = frameContrast;
        this.sunglassesDetected = sunglassesDetected;
        this.hatDetected = hatDetected;
        this.beardDetected = beardDetected;
        this.depthEstimate = depthEstimate;
        this.livenessPassed = livenessPassed;
        this.closeUp = closeUp;
        this.timeElapsed = timeElapsed;
        this.extraMetricA = extraMetricA;
        this.extraMetricB = extraMetricB;
        this.extraMetricC = extraMetricC;
        this.extraMetricD = extraMetricD;
        this.extraMetricE = extraMetricE;
        this.extraMetricF = extraMetricF;
        this.extraMetricG = extraMetricG;
        this.extraMetricH = extraMetricH;
        this.extraMetricI = extraMetricI;
        this.extraMetricJ = extraMetricJ;
        this.extraMetricK = extraMetricK;
        this.extraMetricL = extraMetricL;
        this.extraMetricM = extraMetricM;
        this.extraMetricN = extraMetricN;
    }
}
