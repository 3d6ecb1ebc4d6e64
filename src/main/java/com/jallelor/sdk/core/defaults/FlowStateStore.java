/*
 * Holds a fixed set of Kotlin state flows and buffered shared flows for one store instance and
 * hands them out through the CallbackSet getters. Each public getter wraps the store in a
 * one-element array and passes it, two integer keys and its identity hash code to the static
 * dispatch method. Dispatch turns the keys into a case number, and that case returns one field,
 * either inline or through a private reader. Every read also advances two static counters that all
 * instances share, and some readers throw when a counter's parity or an identity-hash comparison
 * comes out one way. Emitting into bravoEvents goes back through dispatch to fetch that flow
 * before calling tryEmit.
 */
package com.jallelor.sdk.core.defaults;

import com.jallelor.sdk.core.state2.CallbackSet;

import kotlin.collections.SetsKt;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the state flows and shared event flows exposed through {@link CallbackSet}.
 */
public final class FlowStateStore implements CallbackSet {
    /**
     * Static, so all FlowStateStore instances and all threads update the same value. Each
     * assignment in this class adds a non-negative constant to one of the two counters, which
     * starts in 0..127, and then takes % 128. Both counters therefore stay in 0..127, and the raw
     * sum never overflows an int.
     */
    private static int primaryCounter;
    /**
     * Starts at 1 while primaryCounter starts at 0. The first read after class loading therefore
     * works from different parities depending on which counter it reads.
     */
    private static int secondaryCounter = 1;
    @NotNull
    private final MutableStateFlow alphaState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow bravoState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow charlieState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableSharedFlow uniformState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow deltaState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow echoState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow foxtrotState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow golfState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow hotelState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow indiaState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow julietState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow kiloState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow limaState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow mikeState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow novemberState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow oscarState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow papaState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow textState = StateFlowKt.MutableStateFlow("");
    @NotNull
    private final MutableStateFlow longState = StateFlowKt.MutableStateFlow(10000L);
    /**
     * Starts with a SensorTypes wrapping an empty set, so collectors get a non-null value
     * before any update.
     */
    @NotNull
    private final MutableStateFlow sessionStartedState = StateFlowKt.MutableStateFlow(new SensorTypes(SetsKt.emptySet()));
    /**
     * The quebecState and romeoState flows also start at null. romeoState is returned inline by
     * dispatch case 4 instead of through a private reader.
     */
    @NotNull
    private final MutableStateFlow quebecState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow romeoState = StateFlowKt.MutableStateFlow(null);
    @NotNull
    private final MutableStateFlow victorState;
    @NotNull
    private final MutableStateFlow whiskeyState;
    @NotNull
    private final MutableStateFlow sierraState;
    @NotNull
    private final MutableStateFlow tangoState;
    @NotNull
    private final MutableSharedFlow alphaEvents;
    @NotNull
    private final MutableSharedFlow bravoEvents;
    @NotNull
    private final MutableSharedFlow charlieEvents;
    @NotNull
    private final MutableSharedFlow deltaEvents;
    @NotNull
    private final MutableSharedFlow echoEvents;
    @NotNull
    private final MutableSharedFlow foxtrotEvents;
    @NotNull
    private final MutableSharedFlow golfEvents;
    @NotNull
    private final MutableSharedFlow hotelEvents;
    @NotNull
    private final MutableSharedFlow indiaEvents;
    @NotNull
    private final MutableSharedFlow julietEvents;
    @NotNull
    private final MutableSharedFlow kiloEvents;
    @NotNull
    private final MutableSharedFlow limaEvents;
    @NotNull
    private final MutableSharedFlow mikeEvents;
    @NotNull
    private final MutableSharedFlow novemberEvents;
    @NotNull
    private final MutableSharedFlow oscarEvents;
    @NotNull
    private final MutableSharedFlow papaEvents;
    @NotNull
    private final MutableSharedFlow quebecEvents;
    @NotNull
    private final MutableSharedFlow romeoEvents;
    @NotNull
    private final MutableSharedFlow sierraEvents;
    @NotNull
    private final MutableSharedFlow tangoEvents;
    @NotNull
    private final MutableSharedFlow uniformEvents;
    @NotNull
    private final MutableSharedFlow victorEvents;
    @NotNull
    private final MutableSharedFlow whiskeyEvents;
    @NotNull
    private final MutableSharedFlow xrayEvents;
    @NotNull
    private final MutableSharedFlow yankeeEvents;

    /**
     * The fields initialised at their declarations are set before this body runs. The body then
     * creates the four remaining state flows and all twenty-five event flows, so none of them is
     * null once the constructor returns.
     */
    public FlowStateStore() {
        // One boxed Boolean.FALSE instance is reused, so victorState and whiskeyState both start
        // at false rather than null and collectors of them never see null first.
        Boolean flag = Boolean.FALSE;
        victorState = StateFlowKt.MutableStateFlow(flag);
        whiskeyState = StateFlowKt.MutableStateFlow(flag);
        sierraState = StateFlowKt.MutableStateFlow(null);
        tangoState = StateFlowKt.MutableStateFlow(null);
        // With DROP_OLDEST, emit never suspends and tryEmit always returns true; when the buffer
        // is full, the oldest value is discarded. For example, bravoEvents has one buffer slot: if
        // A and then B are emitted before a slow collector takes A, the collector gets only B.
        BufferOverflow overflow = BufferOverflow.DROP_OLDEST;
        // The arguments are replay count, extra buffer capacity and overflow policy. Zero replay
        // with an extra buffer of 10 lets subscribers lag up to 10 undelivered events. Without
        // subscribers the shared flow keeps no values, so emissions are lost.
        alphaEvents = SharedFlowKt.MutableSharedFlow(0, 10, overflow);
        // bravoEvents, charlieEvents, deltaEvents and yankeeEvents each keep a single buffered
        // value for slow collectors, so a burst collapses to its latest event.
        bravoEvents = SharedFlowKt.MutableSharedFlow(0, 1, overflow);
        charlieEvents = SharedFlowKt.MutableSharedFlow(0, 1, overflow);
        deltaEvents = SharedFlowKt.MutableSharedFlow(0, 1, overflow);
        echoEvents = SharedFlowKt.MutableSharedFlow(0, 10, overflow);
        // foxtrotEvents allows 36 pending values, and hotelEvents and indiaEvents allow 42 each,
        // the largest buffers here. A collector can fall that far behind before the oldest values
        // start being dropped.
        foxtrotEvents = SharedFlowKt.MutableSharedFlow(0, 36, overflow);
        golfEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        hotelEvents = SharedFlowKt.MutableSharedFlow(0, 42, overflow);
        indiaEvents = SharedFlowKt.MutableSharedFlow(0, 42, overflow);
        julietEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        kiloEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        limaEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        mikeEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        novemberEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        oscarEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        papaEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        quebecEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        romeoEvents = SharedFlowKt.MutableSharedFlow(0, 10, overflow);
        // sierraEvents and uniformEvents each allow 12 pending values. Most of the remaining event
        // flows allow 3.
        sierraEvents = SharedFlowKt.MutableSharedFlow(0, 12, overflow);
        tangoEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        uniformEvents = SharedFlowKt.MutableSharedFlow(0, 12, overflow);
        // The only event flow with a replay cache. A new collector first receives up to the six
        // most recent values, and six more slots absorb values that a slow collector has not yet
        // taken, giving 12 buffered values in total before DROP_OLDEST applies.
        victorEvents = SharedFlowKt.MutableSharedFlow(6, 6, overflow);
        whiskeyEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        xrayEvents = SharedFlowKt.MutableSharedFlow(0, 3, overflow);
        yankeeEvents = SharedFlowKt.MutableSharedFlow(0, 1, overflow);
    }

