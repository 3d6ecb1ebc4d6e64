/*
 * Static helpers that read files from an ICAO_MRTD or EU_EDL chip through an
 * AbstractMRTDCardService and turn their bytes into parsed objects. Reading goes through readFile,
 * which sizes its buffer from the card stream's reported length. Parsing puts the raw bytes and
 * the parsed object, or null on failure, together in an EncodedValue, so callers keep the bytes
 * either way. Most methods switch on the document type to pick its own file ids, data group lists
 * and parser classes, and throw IllegalArgumentException for any other type, while isTagKnown
 * returns false instead. Several readers check a StopCondition first and return null once it is
 * terminal.
 */
package passport;

import org.jmrtd.AbstractMRTDCardService;
import cardservice.IcaoCardService;
import app.lds2.COMFile;
import app.lds2.DG11File;
import app.lds2.DG12File;
import app.lds2.DG1File;
import app.lds2.DG5File;
import app.lds2.EuTagMapper;
import passport.bac.EuDocumentService;
import org.jmrtd.lds.icao.DG14File;
import org.jmrtd.lds.icao.DG15File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.icao.DG3File;
import org.jmrtd.lds.icao.DG4File;
import org.jmrtd.lds.icao.DG7File;
import org.jmrtd.lds.CardSecurityFile;
import org.jmrtd.lds.CardAccessFile;
import org.jmrtd.lds.CVCAFile;
import org.jmrtd.lds.LDSFileUtil;
import org.jmrtd.lds.SODFile;
import lombok.SneakyThrows;
import app.passport.DocumentType2;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CardFileInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class PassportUtils {

    private static final Logger log = Logger.getLogger("nl.galtatia.mrtd");

    /**
     * Data groups 3 and 4, the only ones filterRequiredDgs can keep for ICAO documents; icaoAllDgs
     * holds every number from 1 to 16 except these two.
     */
    private static final Collection icaoRequiredDgs = Collections.unmodifiableList(Arrays.asList(
        Integer.valueOf(3),
        Integer.valueOf(4)
    ));
    private static final Collection icaoAllDgs = Collections.unmodifiableList(Arrays.asList(
        Integer.valueOf(1),
        Integer.valueOf(2),
        Integer.valueOf(5),
        Integer.valueOf(6),
        Integer.valueOf(7),
        Integer.valueOf(8),
        Integer.valueOf(9),
        Integer.valueOf(10),
        Integer.valueOf(11),
        Integer.valueOf(12),
        Integer.valueOf(13),
        Integer.valueOf(14),
        Integer.valueOf(15),
        Integer.valueOf(16)
    ));
    /**
     * EU documents have no required groups, so filterRequiredDgs always returns an empty list for
     * them.
     */
    private static final Collection euEmptyDgs = Collections.emptyList();
    /**
     * Unlike the ICAO list this includes 3 and 4, so filterDgs keeps every group from 1 to 16.
     */
    private static final Collection euAllDgs = Collections.unmodifiableList(Arrays.asList(
        Integer.valueOf(1),
        Integer.valueOf(2),
        Integer.valueOf(3),
        Integer.valueOf(4),
        Integer.valueOf(5),
        Integer.valueOf(6),
        Integer.valueOf(7),
        Integer.valueOf(8),
        Integer.valueOf(9),
        Integer.valueOf(10),
        Integer.valueOf(11),
        Integer.valueOf(12),
        Integer.valueOf(13),
        Integer.valueOf(14),
        Integer.valueOf(15),
        Integer.valueOf(16)
    ));

    /**
     * Values accepted by isTagKnown, compared as plain ints for each document type.
     */
    private static final Collection icaoTags = Collections.unmodifiableList(Arrays.asList(
        Integer.valueOf(2),
        Integer.valueOf(3),
        Integer.valueOf(4)
    ));
    private static final Collection euTags = Collections.unmodifiableList(Arrays.asList(
        Integer.valueOf(6)
    ));

    /**
     * Consumes the provided data and creates a representation of it if
     * possible. Deviations from the standard cause errors to be logged and the
     * parsed value to be null.
     *
     * @param documentType         The type of document to be parsed.
     * @param bs         The bytes contained in the file.
     * @param traceLog      The event log to write errors to.
     * @return an {@code EncodedValue} instance containing the COM file.
     */
    static EncodedValue parseDocument(DocumentType2 documentType, byte[] bs, TraceLog traceLog) {
        Object objectValue = null;
        switch (documentType) {
            // ICAO uses the jmrtd COMFile and EU the app.lds2 COMFile; getComTags casts back to
            // these same classes, so the pairing must stay in step.
            case ICAO_MRTD:
                try {
                    objectValue = new org.jmrtd.lds.icao.COMFile(new ByteArrayInputStream(bs));
                } catch (Exception ex) {
                    traceLog.logException(ErrorMessage.READ_COM_CANNOT_INTERPRET, ex);
                }
                // The bytes are kept even when parsing failed.
                return new EncodedValue(bs, objectValue);
            case EU_EDL:
                try {
                    objectValue = new COMFile(new ByteArrayInputStream(bs));
                } catch (Exception ex) {
                    traceLog.logException(ErrorMessage.READ_COM_CANNOT_INTERPRET, ex);
                }
                return new EncodedValue(bs, objectValue);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * Returns a new list of those members of collection that also occur in list, in the order of
     * collection; a null list keeps all of collection. Example: [3, 4] with [1, 3, 14] gives [3],
     * and with null it gives [3, 4].
     */
    @SuppressWarnings({"unchecked"})
    private static List filterTags(Collection collection, List list) {
        List result = new ArrayList(collection);
        if (list != null) {
            result.retainAll(list);
        }
        return result;
    }

    /**
     * Reads the file unparsed from a fixed file id that differs per document type; the bytes go on
     * to parseDocument.
     */
    static byte[] readComFile(DocumentType2 documentType, AbstractMRTDCardService reader) throws IOException, CardServiceException {
        switch (documentType) {
            case ICAO_MRTD:
                return readFile(reader, (short) 286);
            case EU_EDL:
                return readFile(reader, (short) 30);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * Both document types share the jmrtd SODFile parser; a parse failure is logged to the trace
     * log and yields the bytes with a null SOD.
     */
    static EncodedValue parseSod(DocumentType2 documentType, byte[] bs, TraceLog traceLog) {
        switch (documentType) {
            case EU_EDL:  // fall-through
            case ICAO_MRTD:
                SODFile sod = null;
                try {
                    sod = new SODFile(new ByteArrayInputStream(bs));
                } catch (Exception ex) {
                    traceLog.logException(ErrorMessage.READ_SOD_CANNOT_INTERPRET, ex);
                }
                return new EncodedValue(bs, sod);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * Like readComFile, this uses a fixed file id per type and does no parsing; read errors
     * propagate to the caller.
     */
    static byte[] readSodFile(DocumentType2 documentType, AbstractMRTDCardService reader) throws IOException, CardServiceException{
        switch (documentType) {
            case ICAO_MRTD:
                return readFile(reader, (short) 285);
            case EU_EDL:
                return readFile(reader, (short) 29);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * Read the complete content of the specified file and store it in a byte
     * array that can be returned.
     *
     * @param reader The card channel to read from.
     * @param fid    The id of the file to read.
     * @return The contents of the specified file as a byte array.
     * @throws IOException   if any reading action fails, including problems communicating
     *                       with the chip.
     * @throws CardServiceException if any reading action fails, including problems indicated by the chip,
     *                       e.g. non-existing file, access denied.
     */
    public static byte[] readFile(AbstractMRTDCardService reader, short fid) throws IOException, CardServiceException {
        byte[] data = null;
        DataInputStream inputStream = null;
        CardFileInputStream cfis = null;
        try {
            // The second argument is passed as is to getInputStream, and the stream's reported
            // length fixes the buffer size; readFully fails with EOFException if the card delivers
            // fewer bytes.
            cfis = reader.getInputStream(fid, 0xDF);
            data = new byte[cfis.getLength()];
            inputStream = new DataInputStream(cfis);
            inputStream.readFully(data);
            // Each reference is set to null after a clean close so the finally block does not
            // close it again; after a failure the finally block closes whatever is still open.
            inputStream.close();
            inputStream = null;

            cfis.close();
            cfis = null;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (cfis != null) {
                cfis.close();
            }
        }
        return data;
    }

    /**
     * Any read failure gives null, while a parse failure still gives the bytes with a null value.
     * The file id comes from FileIdBuilder.findKeyLength(tags).
     */
    public static EncodedValue readCvcaFile(AbstractMRTDCardService reader, Collection tags) {
        byte[] data;
        try {
            data = readFile(reader, FileIdBuilder.findKeyLength(tags));
        } catch (IOException ex) {
            log.log(Level.WARNING, "Could not read EF.CVCA", ex);
            return null;
        } catch (Exception ex) {
            log.log(Level.WARNING, "Could not read EF.CVCA", ex);
            return null;
        }
        CVCAFile cvcaFile = null;
        try {
            cvcaFile = new CVCAFile(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            log.log(Level.WARNING, "Could not parse CVCA file", ex);
        }
        return new EncodedValue(data, cvcaFile);
    }

    public static EncodedValue readCardAccessFile(AbstractMRTDCardService reader, StopCondition state, TraceLog traceLog) {
        byte[] data = null;
        CardAccessFile cardAccessFile = null;
        // A terminal stop condition gives null before any card access.
        if (state.isTerminal()) {
            return null;
        }
        try {
            data = readFile(reader, (short) 284);
        } catch (Exception ex) {
            traceLog.logException(ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_CANNOT_READ_CARD_ACCESS_FILE, ex);
            // A lost connection gives null, the same as a stop. Any other read failure gives an
            // EncodedValue with null bytes and a null value, so callers can tell an unreadable
            // file from an aborted session.
            if (reader.isConnectionLost(ex)) {
                return null;
            }
            return new EncodedValue(null, null);
        }
        try {
            cardAccessFile = new CardAccessFile(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            // A parse failure keeps the bytes with a null CardAccessFile.
            traceLog.logException(ErrorMessage.PRIMARY_ACCESS_CONTROL_PACE_CANNOT_PARSE_CARD_ACCESS_FILE, ex);
        }
        return new EncodedValue(data, cardAccessFile);
    }

    /**
     * Unlike readCardAccessFile, read errors are not caught here and reach the caller; only parse
     * failures are logged, and they leave the bytes with a null value.
     */
    public static EncodedValue readCardSecurityFile(AbstractMRTDCardService reader, StopCondition state) throws IOException, CardServiceException {
        log.info("Inspecting card security file");
        byte[] data = null;
        CardSecurityFile cardSecurityFile = null;
        if (state.isTerminal()) {
            log.info("Not reading EF.CardSecurity, interrupted.");
            return null;
        }
        data = readFile(reader, (short) 285);
        try {
            cardSecurityFile = new CardSecurityFile(new ByteArrayInputStream(data));
        } catch (Exception ex) {
            log.log(Level.WARNING, "Could not parse CardSecurity file", ex);
        }
        return new EncodedValue(data, cardSecurityFile);
    }

    /**
     * Returns the SOD's hashed data group numbers as a new sorted list, or an empty list for a
     * null SOD. Example: hash keys {14, 1, 2} give [1, 2, 14].
     */
    public static List getSodDgNumbers(SODFile sod) {
        List dgNumbers = new ArrayList();
        if (sod == null) {
            return dgNumbers;
        }
        Map hashes = sod.getDataGroupHashes();
        dgNumbers.addAll(hashes.keySet());
        Collections.sort(dgNumbers);
        return dgNumbers;
    }

    /**
     * com must be the object that parseDocument produced for the same document type, because each
     * branch casts to that type's COMFile. For ICAO the tag list is converted to data group
     * numbers and sorted; for EU the numbers come back as the COMFile gives them. A null com gives
     * an immutable empty list.
     */
    public static List getComTags(DocumentType2 documentType, Object com) {
        if (com == null) {
            return Collections.emptyList();
        }
        switch (documentType) {
            case ICAO_MRTD:
                int[] tags = ((org.jmrtd.lds.icao.COMFile) com).getTagList();
                List dgNumbers = new ArrayList(toDgNumbers(tags));
                Collections.sort(dgNumbers);
                return dgNumbers;
            case EU_EDL:
                return ((COMFile) com).getDataGroupNumbers();
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * Values must be CardFileInputStream or null, and a null stream counts as length 0. The result
     * is a new map sorted by key.
     */
    public static Map getFileLengths(Map files) {
        Map fileLengths = new TreeMap();
        for (Object objectEntry : files.entrySet()) {
            Map.Entry entry = (Map.Entry) objectEntry;
            Integer key = (Integer) entry.getKey();
            CardFileInputStream value = (CardFileInputStream) entry.getValue();
            fileLengths.put(key, (value == null ? 0 : value.getLength()));
        }
        return fileLengths;
    }

    /**
     * Open a file stream to the file with short identifier {@code fid} and
     * access conditions {@code ac}. If the state indicates the service is
     * cancelled, this method will return null. Otherwise, it will return the
     * card file stream once it is open.
     *
     * @param reader the card channel to read from.
     * @param fid    the file identifier to open a card file stream for.
     * @param ac     the access conditions to open the file stream with.
     * @param state  the state to check cancellation on.
     * @return the card file stream, or null.
     * @throws CardServiceException if something is wrong when opening the file stream.
     */
    public static CardFileInputStream openFileStream(AbstractMRTDCardService reader, short fid, int ac, StopCondition state) throws CardServiceException {
        if (state.isTerminal()) {
            return null;
        }
        return reader.getInputStream(fid, ac);
    }

    /**
     * Adds up the lengths and treats null as 0. The sum is an int, so a total past
     * Integer.MAX_VALUE wraps around. Example: {a:100, b:null, c:28} gives 128.
     */
    public static int totalLength(Map stringIntegerMap) {
        int totalLength = 0;
        for (Object entry : stringIntegerMap.entrySet()) {
            Integer length = (Integer) ((Map.Entry) entry).getValue();
            totalLength += (length == null ? 0 : length.intValue());
        }
        return totalLength;
    }

    /**
     * Keeps the groups whose file id, from toFileId, occurs in stringBasedIds. That list is
     * searched for Short values, so ids stored as Integer never match. Example: dgs [1, 2, 3]
     * where only the ids for 1 and 3 are listed gives [1, 3]. A null stringBasedIds returns the
     * dgs list itself rather than a copy.
     */
    @SuppressWarnings({"unchecked"})
    public static List filterByAvailable(DocumentType2 documentType, List dgs, List stringBasedIds) {
        if (stringBasedIds == null) {
            return dgs;
        }
        List result = new ArrayList(dgs.size());
        for (Integer dg : (List<Integer>) dgs) {
            short fid = toFileId(documentType, dg);
            if (stringBasedIds.contains(Short.valueOf(fid))) {
                result.add(dg);
            }
        }
        return result;
    }

    /**
     * Example for ICAO: [1, 2, 3, 14] gives [3], and a null list gives [3, 4].
     */
    public static List filterRequiredDgs(DocumentType2 documentType, List dataGroups) {
        switch (documentType) {
            case ICAO_MRTD:
                return filterTags(icaoRequiredDgs, dataGroups);
            case EU_EDL:
                return filterTags(euEmptyDgs, dataGroups);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * A CardServiceException from either service constructor is logged and rethrown as
     * IllegalArgumentException.
     */
    public static AbstractMRTDCardService createService(CardService channel, AccessPolicy reader) {
        if (channel == null) {
            throw new IllegalArgumentException("Cannot read from null");
        }
        if (reader == null) {
            throw new IllegalArgumentException("Cannot use null configuration");
        }
        AbstractMRTDCardService cardService;
        // The policy's document type picks the service class, and both classes get the same four
        // read settings from the policy.
        DocumentType2 documentType = reader.getDocumentType();
        try {
            switch (documentType) {
                case ICAO_MRTD:
                    cardService = new IcaoCardService(channel, reader.getMaxReadAttempts(), reader.getReadBlockSize(), reader.isIgnoreErrorsEnabled(), reader.isSessionResumeEnabled());
                    break;
                case EU_EDL:
                    cardService = new EuDocumentService(channel, reader.getMaxReadAttempts(), reader.getReadBlockSize(), reader.isIgnoreErrorsEnabled(), reader.isSessionResumeEnabled());
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported document type " + documentType);
            }
        } catch (CardServiceException ex) {
            log.log(Level.WARNING, "Cannot create service", ex);
            throw new IllegalArgumentException("Cannot create service");
        }
        return cardService;
    }


    /**
     * For ICAO this drops 3 and 4 together with any number outside 1 to 16, so [1, 3, 14, 20]
     * gives [1, 14]. For EU only numbers outside 1 to 16 are dropped.
     */
    public static List filterDgs(DocumentType2 documentType, List dgs) {
        switch (documentType) {
            case ICAO_MRTD:
                return filterTags(icaoAllDgs, dgs);
            case EU_EDL:
                return filterTags(euAllDgs, dgs);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * IOException from the parsers propagates to the caller.
     */
    public static Object parseDataGroup(DocumentType2 documentType, int dgNr, byte[] dgBytes) throws IOException {
        switch (documentType) {
            case ICAO_MRTD:
                return parseIcaoDataGroup(dgNr, dgBytes);
            case EU_EDL:
                return parseEuDataGroup(dgNr, dgBytes);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    /**
     * EU group numbers map to different parser classes than ICAO: 6 is parsed as DG2File and 13 as
     * DG15File. Unlisted numbers return the raw bytes. There is no null check here, unlike the
     * ICAO path.
     */
    public static Object parseEuDataGroup(int dgNr, byte[] dgBytes) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(dgBytes);
        switch (dgNr) {
            case 1:
                return new DG1File(inputStream);
            case 5:
                return new DG5File(inputStream);
            case 6:
                return new DG2File(inputStream);
            case 11:
                return new DG11File(inputStream);
            case 12:
                return new DG12File(inputStream);
            case 13:
                return new DG15File(inputStream);
            case 14:
                return new DG14File(inputStream);
            default:
                return dgBytes;
        }
    }

    /**
     * Null bytes give null. Groups 1 to 4, 7, 11, 12, 14 and 15 are parsed with the jmrtd ICAO
     * classes. Groups 5, 6, 8, 9, 10, 13 and 16, and any other number, return the raw bytes
     * unchanged. A parser's IOException reaches the caller.
     */
    public static Object parseIcaoDataGroup(int dgNr, byte[] dgBytes) throws IOException {
        if (dgBytes == null) {
            return null;
        } else {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(dgBytes);
            switch (dgNr) {
                case 1:
                    return new org.jmrtd.lds.icao.DG1File(inputStream);
                case 2:
                    return new DG2File(inputStream);
                case 3:
                    return new DG3File(inputStream);
                case 4:
                    return new DG4File(inputStream);
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 13:
                    return dgBytes;
                case 7:
                    return new DG7File(inputStream);
                case 11:
                    return new org.jmrtd.lds.icao.DG11File(inputStream);
                case 12:
                    return new org.jmrtd.lds.icao.DG12File(inputStream);
                case 14:
                    return new DG14File(inputStream);
                case 15:
                    return new DG15File(inputStream);
                case 16:
                    return dgBytes;
            }
            return dgBytes;
        }
    }

    /**
     * Maps a data group number to that document type's file id through the type's own lookup
     * table.
     */
    public static short toFileId(DocumentType2 documentType, int dg) {
        switch (documentType) {
            case ICAO_MRTD:
                return LDSFileUtil.lookupFIDByDataGroupNumber(dg);
            case EU_EDL:
                return EuTagMapper.lookupFileIdByDataGroupNumber(dg);
            default:
                throw new IllegalArgumentException("Unsupported document type " + documentType);
        }
    }

    @SneakyThrows
    public static byte[] readStreamFully(InputStream stream, int bufSize, StopCondition state) {
        byte[] buffer = new byte[bufSize];
        // try-with-resources closes only the ByteArrayOutputStream; the input stream stays open
        // for the caller.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            while (true) {
                int amountRead = stream.read(buffer, 0, bufSize);
                if (amountRead == -1) {
                    break;
                }
                if (state.isTerminal()) {
                    break;
                }
                baos.write(buffer, 0, amountRead);
            }
            baos.flush();
            return baos.toByteArray();
        }
    }

    public static byte[] readStream(InputStream stream, StopCondition state) {
        // Uses a 16 KiB buffer, so each read asks for up to 16384 bytes.
        return readStreamFully(stream, 16 * 1024, state);
    }

    /**
     * Unlike the other switches, an unsupported document type gives false instead of an exception.
     */
    public static boolean isTagKnown(DocumentType2 documentType, int tag) {
        switch (documentType) {
            case ICAO_MRTD:
                return icaoTags.contains(Integer.valueOf(tag));
            case EU_EDL:
                return euTags.contains(Integer.valueOf(tag));
            default:
                return false;
        }
    }

    /**
     * Converts each tag to its data group number. A tag whose lookup throws NumberFormatException
     * is logged in hex and skipped, so three tags with one unknown give two numbers. A null array
     * gives an immutable empty list.
     */
    public static List toDgNumbers(int[] tags) {
        if (tags == null) {
            return Collections.emptyList();
        }
        List dgs = new ArrayList(tags.length);
        for (int tag : tags) {
            try {
                dgs.add(Integer.valueOf(LDSFileUtil.lookupDataGroupNumberByTag(tag)));
            } catch (NumberFormatException ex) {
                log.log(Level.WARNING, "Could not find DG number for tag: " + Integer.toHexString(tag), ex);
            }
        }
        return dgs;
    }
}
