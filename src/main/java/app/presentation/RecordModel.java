/*
 * Holds one face image's attributes as a flat set of nullable fields. Each field has its own
 * one-letter setter, lettered in the alphabetical order of the field names, so a sets colorSpace
 * and z sets width. Nothing is computed or checked: every setter stores its argument, null
 * included, so a field that was never set stays null. Feature points, pose angle and pose
 * uncertainty are kept as references to EntryModel, CodeModel and SpanModel records, so one record
 * carries those nested records inside it.
 */
package app.presentation;

import java.util.List;

/**
 * The log record of one face image's attributes (ModelMapper.convertDocument): its image's coding
 * and size, and which eye colour, gender and hair colour it gives, as known, unknown or
 * unspecified values; no value itself is kept. The setters are named a to z, as ModelMapper calls
 * them.
 */
public final class RecordModel {
    private Integer colorSpace;
    private Integer deviceType;
    private Integer expression;
    /**
     * The flags are Boolean objects rather than primitives, so each can be true, false or null;
     * null means its setter was not called or was given null.
     */
    private Boolean eyeColorKnown;
    private Boolean eyeColorOther;
    private Boolean eyeColorUnknown;
    private Boolean eyeColorUnspecified;
    private Integer faceImageType;
    private Integer featureMask;
    /**
     * Holds the very list passed to j, not a copy, so later changes to that list show in this
     * record.
     */
    private List<EntryModel> featurePoints;
    private Boolean genderKnown;
    private Boolean genderUnknown;
    private Boolean genderUnspecified;
    private Boolean hairColorKnown;
    private Boolean hairColorOther;
    private Boolean hairColorUnknown;
    private Boolean hairColorUnspecified;
    private Integer height;
    private Integer imageDataType;
    private Integer imageLength;
    /**
     * The pose angle and its uncertainty are separate objects with the same three axes (pitch,
     * roll, yaw), set through u and v.
     */
    private CodeModel poseAngle;
    private SpanModel poseAngleUncertainty;
    private Integer quality;
    /**
     * The only Long field: x takes a Long, so a record length beyond the int range still fits.
     */
    private Long recordLength;
    private Integer sourceType;
    private Integer width;

    public final void a(Integer colorSpace) {
        this.colorSpace = colorSpace;
    }

    public final void b(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public final void c(Integer expression) {
        this.expression = expression;
    }

    public final void d(Boolean eyeColorKnown) {
        this.eyeColorKnown = eyeColorKnown;
    }

    public final void e(Boolean eyeColorOther) {
        this.eyeColorOther = eyeColorOther;
    }

    public final void f(Boolean eyeColorUnknown) {
        this.eyeColorUnknown = eyeColorUnknown;
    }

    public final void g(Boolean eyeColorUnspecified) {
        this.eyeColorUnspecified = eyeColorUnspecified;
    }

    public final void h(Integer faceImageType) {
        this.faceImageType = faceImageType;
    }

    public final void i(Integer featureMask) {
        this.featureMask = featureMask;
    }

    /**
     * Stores the caller's list reference as it is; an empty list and null stay distinct.
     */
    public final void j(List<EntryModel> featurePoints) {
        this.featurePoints = featurePoints;
    }

    public final void k(Boolean genderKnown) {
        this.genderKnown = genderKnown;
    }

    public final void l(Boolean genderUnknown) {
        this.genderUnknown = genderUnknown;
    }

    public final void m(Boolean genderUnspecified) {
        this.genderUnspecified = genderUnspecified;
    }

    public final void n(Boolean hairColorKnown) {
        this.hairColorKnown = hairColorKnown;
    }

    public final void o(Boolean hairColorOther) {
        this.hairColorOther = hairColorOther;
    }

    public final void p(Boolean hairColorUnknown) {
        this.hairColorUnknown = hairColorUnknown;
    }

    public final void q(Boolean hairColorUnspecified) {
        this.hairColorUnspecified = hairColorUnspecified;
    }

    public final void r(Integer height) {
        this.height = height;
    }

    public final void s(Integer imageDataType) {
        this.imageDataType = imageDataType;
    }

    public final void t(Integer imageLength) {
        this.imageLength = imageLength;
    }

    public final void u(CodeModel poseAngle) {
        this.poseAngle = poseAngle;
    }

    public final void v(SpanModel poseAngleUncertainty) {
        this.poseAngleUncertainty = poseAngleUncertainty;
    }

    public final void w(Integer quality) {
        this.quality = quality;
    }

    public final void x(Long recordLength) {
        this.recordLength = recordLength;
    }

    public final void y(Integer sourceType) {
        this.sourceType = sourceType;
    }

    public final void z(Integer width) {
        this.width = width;
    }
}
