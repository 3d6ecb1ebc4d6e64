package app.mapping

import org.jmrtd.lds.iso19794.FaceImageInfo
import org.jmrtd.lds.iso19794.FaceInfo
import net.sf.scuba.data.Gender
import app.presentation.CodeModel
import app.presentation.EntryModel
import app.presentation.RecordGroupModel
import app.presentation.RecordModel
import app.presentation.SpanModel
import app.mapping.DataConverter as DeviceInfo2

/**
 * The model mapper singleton class
 *
 */
class ModelMapper {
    companion object {
        /**
         * Gets the instance of the model mapper
         * 
         * @return The mapper instance
         */
        val instance
            get() = Holder.instance

    }

    /**
     * Maps a biometric entry model
     * 
     * @param input The input biometric entry record
     * @return The presentation bean
     */
    private fun convertEntry(input: FaceImageInfo.FeaturePoint): EntryModel {
        val output = EntryModel()

        output.a(input.majorCode)
        output.b(input.minorCode)
        // Source getters are shifted against the target setters (x into c, y into d).
        output.c(input.x)
        output.d(input.y)

        return output
    }

    /**
     * Returns true if the entry has an allowed tag
     * 
     * @param tag The tag to use
     * @return True if the tag is allowed, false otherwise
     */
    private fun isTagAllowed(tag: Int) = tag !in DeviceInfo2.digits && 255 != tag && tag != 0

    /**
     * Maps a model
     * 
     * @param source The biometric attributes record
     * 
     * @return The biometric attributes presentation bean
     */
    fun convertDocument(source: FaceImageInfo): RecordModel {
        val eyeColor = source.eyeColor
        val digit = source.hairColor
        val gender = source.gender
        val lookup = DeviceInfo2
        val output = RecordModel()

        output.a(source.colorSpace)
        output.b(source.deviceType)
        output.c(source.expression)
        // d, f and g are all derived from the same eye color value.
        output.d(eyeColor in lookup.eyeColors)
        // e is always cleared to null here.
        output.e(null)
        output.f(FaceImageInfo.EyeColor.UNKNOWN == eyeColor)
        output.g(FaceImageInfo.EyeColor.UNSPECIFIED == eyeColor)
        output.h(source.faceImageType)
        output.i(source.featureMask)
        // Empty or null entry arrays become null, not an empty list.
        output.j(convertEntries(source.featurePoints))
        output.k(gender in lookup.genders)
        output.l(Gender.UNKNOWN == gender)
        output.m(Gender.UNSPECIFIED == gender)
        // n, o, p and q are derived from the same digit; change them together.
        output.n(digit in lookup.digits)
        // Tag 0, 255 and any value in DeviceInfo2.digits are all rejected, so o and n, p, q are
        // never true together.
        output.o(isTagAllowed(digit))
        output.p(255 == digit)
        output.q(digit == 0)
        output.r(source.height)
        output.s(source.imageDataType)
        output.t(source.imageLength)
        output.u(toCodeRecord(source.poseAngle))
        output.v(toSpanRecord(source.poseAngleUncertainty))
        output.w(source.quality)
        output.x(source.recordLength)
        output.y(source.sourceType)
        output.z(source.width)

        return output
    }

    /**
     * Converts a list of biometric attributes to a list of presentation beans
     * 
     * @param input The list of biometric attributes models
     * 
     * @return The list of the mapped beans
     */
    fun convertDocuments(input: List<FaceImageInfo>?): List<RecordModel>? = input?.filterNotNull()?.map(::convertDocument)?.let {
        // An empty result is reported as null, so callers see one "no data" state.
        if (it.isEmpty()) {
            null
        } else {
            it
        }
    }

    /**
     * Converts a face image holder to a record group model
     * 
     * @param input The face image holder
     * 
     * @return The mapped presentation bean
     */
    fun convertRecord(input: FaceInfo?): RecordGroupModel? = input?.faceImageInfos?.let(::convertDocuments)?.let {
        // Holders whose documents map to nothing are dropped as null and filtered by
        // convertRecords.
        val output = RecordGroupModel()
        output.a(it)

        output
    }

    /**
     * Converts a list of records to a list of presentation model
     * 
     * @param inputs The inputs
     * 
     * @return The model
     */
    fun convertRecords(inputs: List<FaceInfo>?): List<RecordGroupModel>? = inputs?.mapNotNull(::convertRecord)?.let {
        // mapNotNull removes holders without documents before the emptiness check.
        if (it.isEmpty()) {
            null
        } else {
            it
        }
    }

    /**
     * Converts an biometric attributes entry array into an entry model list
     * 
     * @param input The biometric attributes entry array
     * 
     * @return The entry records list
     */
    fun convertEntries(input: Array<FaceImageInfo.FeaturePoint>?) = input?.filterNotNull()?.map(::convertEntry)?.let {
        if (it.isEmpty()) {
            null
        } else {
            it
        }
    }

    /**
     * Converts a code/artifacts record to a code record
     * 
     * @param code The code/artifacts array value
     * 
     * @return The code proxy record
     */
    fun toCodeRecord(code: IntArray?) = code?.takeIf { it.size == 3 }?.let { codeArray ->
        val output = CodeModel()
        // Exactly three items are required, and the order is rotated: [7, 8, 9] gives a=8, b=9,
        // c=7. Any other size yields null.
        output.a(codeArray[1])
        output.b(codeArray[2])
        output.c(codeArray[0])

        output
    }

    /**
     * Converts a span/artifacts record to a model record
     * 
     * @param span The span/artifacts array value
     * 
     * @return The span proxy record
     */
    fun toSpanRecord(span: IntArray?) = span?.takeIf { it.size == 3 }?.let { spanArray ->
        val output = SpanModel()
        // Same rotation as toCodeRecord: [7, 8, 9] gives a=8, b=9, c=7; other sizes yield null.
        output.a(spanArray[1])
        output.b(spanArray[2])
        output.c(spanArray[0])

        output
    }

    /**
     * Holder for the singleton patterns
     *
     */
    private object Holder {
        // The only instance
        val instance = ModelMapper()
    }
}