    // Resolves the member selected by the two keys; the hash only feeds the masking terms.
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        // Kept as a local because the switch expression below uses the bitwise complement of first
        // inside two of its terms.
        int notFirst = ~first;
        // The switch value is a linear combination of first, second and mixed bitwise terms that
        // also involve hash. Cases 1 to 51 each return one field or perform the bravo emission,
        // and any other value falls to the default branch. Every branch casts args[0] to
        // FlowStateStore, so a different object in that slot raises ClassCastException and an
        // empty array raises ArrayIndexOutOfBoundsException.
        switch (first * -419 + second * 421 + ~(second | hash) * 420 + (second | notFirst) * -420 + (~(notFirst | ~second) | ~(second | ~hash)) * 420) {
            case 1:
                // Most cases delegate to a private reader that fetches the field and updates the
                // counters. Some, such as case 2, do the same work inline.
                return readOscarEvents(args);
            case 2:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = secondaryCounter;
                    // ((a | b) << 1) - (a ^ b) equals a + b, so this sets primaryCounter to
                    // secondaryCounter + 89 mod 128. With secondaryCounter 1: (1 | 0x59) is 89,
                    // shifted gives 178, 1 ^ 0x59 is 88, and 178 - 88 = 90.
                    primaryCounter = (((i4 | 0x59) << 1) - (i4 ^ 0x59)) % 128;
                    MutableSharedFlow limaEvents = store.limaEvents;
                    int i5 = i4 & 0x7d;
                    int i6 = -(-(i4 | 0x7d));
                    // (x & y) + (x | y) equals x + y, and i5 and i6 are i4 masked and or-ed with
                    // 0x7d, so the sum is i4 + 125. With i4 = 1 the result is 126, and it
                    // overwrites the value set above.
                    primaryCounter = ((i5 & i6) + (i6 | i5)) % 128;
                    return limaEvents;
                }
            case 3:
                return readMikeEvents(args);
            case 4:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = secondaryCounter;
                    int i5 = i4 ^ 1;
                    // With i5 = i4 ^ 1, ((i4 | 1) << 1) - (i4 ^ 1) gives i4 + 1. With
                    // secondaryCounter 1 this is 2, which also seeds the secondaryCounter update
                    // below.
                    int i6 = (((i4 & 1 | i5) << 1) - i5) % 128;
                    primaryCounter = i6;
                    MutableStateFlow romeoState = store.romeoState;
                    // The same or-shift-minus-xor form adds 0x25, so secondaryCounter becomes
                    // primaryCounter + 37 mod 128. Using the fresh i6 instead of re-reading the
                    // static keeps the two updates in step even if another thread changes the
                    // counter in between.
                    secondaryCounter = (((i6 | 0x25) << 1) - (i6 ^ 0x25)) % 128;
                    return romeoState;
                }
            case 5:
                return readUniformEvents(args);
            case 6:
                return readKiloEvents(args);
            case 7:
                return readLongState(args);
            case 8:
                return readEchoEvents(args);
            case 9:
                return readVictorEvents(args);
            case 10:
                return readSessionStartedState(args);
            case 11:
                return readDeltaEvents(args);
            case 12:
                return readFoxtrotEvents(args);
            case 13:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = primaryCounter;
                    int i5 = i4 & 0x57;
                    // i5 - ~-(-(x)) - 1 reduces to i5 + x, and x is (i4 ^ 0x57) | i5, which equals
                    // i4 | 0x57. The total is therefore i4 + 87, stored in secondaryCounter before
                    // the field is read.
                    int i6 = (i5 - ~-(-(i4 ^ 0x57 | i5)) - 1) % 128;
                    secondaryCounter = i6;
                    MutableStateFlow deltaState = store.deltaState;
                    int i7 = i6 & 0x2d;
                    int i8 = -(-(i6 ^ 0x2d | i7));
                    // Adds 0x2d through the same identities, so primaryCounter ends as
                    // secondaryCounter + 45 mod 128. With primaryCounter 0 at entry: 87 first,
                    // then 132 % 128 = 4.
                    primaryCounter = (((i7 | i8) << 1) - (i7 ^ i8)) % 128;
                    return deltaState;
                }
            case 14:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = primaryCounter;
                    int i5 = i4 + 124;
                    // For any int v, ~v + (v << 1) equals v - 1, so this stores primaryCounter +
                    // 123 mod 128. With primaryCounter 0 the result is 123.
                    secondaryCounter = (~i5 + (i5 << 1)) % 128;
                    MutableStateFlow hotelState = store.hotelState;
                    // (a ^ b) + ((a & b) << 1) is a + b, so this is i4 + 28 - 1 = i4 + 27. It
                    // replaces the value stored two lines earlier before the method returns.
                    secondaryCounter = ((i4 ^ 0x1c) + ((i4 & 0x1c) << 1) - 1) % 128;
                    return hotelState;
                }
            case 15:
                return readPapaState(args);
            case 16:
                return readJulietEvents(args);
            case 17:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = secondaryCounter;
                    // The or-shift-minus-xor form with mask 0x37 stores secondaryCounter + 55 mod
                    // 128 in primaryCounter.
                    primaryCounter = (((i4 ^ 0x37 | i4 & 0x37) << 1) - (i4 & ~0x37 | ~i4 & 0x37)) % 128;
                    MutableStateFlow indiaState = store.indiaState;
                    // The xor-plus-doubled-and form with mask 0x5f gives secondaryCounter + 95 mod
                    // 128, which replaces the primaryCounter value set before the field read.
                    primaryCounter = ((i4 & ~0x5f | ~i4 & 0x5f) + ((i4 & 0x5f) << 1)) % 128;
                    return indiaState;
                }
            case 18:
                return readFoxtrotState(args);
            case 19:
                return readKiloState(args);
            case 20:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = secondaryCounter;
                    // The trailing -1 makes this secondaryCounter + 86 - 1 = secondaryCounter + 85
                    // mod 128. The value is kept in i5 so the next update builds on it.
                    int i5 = primaryCounter = (((i4 | 0x56) << 1) - (i4 ^ 0x56) - 1) % 128;
                    MutableStateFlow novemberState = store.novemberState;
                    // Builds on the new primaryCounter: with secondaryCounter 1 at entry, i5 is 86
                    // and secondaryCounter becomes 127.
                    secondaryCounter = (i5 + 41) % 128;
                    return novemberState;
                }
            case 21:
                return readQuebecState(args);
            case 22:
                return emitNullToBravoEvents(args);
            case 23:
                return readXrayEvents(args);
            case 24:
                return readCharlieEvents(args);
            case 25:
                return readRomeoEvents(args);
            case 26:
                return readTextState(args);
            case 27:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = secondaryCounter;
                    // Adds 0x2d, so primaryCounter becomes secondaryCounter + 45 mod 128.
                    int i5 = ((i4 ^ 0x2d) + ((i4 & 0x2d) << 1)) % 128;
                    primaryCounter = i5;
                    MutableStateFlow limaState = store.limaState;
                    // -2 - ~v equals v - 1, and the inner expression is i5 + 96, so
                    // secondaryCounter becomes i5 + 95 mod 128.
                    secondaryCounter = (-2 - ~(((i5 | 0x60) << 1) - (i5 ^ 0x60))) % 128;
                    return limaState;
                }
            case 28:
                return readHotelEvents(args);
            case 29:
                return readSierraState(args);
            case 30:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = secondaryCounter;
                    int i5 = i4 | 0x2d;
                    int i6 = i5 << 1;
                    int i7 = -(i5 & ~(i4 & 0x2d));
                    // i6 is 2 * (i4 | 0x2d) and i7 is -(i4 ^ 0x2d), and (x & y) + (x | y) sums
                    // them, giving i4 + 45.
                    primaryCounter = ((i6 & i7) + (i7 | i6)) % 128;
                    MutableStateFlow echoState = store.echoState;
                    int i8 = i4 & 0x33;
                    int i9 = (i4 | 0x33) & ~i8;
                    int i10 = i8 << 1;
                    // i9 is i4 ^ 0x33 and i10 is twice i4 & 0x33, so their carry-style sum is i4 +
                    // 51. It replaces the previous primaryCounter value.
                    primaryCounter = ((i9 ^ i10) + ((i9 & i10) << 1)) % 128;
                    return echoState;
                }
            case 31:
                return readTangoState(args);
            case 32:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = primaryCounter;
                    int i5 = i4 & 0x6b;
                    // i5 + ((i4 ^ 0x6b) | i5) is (i4 & 0x6b) + (i4 | 0x6b), which is i4 + 107 mod
                    // 128.
                    secondaryCounter = (i5 + (i4 ^ 0x6b | i5)) % 128;
                    MutableStateFlow bravoState = store.bravoState;
                    // -~-(-(x)) - 1 collapses to +x, so this is (i4 ^ 9) + 2 * (i4 & 9) = i4 + 9.
                    // With primaryCounter 0 at entry, secondaryCounter ends at 9.
                    secondaryCounter = ((i4 & ~9 | ~i4 & 9) - ~-(-((i4 & 9) << 1)) - 1) % 128;
                    return bravoState;
                }
            case 33:
                return readUniformState(args);
            case 34:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = primaryCounter;
                    int i5 = i4 ^ 0x1b;
                    int i6 = (i4 & 0x1b | i5) << 1;
                    int i7 = -i5;
                    // i6 is 2 * (i4 | 0x1b) and i7 is -(i4 ^ 0x1b), so i8 is i4 + 27 mod 128.
                    int i8 = ((i6 ^ i7) + ((i6 & i7) << 1)) % 128;
                    secondaryCounter = i8;
                    MutableSharedFlow sierraEvents = store.sierraEvents;
                    int i9 = (i8 ^ 7 | i8 & 7) << 1;
                    int i10 = -(i8 & ~7 | ~i8 & 7);
                    // i9 and i10 are twice (i8 | 7) and minus (i8 ^ 7), so primaryCounter becomes
                    // i8 + 7 mod 128, that is the entry value plus 34.
                    primaryCounter = (((i9 | i10) << 1) - (i9 ^ i10)) % 128;
                    return sierraEvents;
                }
            case 35:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = primaryCounter;
                    // Adds 0x11, so secondaryCounter becomes primaryCounter + 17 mod 128.
                    int i5 = ((i4 ^ 0x11) + ((i4 & 0x11) << 1)) % 128;
                    secondaryCounter = i5;
                    MutableStateFlow charlieState = store.charlieState;
                    // Adds 0x1f to the new secondaryCounter, so primaryCounter ends 48 above its
                    // entry value, mod 128.
                    primaryCounter = ((i5 ^ 0x1f) + ((i5 & 0x1f) << 1)) % 128;
                    return charlieState;
                }
            case 36:
                return readIndiaEvents(args);
            case 37:
                return readVictorState(args);
            case 38:
                return readQuebecEvents(args);
            case 39:
                return readNovemberEvents(args);
            case 40:
                return readGolfState(args);
            case 41:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = primaryCounter;
                    // (i4 & 8) + (i4 | 8) - 1 is i4 + 7. It is replaced two lines later.
                    secondaryCounter = ((i4 & 8) + (i4 | 8) - 1) % 128;
                    MutableSharedFlow whiskeyEvents = store.whiskeyEvents;
                    // Stores primaryCounter + 73 mod 128. Both assignments in this case start from
                    // the same i4 read at entry.
                    secondaryCounter = ((i4 & 0x49) + (i4 | 0x49)) % 128;
                    return whiskeyEvents;
                }
            case 42:
                return readGolfEvents(args);
            case 43:
                return readMikeState(args);
            case 44:
                return readOscarState(args);
            case 45:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = primaryCounter;
                    secondaryCounter = ((i4 ^ 0x77) + ((i4 & 0x77) << 1)) % 128;
                    MutableSharedFlow papaEvents = store.papaEvents;
                    secondaryCounter = (((i4 | 2) << 1) - (i4 ^ 2) - 1) % 128;
                    return papaEvents;
                }
            case 46:
                return readYankeeEvents(args);
            case 47:
                return readJulietState(args);
            case 48:
                return readAlphaState(args);
            case 49:
                return readWhiskeyState(args);
            case 50:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    // A plain addition, so with primaryCounter 0 secondaryCounter becomes 77.
                    int i4 = (primaryCounter + 77) % 128;
                    secondaryCounter = i4;
                    MutableSharedFlow tangoEvents = store.tangoEvents;
                    int i5 = i4 & 0x5b;
                    int i6 = (i4 ^ 0x5b | i5) << 1;
                    int i7 = -((i4 | 0x5b) & ~i5);
                    // i6 is 2 * (i4 | 0x5b) and i7 is -(i4 ^ 0x5b), so primaryCounter becomes i4 +
                    // 91 mod 128. With 77 that gives 168 % 128 = 40.
                    primaryCounter = (((i6 | i7) << 1) - (i7 ^ i6)) % 128;
                    return tangoEvents;
                }
            case 51:
                {
                    FlowStateStore store = (FlowStateStore) args[0];
                    int i4 = secondaryCounter;
                    // Adds 0x2a and subtracts 1, so this is secondaryCounter + 41 mod 128,
                    // replaced two lines below.
                    primaryCounter = (((i4 | 0x2a) << 1) - (i4 ^ 0x2a) - 1) % 128;
                    MutableSharedFlow bravoEvents = store.bravoEvents;
                    // Stores secondaryCounter + 73 mod 128. This case is the only inline one whose
                    // two stores go to primaryCounter and both start from the entry value.
                    primaryCounter = ((i4 & 0x49) + (i4 | 0x49)) % 128;
                    return bravoEvents;
                }
            default:
                // Reached for every switch value outside 1 to 51, so any key pair that maps to no
                // case still returns alphaEvents, subject to that reader's parity check.
                return readAlphaEvents(args);
        }
    }

    /**
     * Returns xrayEvents after two counter steps. First secondaryCounter becomes primaryCounter +
     * 53 mod 128, then primaryCounter becomes that value + 15. The return is reached only when the
     * second raw sum is even; otherwise throw null raises NullPointerException.
     */
    private static Object readXrayEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i & 0x35;
        int i2 = i ^ 0x35 | i1;
        // i2 simplifies to i | 0x35, so (i1 & i2) + (i2 | i1) is i + 53. For example,
        // primaryCounter 0 gives 53.
        int i3 = ((i1 & i2) + (i2 | i1)) % 128;
        secondaryCounter = i3;
        MutableSharedFlow xrayEvents = store.xrayEvents;
        int i4 = i3 & 0xf;
        int i5 = -(-(i3 ^ 0xf | i4));
        // i5 is i3 | 0xf, so i6 is i3 + 15. Continuing the example, 53 + 15 = 68, which is even,
        // so the method returns.
        int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
        primaryCounter = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
        return xrayEvents;
    }

    /**
     * Computes primaryCounter as secondaryCounter + 111 and throws NullPointerException when that
     * sum is odd. It then sets secondaryCounter to the new value + 25 and throws
     * ArithmeticException when that sum is even, so a return needs both parities to line up.
     */
    private static Object readSierraState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i & 0x6f;
        // -~-(-(x)) - 1 collapses to +x, and x is i | 0x6f, so i2 is i + 111. With
        // secondaryCounter 1 this gives 112, which is even, and the method continues.
        int i2 = i1 - ~-(-(i ^ 0x6f | i1)) - 1;
        int i3 = i2 % 128;
        primaryCounter = i3;
        int i4 = i2 % 2;
        MutableStateFlow sierraState = store.sierraState;
        if (i4 != 0) {
            throw null;
        }
        i3 += 26;
        // ~v + (v << 1) is v - 1, so after adding 26 the net change is +25. From 112 this gives
        // 137, which is odd, so secondaryCounter becomes 9 and the store's sierraState is
        // returned.
        int i5 = ~i3 + (i3 << 1);
        secondaryCounter = i5 % 128;
        if (i5 % 2 == 0) {
            // The integer division by zero raises ArithmeticException whenever i5 is even, so this
            // path never returns normally.
            int i6 = 89 / 0;
        }
        return sierraState;
    }

    /**
     * Sets secondaryCounter to primaryCounter + 43 mod 128. Unlike most readers, this one throws
     * NullPointerException when the raw sum is even and returns only when it is odd, so
     * primaryCounter 0 (sum 43) succeeds.
     */
    private static Object readIndiaEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i & ~0x2b | ~i & 0x2b;
        int i2 = -(-((i & 0x2b) << 1));
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        secondaryCounter = i3 % 128;
        int i4 = i3 % 2;
        MutableSharedFlow indiaEvents = store.indiaEvents;
        if (i4 == 0) {
            throw null;
        }
        return indiaEvents;
    }

    private static Object readUniformState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        // Adds 5 to secondaryCounter and stores the result in primaryCounter. The next step adds
        // 0x30 - 1 = 47 to that value.
        int i = (secondaryCounter + 5) % 128;
        primaryCounter = i;
        MutableSharedFlow uniformState = store.uniformState;
        int i1 = ((i | 0x30) << 1) - (i ^ 0x30) - 1;
        secondaryCounter = i1 % 128;
        // Only an odd i1 gets past this check; with secondaryCounter 1 the sums are 6 and then 53,
        // so the flow is returned.
        if (i1 % 2 == 0) {
            throw null;
        }
        return uniformState;
    }

    /**
     * Two successive parity gates both raise ArithmeticException on an even value. The first is
     * primaryCounter + 63 and the second is primaryCounter + 53, both built from the same entry
     * value, so they always have the same parity.
     */
    private static Object readVictorState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i & ~0x3f | ~i & 0x3f;
        int i2 = (i & 0x3f) << 1;
        // i1 is i ^ 0x3f and i2 is twice i & 0x3f, so (i1 & i2) + (i1 | i2) is i + 63. With
        // primaryCounter 0 this is 63, which is odd, and the first check passes.
        int i3 = (i1 & i2) + (i1 | i2);
        secondaryCounter = i3 % 128;
        int i4 = i3 % 2;
        MutableStateFlow victorState = store.victorState;
        if (i4 == 0) {
            int i5 = 94 / 0;
        }
        // (i & 0x36) + (i | 0x36) - 1 is i + 53. It is recomputed from the entry value, not from
        // the 63 stored above.
        int i5 = (i & 0x36) + (i | 0x36) - 1;
        secondaryCounter = i5 % 128;
        if (i5 % 2 == 0) {
            int i6 = 28 / 0;
        }
        return victorState;
    }

    /**
     * Sets secondaryCounter to primaryCounter + 97 and raises ArithmeticException when that is
     * even. On success it then overwrites secondaryCounter with primaryCounter + 107, again
     * computed from the entry value.
     */
    private static Object readTangoState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = (i ^ 0x61 | i & 0x61) << 1;
        int i2 = -(i & ~0x61 | ~i & 0x61);
        // i1 is 2 * (i | 0x61) and i2 is -(i ^ 0x61), so the sum is i + 97. With primaryCounter 0
        // this gives 97, which is odd.
        int i3 = (i1 & i2) + (i1 | i2);
        secondaryCounter = i3 % 128;
        int i4 = i3 % 2;
        MutableStateFlow tangoState = store.tangoState;
        if (i4 == 0) {
            int i5 = 80 / 0;
        }
        int i5 = i & 0x6b;
        int i6 = i ^ 0x6b | i5;
        secondaryCounter = ((i5 & i6) + (i5 | i6)) % 128;
        return tangoState;
    }

    /**
     * The first update stores secondaryCounter + 101 and the second overwrites primaryCounter with
     * secondaryCounter + 45. Only the second value's parity decides whether NullPointerException
     * is thrown, on odd.
     */
    private static Object readNovemberEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i & 0x65;
        int i2 = i ^ 0x65 | i1;
        primaryCounter = ((i1 ^ i2) + ((i1 & i2) << 1)) % 128;
        MutableSharedFlow novemberEvents = store.novemberEvents;
        int i3 = i & 0x2d;
        int i4 = i3 + (i ^ 0x2d | i3);
        primaryCounter = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        return novemberEvents;
    }

    /**
     * Stores primaryCounter + 19 in secondaryCounter and throws NullPointerException when that sum
     * is even. primaryCounter 0 gives 19, which is odd, so it returns.
     */
    private static Object readGolfState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i & 0x13;
        int i2 = i1 + (i ^ 0x13 | i1);
        secondaryCounter = i2 % 128;
        int i3 = i2 % 2;
        MutableStateFlow golfState = store.golfState;
        if (i3 == 0) {
            throw null;
        }
        return golfState;
    }

    /**
     * i2 is 2 * (i | 0x2d) and i3 is -(i ^ 0x2d), so i4 is secondaryCounter + 45. An odd result
     * raises ArithmeticException; secondaryCounter 1 gives 46 and the call returns.
     */
    private static Object readQuebecEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i | 0x2d;
        int i2 = i1 << 1;
        int i3 = -(~(i & 0x2d) & i1);
        int i4 = (i2 ^ i3) + ((i3 & i2) << 1);
        primaryCounter = i4 % 128;
        int i5 = i4 % 2;
        MutableSharedFlow quebecEvents = store.quebecEvents;
        if (i5 != 0) {
            int i6 = 22 / 0;
        }
        return quebecEvents;
    }

    /**
     * Stores secondaryCounter + 49 in primaryCounter and throws on an odd sum. On success it adds
     * 91 to the reduced value and stores it back in secondaryCounter.
     */
    private static Object readGolfEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        // (a - ~b - 1) equals a + b, and a and b are i ^ 0x31 and twice i & 0x31, so i1 is i + 49.
        // With secondaryCounter 1 this is 50, which is even.
        int i1 = (i & ~0x31 | ~i & 0x31) - ~((i & 0x31) << 1) - 1;
        int i2 = i1 % 128;
        primaryCounter = i2;
        int i3 = i1 % 2;
        MutableSharedFlow golfEvents = store.golfEvents;
        if (i3 != 0) {
            throw null;
        }
        i2 += 91;
        secondaryCounter = i2 % 128;
        return golfEvents;
    }

    /**
     * The first gate stores secondaryCounter + 15 and throws NullPointerException when odd. The
     * second stores that value + 57 and raises ArithmeticException when even. Both checks test the
     * same running value, so they cannot fail together.
     */
    private static Object readMikeState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i ^ 0xf;
        int i2 = -(-((i & 0xf) << 1));
        int i3 = (i1 ^ i2) + ((i2 & i1) << 1);
        int i4 = i3 % 128;
        primaryCounter = i4;
        int i5 = i3 % 2;
        MutableStateFlow mikeState = store.mikeState;
        if (i5 != 0) {
            throw null;
        }
        // (i4 ^ 0x3a) + ((i4 & 0x3a) << 1) - 1 is i4 + 57. For example, secondaryCounter 1 gives
        // i4 = 16, then 73, which is odd, so it returns.
        int i6 = (i4 ^ 0x3a) + ((i4 & 0x3a) << 1) - 1;
        secondaryCounter = i6 % 128;
        if (i6 % 2 == 0) {
            int i7 = 40 / 0;
        }
        return mikeState;
    }

    /**
     * i2 is 2 * (i | 0x37) and i3 is -(i ^ 0x37), so primaryCounter becomes secondaryCounter + 55.
     * An odd sum throws; secondaryCounter 1 gives 56, which is even.
     */
    private static Object readOscarState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i & 0x37;
        int i2 = (i ^ 0x37 | i1) << 1;
        int i3 = -((i | 0x37) & ~i1);
        int i4 = ((i2 | i3) << 1) - (i3 ^ i2);
        primaryCounter = i4 % 128;
        int i5 = i4 % 2;
        MutableStateFlow oscarState = store.oscarState;
        if (i5 != 0) {
            throw null;
        }
        return oscarState;
    }

    /**
     * Unlike the counter-based readers, this one derives two integers from
     * System.identityHashCode(store) through fixed masks and multiplications. It raises
     * ArithmeticException when the first exceeds the second. It neither reads nor writes the
     * static counters, so its outcome depends only on the store's identity hash.
     */
    private static Object readJulietState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        // Taken once for the left-hand side of the comparison. The hash is read again below for
        // the right-hand side, and both calls return the same value for the same object.
        int identityHashCode = System.identityHashCode(store);
        int i = ~(0x2d2b1a36 & identityHashCode | 0x2d2b1a36 ^ identityHashCode);
        int i1 = (i & 0x42c378b0 | 0x42c378b0 ^ i) * -318;
        int i2 = 0x6356c8a4 & i1;
        int i3 = (i1 | 0x6356c8a4) & ~i2;
        int i4 = -(-(i2 << 1));
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        int i6 = 0x42c378b0 & identityHashCode;
        int i7 = ~i6 & (0x42c378b0 | identityHashCode);
        int i8 = ~(i6 & i7 | i7 ^ i6);
        int i9 = ~identityHashCode;
        int i10 = i9 ^ 0xd2d4e5c9 | i9 & 0xd2d4e5c9;
        int i11 = i10 & 0xbd3c874f;
        int i12 = (i10 | 0xbd3c874f) & ~i11;
        int i13 = ~(i12 & i11 | i12 ^ i11);
        int i14 = (i8 & i13 | i8 ^ i13) * 318;
        int i15 = (i5 | i14) << 1;
        int i16 = -(i14 ^ i5);
        int i17 = ((i15 | i16) << 1) - (i16 ^ i15);
        int i18 = (~identityHashCode | identityHashCode) & i9;
        int i19 = 0x42c378b0 & i18;
        int i20 = (i18 | 0x42c378b0) & ~i19;
        int i21 = i20 & i19 | i20 ^ i19;
        int i22 = i21 & 0xd2d4e5c9;
        int i23 = (i21 | 0xd2d4e5c9) & ~i22;
        int i24 = ~(i23 & i22 | i23 ^ i22);
        int i25 = ~(identityHashCode | 0xfffce7cf);
        int i26 = i24 ^ i25;
        int i27 = i25 & i24;
        int i28 = -(-((i27 & i26 | i26 ^ i27) * 318));
        int i29 = ~i28 & i17 | ~i17 & i28;
        int i30 = (i28 & i17) << 1;
        int i31 = (i29 ^ i30) + ((i30 & i29) << 1);
        int identityHashCode1 = System.identityHashCode(store);
        int i32 = ~identityHashCode1;
        int i33 = 0x5fffbbc8 & i32 | 0xa0004437 & identityHashCode1;
        int i34 = 0x5fffbbc8 & identityHashCode1;
        int i35 = i34 & i33 | i33 ^ i34;
        int i36 = (i35 | ~i35) & ~i35;
        int i37 = 0x517b32c0 & i32 | 0x517b32c0 ^ i32;
        int i38 = ~(i37 & 0xb1027477 | (i37 & 0x4efd8b88 | ~i37 & 0xb1027477));
        int i39 = -(-((i36 & i38 | i36 ^ i38) * 497));
        int i40 = 0x8a751e27 ^ i39;
        int i41 = (i39 & 0x8a751e27 | i40) << 1;
        int i42 = -i40;
        int i43 = (i41 & i42) + (i41 | i42);
        int i44 = 0x4efd8b88 & i32;
        int i45 = ~i44 & (0x4efd8b88 | i32);
        int i46 = ~(i44 & i45 | i45 ^ i44);
        int i47 = i46 & 0x11023040;
        int i48 = (i46 | 0x11023040) & ~i47;
        int i49 = i48 & i47 | i48 ^ i47;
        int i50 = i32 & 0xf17b76f7 | 0xe848908 & identityHashCode1;
        int i51 = identityHashCode1 & 0xf17b76f7;
        int i52 = ~(i51 & i50 | i50 ^ i51);
        int i53 = -~((i52 & i49 | i49 ^ i52) * 497);
        // Read before the comparison, so the field access itself never depends on the outcome. A
        // normal return always yields this instance's julietState.
        MutableStateFlow julietState = store.julietState;
        if (i31 > ((i43 | i53) << 1) - (i53 ^ i43) - 1) {
            int i54 = 11 / 0;
        }
        return julietState;
    }

    /**
     * Stores secondaryCounter + 85 in primaryCounter and throws NullPointerException on an odd
     * sum. It then replaces primaryCounter with secondaryCounter + 101, both from the entry value.
     */
    private static Object readAlphaState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i & 0x55;
        int i2 = (i ^ 0x55 | i1) << 1;
        int i3 = -(~i1 & (i | 0x55));
        // i2 is 2 * (i | 0x55) and i3 is -(i ^ 0x55), so the sum is i + 85. With secondaryCounter
        // 1 that is 86, which is even.
        int i4 = (i2 & i3) + (i2 | i3);
        primaryCounter = i4 % 128;
        int i5 = i4 % 2;
        MutableStateFlow alphaState = store.alphaState;
        if (i5 != 0) {
            throw null;
        }
        // (a & b) - ~(a | b) - 1 equals (a & b) + (a | b), which is a + b, giving secondaryCounter
        // + 101.
        primaryCounter = ((i & 0x65) - ~(i | 0x65) - 1) % 128;
        return alphaState;
    }

    private static Object readYankeeEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        // -2 - ~v is v - 1, and the inner part is i + 92, so i1 is primaryCounter + 91. An even i1
        // raises ArithmeticException; primaryCounter 0 gives 91 and passes.
        int i1 = -2 - ~(((i | 0x5c) << 1) - (i ^ 0x5c));
        int i2 = i1 % 128;
        secondaryCounter = i2;
        int i3 = i1 % 2;
        MutableSharedFlow yankeeEvents = store.yankeeEvents;
        if (i3 == 0) {
            int i4 = 88 / 0;
        }
        // Adds 0xb to the reduced value. With 91 from the example, primaryCounter becomes 102.
        primaryCounter = ((i2 & 0xb) - ~(i2 | 0xb) - 1) % 128;
        return yankeeEvents;
    }

    private static Object readWhiskeyState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        // A plain addition of 37 to secondaryCounter. The raw sum must be even to return, so
        // secondaryCounter 1 passes with 38.
        int i = secondaryCounter + 37;
        primaryCounter = i % 128;
        int i1 = i % 2;
        MutableStateFlow whiskeyState = store.whiskeyState;
        if (i1 != 0) {
            throw null;
        }
        return whiskeyState;
    }

    private static Object readAlphaEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        // The inner sum is i + 40 and -2 - ~v subtracts one, so secondaryCounter becomes
        // primaryCounter + 39. An even result throws; primaryCounter 0 gives 39, which is odd, and
        // passes.
        int i1 = -2 - ~((i & 0x28) + (i | 0x28));
        secondaryCounter = i1 % 128;
        int i2 = i1 % 2;
        MutableSharedFlow alphaEvents = store.alphaEvents;
        if (i2 == 0) {
            throw null;
        }
        return alphaEvents;
    }

    /**
     * Builds one value from the store's identity hash through three scaled bitwise terms and a
     * second value through two more. It throws NullPointerException when the first exceeds the
     * second. No static counter is touched.
     */
    private static Object readOscarEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int identityHashCode = System.identityHashCode(store);
        int i = ~identityHashCode;
        int i1 = 0x886a5803 & i;
        int i2 = (i | 0x886a5803) & ~i1;
        int i3 = ~(i2 & i1 | i2 ^ i1);
        int i4 = 0x24054cb6 ^ i3;
        int i5 = i3 & 0x24054cb6;
        int i6 = -~-(-((i5 & i4 | i4 ^ i5) * -235));
        int i7 = 0x886a5803 & identityHashCode;
        int i8 = (0x886a5803 | identityHashCode) & ~i7;
        int i9 = ~(i7 & i8 | i8 ^ i7);
        int i10 = 0xac6f5cb7 & identityHashCode;
        int i11 = ~((identityHashCode | 0xac6f5cb7) & ~i10 | i10);
        int i12 = ~i11 & 0x4802 | i11 & ~0x4802;
        int i13 = i11 & 0x4802;
        int i14 = (0x83b6ff2a ^ i6) + ((i6 & 0x83b6ff2a) << 1) - 1 - ~((i9 & 0x24054cb6 | 0x24054cb6 ^ i9) * -470) - 1
                - ~-(-((i13 & i12 | i12 ^ i13) * 235)) - 1;
        // Read again for the right-hand side of the comparison; the identity hash of one object
        // does not change between the two calls.
        int identityHashCode1 = System.identityHashCode(store);
        int i15 = ~identityHashCode1;
        int i16 = i15 & 0x7d22ac95 | ~i15 & 0x82dd536a;
        int i17 = i15 & 0x82dd536a;
        int i18 = ~(i17 & i16 | i16 ^ i17);
        int i19 = -~-(-((i18 & 0x9a80de42 | (~i18 & 0x9a80de42 | i18 & 0x657f21bd)) * -328));
        int i20 = -2 - ~(((0x4223240c | i19) << 1) - (i19 ^ 0x4223240c));
        int i21 = ~identityHashCode1;
        int i22 = -(-((0x9a80de42 & i21 | identityHashCode1 & 0x657f21bd | 0x9a80de42 & identityHashCode1) * 164));
        int i23 = i20 & i22;
        int i24 = 0x7d22ac95 & i21 | identityHashCode1 & 0x82dd536a;
        int i25 = identityHashCode1 & 0x7d22ac95;
        int i26 = ~(i25 & i24 | i24 ^ i25);
        int i27 = 0x82805242 & i26;
        int i28 = (i26 | 0x82805242) & ~i27;
        int i29 = i28 & i27 | i28 ^ i27;
        int i30 = i21 & 0x657f21bd | ~i21 & 0x9a80de42 | i21 & 0x9a80de42;
        int i31 = i30 & 0x82dd536a;
        int i32 = (i30 | 0x82dd536a) & ~i31;
        int i33 = ~(i32 & i31 | i32 ^ i31);
        // Read before the comparison, like julietState in readJulietState, so a normal return
        // always yields this store's oscarEvents.
        MutableSharedFlow oscarEvents = store.oscarEvents;
        if (i14 > ((i20 | i22) & ~i23) + (i23 << 1) - ~((i29 & i33 | i29 ^ i33) * 164) - 1) {
            throw null;
        }
        return oscarEvents;
    }

    private static Object readMikeEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        // (i ^ 0x49) + ((i & 0x49) << 1) is i + 73. An odd sum raises ArithmeticException;
        // secondaryCounter 1 gives 74 and passes.
        int i1 = (i ^ 0x49) + ((i & 0x49) << 1);
        primaryCounter = i1 % 128;
        int i2 = i1 % 2;
        MutableSharedFlow mikeEvents = store.mikeEvents;
        if (i2 != 0) {
            int i3 = 8 / 0;
        }
        return mikeEvents;
    }

    private static Object readLongState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        // Adds 0x31, so primaryCounter becomes secondaryCounter + 49. It returns only when the raw
        // sum is even; for example 1 + 49 = 50.
        int i1 = (i ^ 0x31) + ((i & 0x31) << 1);
        primaryCounter = i1 % 128;
        int i2 = i1 % 2;
        MutableStateFlow longState = store.longState;
        if (i2 != 0) {
            throw null;
        }
        return longState;
    }

    private static Object readUniformEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        // (i & 0x23) + (i | 0x23) is i + 35. Here too only an even sum returns, for example 1 + 35
        // = 36.
        int i1 = (i & 0x23) + (i | 0x23);
        primaryCounter = i1 % 128;
        int i2 = i1 % 2;
        MutableSharedFlow uniformEvents = store.uniformEvents;
        if (i2 != 0) {
            throw null;
        }
        return uniformEvents;
    }

    private static Object readEchoEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i ^ 0x69;
        int i2 = (i & 0x69 | i1) << 1;
        int i3 = -i1;
        // i2 is 2 * (i | 0x69) and i3 is -(i ^ 0x69), so the first store is primaryCounter + 105.
        secondaryCounter = ((i2 ^ i3) + ((i3 & i2) << 1)) % 128;
        MutableSharedFlow echoEvents = store.echoEvents;
        int i4 = (i ^ 0x6b | i & 0x6b) << 1;
        int i5 = -(~i & 0x6b | i & ~0x6b);
        // Replaces the earlier value with primaryCounter + 107, and only that one is
        // parity-checked: it must be odd, which holds for primaryCounter 0.
        int i6 = ((i4 | i5) << 1) - (i5 ^ i4);
        secondaryCounter = i6 % 128;
        if (i6 % 2 == 0) {
            throw null;
        }
        return echoEvents;
    }

    private static Object readKiloEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i & ~0xb | ~i & 0xb;
        int i2 = -(-((i & 0xb) << 1));
        // Adds 0xb, so secondaryCounter becomes primaryCounter + 11.
        int i3 = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        secondaryCounter = i3;
        MutableSharedFlow kiloEvents = store.kiloEvents;
        int i4 = i3 ^ 0x11;
        int i5 = (i3 & 0x11) << 1;
        // i4 plus i5 through the or-shift-minus-xor form is i3 + 17, so primaryCounter ends 28
        // above its entry value. An odd raw sum throws.
        int i6 = ((i4 | i5) << 1) - (i4 ^ i5);
        primaryCounter = i6 % 128;
        if (i6 % 2 != 0) {
            throw null;
        }
        return kiloEvents;
    }

    private static Object readSessionStartedState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i & 0x55;
        int i2 = i ^ 0x55 | i1;
        // (i1 ^ i2) + ((i1 & i2) << 1) with i2 = i | 0x55 gives primaryCounter + 85, which the
        // next store overwrites.
        secondaryCounter = ((i1 ^ i2) + ((i1 & i2) << 1)) % 128;
        MutableStateFlow sessionStartedState = store.sessionStartedState;
        // Recomputed from the entry value; an even i3 raises ArithmeticException. primaryCounter 0
        // gives 61, which is odd, so the flow is returned.
        int i3 = i + 61;
        secondaryCounter = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 68 / 0;
        }
        return sessionStartedState;
    }

    private static Object readFoxtrotEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        // Stores secondaryCounter + 23 and raises ArithmeticException when odd. On success it then
        // sets secondaryCounter to the reduced value + 79.
        int i = secondaryCounter + 23;
        int i1 = i % 128;
        primaryCounter = i1;
        int i2 = i % 2;
        MutableSharedFlow foxtrotEvents = store.foxtrotEvents;
        if (i2 != 0) {
            int i3 = 58 / 0;
        }
        // Continuing from secondaryCounter 1: i1 is 24, and 24 + 79 = 103 becomes the new
        // secondaryCounter.
        i1 += 79;
        secondaryCounter = i1 % 128;
        return foxtrotEvents;
    }

    private static Object readDeltaEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        // Adds 0xf to secondaryCounter; the next store replaces this with secondaryCounter + 119.
        primaryCounter = ((i ^ 0xf) + ((i & 0xf) << 1)) % 128;
        MutableSharedFlow deltaEvents = store.deltaEvents;
        int i1 = i & 0x77;
        // i1 + ((i ^ 0x77) | i1) is (i & 0x77) + (i | 0x77), which is i + 119. An odd sum throws
        // NullPointerException.
        int i2 = i1 + (i ^ 0x77 | i1);
        primaryCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return deltaEvents;
    }

    private static Object readVictorEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        // The or-shift-minus-xor form gives primaryCounter + 19, and an even sum raises
        // ArithmeticException. The check is the same one that guards the other victor read, so a
        // caller that reaches it with an odd counter still gets the replayed events.
        int i1 = ((i | 0x13) << 1) - (i ^ 0x13);
        secondaryCounter = i1 % 128;
        int i2 = i1 % 2;
        MutableSharedFlow victorEvents = store.victorEvents;
        if (i2 == 0) {
            int i3 = 27 / 0;
        }
        return victorEvents;
    }

    private static Object readPapaState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i & 0x37;
        // (i | 0x37) & ~i1 is i ^ 0x37, and -~-(-(x)) - 1 adds x = 2 * (i & 0x37), so i2 is i +
        // 55. An even result throws.
        int i2 = ((i | 0x37) & ~i1) - ~-(-(i1 << 1)) - 1;
        secondaryCounter = i2 % 128;
        int i3 = i2 % 2;
        MutableStateFlow papaState = store.papaState;
        if (i3 == 0) {
            throw null;
        }
        return papaState;
    }

    private static Object readKiloState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        // (i & 0x59) + (i | 0x59) is i + 89, which must be odd. The reduced value + 123 must then
        // be even for the method to return.
        int i1 = (i & 0x59) + (i | 0x59);
        int i2 = i1 % 128;
        secondaryCounter = i2;
        int i3 = i1 % 2;
        MutableStateFlow kiloState = store.kiloState;
        if (i3 == 0) {
            throw null;
        }
        // With primaryCounter 0 the first sum is 89; 89 + 123 = 212 is even, so primaryCounter
        // becomes 84 and kiloState is returned.
        i2 += 123;
        primaryCounter = i2 % 128;
        if (i2 % 2 != 0) {
            throw null;
        }
        return kiloState;
    }

    private static Object readJulietEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i ^ 0x43;
        int i2 = (i & 0x43 | i1) << 1;
        int i3 = -i1;
        // i2 is 2 * (i | 0x43) and i3 is -(i ^ 0x43), so i4 is secondaryCounter + 67. An odd sum
        // throws.
        int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
        primaryCounter = i4 % 128;
        int i5 = i4 % 2;
        MutableSharedFlow julietEvents = store.julietEvents;
        if (i5 != 0) {
            throw null;
        }
        return julietEvents;
    }

    private static Object readQuebecState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        // The inner sum is i + 38 and -2 - ~v subtracts one, so primaryCounter becomes
        // secondaryCounter + 37. Only an even raw value returns.
        int i1 = -2 - ~((i ^ 0x26) + ((i & 0x26) << 1));
        primaryCounter = i1 % 128;
        int i2 = i1 % 2;
        MutableStateFlow quebecState = store.quebecState;
        if (i2 != 0) {
            throw null;
        }
        return quebecState;
    }

    private static Object readFoxtrotState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        // Adds 0x1b to primaryCounter; an even sum throws. primaryCounter 0 gives 27 and returns.
        int i1 = ((i | 0x1b) << 1) - (i ^ 0x1b);
        secondaryCounter = i1 % 128;
        int i2 = i1 % 2;
        MutableStateFlow foxtrotState = store.foxtrotState;
        if (i2 == 0) {
            throw null;
        }
        return foxtrotState;
    }

    /**
     * Builds a fresh one-element array holding the same store, fetches bravoEvents through
     * dispatch with the key pair getBravoEvents uses, and calls tryEmit(null) on it. It is the
     * only dispatch branch that emits instead of returning a field. It returns null on success and
     * throws NullPointerException when the final counter sum is even.
     */
    private static Object emitNullToBravoEvents(Object[] args) {
        Object[] bravoArgs = new Object[1];
        FlowStateStore store = (FlowStateStore) args[0];
        bravoArgs[0] = store;
        int i = secondaryCounter;
        int i1 = i & 0x2b;
        int i2 = i ^ 0x2b | i1;
        // Adds 0x2b to secondaryCounter. The nested dispatch call then runs its own reader, which
        // may change both counters before primaryCounter is read again below.
        primaryCounter = ((i1 ^ i2) + ((i2 & i1) << 1)) % 128;
        ((MutableSharedFlow) dispatch(bravoArgs, 1571665473, -1571665422, System.identityHashCode(store))).tryEmit(null);
        // Read after the nested dispatch, so it sees whatever the bravoEvents read left in
        // primaryCounter, not the value stored just above.
        int i3 = primaryCounter;
        int i4 = i3 & 0x79;
        int i5 = (i3 ^ 0x79 | i4) << 1;
        int i6 = -((i3 | 0x79) & ~i4);
        // i5 is 2 * (i3 | 0x79) and i6 is -(i3 ^ 0x79), so i7 is i3 + 121. Because tryEmit has
        // already run, a throw here comes after the null has been emitted.
        int i7 = (i5 ^ i6) + ((i6 & i5) << 1);
        secondaryCounter = i7 % 128;
        if (i7 % 2 == 0) {
            throw null;
        }
        return null;
    }

    private static Object readRomeoEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = secondaryCounter;
        int i1 = i & 0x1d;
        int i2 = i | 0x1d;
        // (i1 & i2) + (i2 | i1), with i1 and i2 the and and or of i with 0x1d, is i + 29. An odd
        // sum throws NullPointerException.
        int i3 = (i1 & i2) + (i2 | i1);
        primaryCounter = i3 % 128;
        int i4 = i3 % 2;
        MutableSharedFlow romeoEvents = store.romeoEvents;
        if (i4 != 0) {
            throw null;
        }
        return romeoEvents;
    }

    private static Object readCharlieEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        int i = primaryCounter;
        int i1 = i ^ 0x5b;
        int i2 = (i & 0x5b | i1) << 1;
        int i3 = -i1;
        // i2 is 2 * (i | 0x5b) and i3 is -(i ^ 0x5b), so secondaryCounter becomes primaryCounter +
        // 91. An even result throws.
        int i4 = (i2 ^ i3) + ((i2 & i3) << 1);
        secondaryCounter = i4 % 128;
        int i5 = i4 % 2;
        MutableSharedFlow charlieEvents = store.charlieEvents;
        if (i5 == 0) {
            throw null;
        }
        return charlieEvents;
    }

    private static Object readTextState(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        // Adds 45 before the field read, so with primaryCounter 0 secondaryCounter becomes 45.
        int i = (primaryCounter + 45) % 128;
        secondaryCounter = i;
        MutableStateFlow textState = store.textState;
        int i1 = i ^ 0x37;
        int i2 = -(-((i & 0x37) << 1));
        // i1 is i ^ 0x37 and i2 is twice i & 0x37, so i3 is i + 55. From 45 this is 100, which is
        // even, so textState is returned.
        int i3 = (i1 & i2) + (i2 | i1);
        primaryCounter = i3 % 128;
        if (i3 % 2 != 0) {
            throw null;
        }
        return textState;
    }

    private static Object readHotelEvents(Object[] args) {
        FlowStateStore store = (FlowStateStore) args[0];
        // Adds 107 to primaryCounter; this first sum must be odd. primaryCounter 0 gives 107 and
        // passes.
        int i = primaryCounter + 107;
        int i1 = i % 128;
        secondaryCounter = i1;
        int i2 = i % 2;
        MutableSharedFlow hotelEvents = store.hotelEvents;
        if (i2 == 0) {
            throw null;
        }
        int i3 = i1 & ~0x13 | ~i1 & 0x13;
        int i4 = -(-((i1 & 0x13) << 1));
        // i3 and i4 are the xor and the doubled and of i1 with 0x13, so primaryCounter becomes i1
        // + 19. From 107 this is 126, which is even, so the second check passes too.
        int i5 = (i3 & i4) + (i3 | i4);
        primaryCounter = i5 % 128;
        if (i5 % 2 != 0) {
            throw null;
        }
        return hotelEvents;
    }

    @Override
    @NotNull
    public final MutableStateFlow getJulietState() {
        // Every getter allocates a new one-element array because all dispatch branches read the
        // store from args[0]. Passing the identity hash lets the branch selection depend on this
        // instance as well as on the two constant keys.
        return (MutableStateFlow) dispatch(new Object[]{this}, -1728757827, 1728757874, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getHotelState() {
        // Like the other getters, this one casts the dispatch result to the declared flow type. If
        // the keys selected a branch returning another kind of flow, the cast would raise
        // ClassCastException here, not inside dispatch.
        return (MutableStateFlow) dispatch(new Object[]{this}, -240610346, 240610360, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getKiloState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 448220199, -448220180, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getLimaState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 1050624940, -1050624913, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getOscarState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -1385501098, 1385501142, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getMikeState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 748788848, -748788805, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getNovemberState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 1898915961, -1898915941, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getLongState() {
        // The returned flow's initial value is the boxed Long 10000 set at construction.
        return (MutableStateFlow) dispatch(new Object[]{this}, -1997073474, 1997073481, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getQuebecState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 177554219, -177554198, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getSessionStartedState() {
        // Collectors of the returned flow receive the SensorTypes built at construction until
        // something else is written to it.
        return (MutableStateFlow) dispatch(new Object[]{this}, 944540350, -944540340, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getPapaState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -1543068061, 1543068076, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getTextState() {
        // Returns the same MutableStateFlow instance on every successful call, so values written
        // by one caller are seen by collectors that obtained it earlier.
        return (MutableStateFlow) dispatch(new Object[]{this}, -1286934743, 1286934769, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getSierraState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -188048515, 188048544, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getRomeoState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 241626904, -241626900, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getWhiskeyState() {
        // whiskeyState starts at Boolean.FALSE, so the returned flow never begins with null.
        return (MutableStateFlow) dispatch(new Object[]{this}, -1472883885, 1472883934, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getVictorState() {
        // Shares the Boolean.FALSE initial value with whiskeyState; the two flows are separate
        // objects and update independently.
        return (MutableStateFlow) dispatch(new Object[]{this}, -983185433, 983185470, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getTangoState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -1023807450, 1023807481, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getCharlieEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -1292680922, 1292680946, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getDeltaEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 740826794, -740826783, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getBravoEvents() {
        // emitNullToBravoEvents passes this same key pair to fetch the flow it emits into, so the
        // flow returned here receives those null events.
        return (MutableSharedFlow) dispatch(new Object[]{this}, 1571665473, -1571665422, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getEchoEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 804444589, -804444581, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getAlphaEvents() {
        // Because dispatch falls back to alphaEvents on any unmatched switch value, this flow is
        // also what any unrecognised key pair yields.
        return (MutableSharedFlow) dispatch(new Object[]{this}, 1531082178, -1531082178, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getHotelEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -168490301, 168490329, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getIndiaEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 1686989611, -1686989575, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getJulietEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 787438835, -787438819, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getGolfEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -1223719011, 1223719053, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getAlphaState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -204974097, 204974145, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getDeltaState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 948458469, -948458456, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getCharlieState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -1127597611, 1127597646, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getEchoState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -708307736, 708307766, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getBravoState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, 1540034203, -1540034171, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getUniformState() {
        // Typed as MutableSharedFlow, but the object is a MutableStateFlow holding a current value
        // that replays once to each new collector.
        return (MutableSharedFlow) dispatch(new Object[]{this}, 563347357, -563347324, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getGolfState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -1191749000, 1191749040, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getIndiaState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -89334236, 89334253, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableStateFlow getFoxtrotState() {
        return (MutableStateFlow) dispatch(new Object[]{this}, -739910129, 739910147, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getFoxtrotEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 1934681102, -1934681090, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getLimaEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -505875810, 505875812, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getKiloEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -1863680912, 1863680918, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getMikeEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 996596812, -996596809, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getOscarEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 748293561, -748293560, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getNovemberEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 1845298429, -1845298390, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getRomeoEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 1668466479, -1668466454, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getSierraEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 839459699, -839459665, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getTangoEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -267405431, 267405481, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getQuebecEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -1199022171, 1199022209, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getPapaEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, 916122538, -916122493, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getYankeeEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -1434627228, 1434627274, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getWhiskeyEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -1145173284, 1145173325, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getXrayEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -593253845, 593253868, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getUniformEvents() {
        return (MutableSharedFlow) dispatch(new Object[]{this}, -1964781550, 1964781555, System.identityHashCode(this));
    }

    @Override
    @NotNull
    public final MutableSharedFlow getVictorEvents() {
        // The returned flow replays up to its last six values, so collectors obtained through this
        // getter may first receive events emitted before they subscribed.
        return (MutableSharedFlow) dispatch(new Object[]{this}, 1462203297, -1462203288, System.identityHashCode(this));
    }

    @Override
    public final void emitToBravoEvents() {
        // Routes through dispatch with its own key pair and ignores whatever dispatch returns. Any
        // exception raised by the selected branch's checks propagates to the caller.
        dispatch(new Object[]{this}, 650940949, -650940927, System.identityHashCode(this));
    }
}
