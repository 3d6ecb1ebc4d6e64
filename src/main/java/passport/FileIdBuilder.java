/*
 * Selects security infos for each access step, treating every element of a given collection as an
 * org.jmrtd.lds.SecurityInfo. The filter methods copy one subtype into a new list; the find
 * methods filter first and then either match a key id, take the first version-1 entry, or sort by
 * the caller's preferences and take the head. Three private comparators rank entries by cipher,
 * key agreement and PACE mapping, and all reduce to comparePreferred, which knows one preferred
 * and one less-preferred value. Pairs it cannot rank are logged on the shared logger and treated
 * as equal.
 */
package passport;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.jmrtd.lds.PACEInfo;

import passport.AccessPolicy.AgreementPreference;
import passport.AccessPolicy.CipherPreference;
import passport.AccessPolicy.MappingPreference;

public abstract class FileIdBuilder {
    /**
     * One logger shared by the static methods and all three comparators for cannot-compare and
     * not-found warnings.
     */
    private static final Logger LOGGER = Logger.getLogger("nl.galtatia");

    // Negative when first is the preferred value, positive when second is.
    private static int comparePreferred(Object preferred, Object lessPreferred, Object first, Object second) {
        // first must be non-null, and equal values return 0 before any preference is checked. With
        // preferred "ECDH" and lessPreferred "DH": ("DH", "ECDH") hits the preferred-equals-second
        // test and gives 1; ("X", "DH") gives -1, so a value that is neither ranks above the less
        // preferred one; ("X", "Y") logs a warning and gives 0.
        if (first.equals(second)) {
            return 0;
        } else if (preferred.equals(first)) {
            return -1;
        } else if (preferred.equals(second)) {
            return 1;
        } else if (lessPreferred.equals(first)) {
            return 1;
        } else if (lessPreferred.equals(second)) {
            return -1;
        } else {
            LOGGER.warning("Cannot compare " + first + " with " + second);
            return 0;
        }
    }

    /**
     * A null collection gives an empty list, never null. Every element must be an
     * org.jmrtd.lds.SecurityInfo, or the cast throws.
     */
    public static List filterAaInfos(Collection infos) {
        // A new list each call, so callers may sort or change it without touching the input
        // collection.
        List result = new ArrayList();
        if (infos != null) {
            Iterator iterator = infos.iterator();

            while(iterator.hasNext()) {
                org.jmrtd.lds.SecurityInfo info = (org.jmrtd.lds.SecurityInfo)iterator.next();
                if (info instanceof org.jmrtd.lds.ActiveAuthenticationInfo) {
                    result.add((org.jmrtd.lds.ActiveAuthenticationInfo)info);
                }
            }
        }

        return result;
    }

    /**
     * Returns the file id of the first version-1 TerminalAuthenticationInfo, in iteration order,
     * whose id is zero or more; with a null collection or no such entry it returns 284. The int is
     * narrowed to short, so an id above 32767 wraps, e.g. 40000 becomes -25536.
     */
    public static short findKeyLength(Collection infos) {
        if (infos == null) {
            return 284;
        } else {
            List keyInfos = filterKeyInfos(infos);
            Iterator iterator = keyInfos.iterator();

            while(iterator.hasNext()) {
                org.jmrtd.lds.TerminalAuthenticationInfo info = (org.jmrtd.lds.TerminalAuthenticationInfo)iterator.next();
                if (info.getVersion() == 1) {
                    int length = info.getFileId();
                    if (length >= 0) {
                        return (short)length;
                    }
                }
            }

            return 284;
        }
    }

    /**
     * Keeps only ChipAuthenticationInfo entries, in input order; any element that is not a
     * SecurityInfo throws ClassCastException.
     */
    public static List filterTaInfos(Collection infos) {
        List result = new ArrayList();
        if (infos != null) {
            Iterator iterator = infos.iterator();

            while(iterator.hasNext()) {
                org.jmrtd.lds.SecurityInfo info = (org.jmrtd.lds.SecurityInfo)iterator.next();
                if (info instanceof org.jmrtd.lds.ChipAuthenticationInfo) {
                    result.add((org.jmrtd.lds.ChipAuthenticationInfo)info);
                }
            }
        }

        return result;
    }

    /**
     * A null keyId matches the first chip-authentication public key info. When nothing matches, a
     * warning is logged and the first such info in collection order is returned anyway, or null if
     * there is none; the warning is logged in that empty case too.
     */
    public static org.jmrtd.lds.ChipAuthenticationPublicKeyInfo findChipAuthInfo(BigInteger keyId, Collection infos) {
        List chipAuthInfos = filterChipAuthInfos(infos);
        Iterator iterator = chipAuthInfos.iterator();

        while(iterator.hasNext()) {
            org.jmrtd.lds.ChipAuthenticationPublicKeyInfo info = (org.jmrtd.lds.ChipAuthenticationPublicKeyInfo)iterator.next();
            if (keyId == null || keyId.equals(info.getKeyId())) {
                return info;
            }
        }

        LOGGER.warning("No ChipAuthenticationPublicKeyInfo found for keyId " + keyId);
        return chipAuthInfos.isEmpty() ? null : (org.jmrtd.lds.ChipAuthenticationPublicKeyInfo)chipAuthInfos.get(0);
    }

    /**
     * Keeps only ChipAuthenticationPublicKeyInfo entries, in input order; a null collection gives
     * an empty list.
     */
    public static List filterChipAuthInfos(Collection infos) {
        List result = new ArrayList();
        if (infos != null) {
            Iterator iterator = infos.iterator();

            while(iterator.hasNext()) {
                org.jmrtd.lds.SecurityInfo info = (org.jmrtd.lds.SecurityInfo)iterator.next();
                if (info instanceof org.jmrtd.lds.ChipAuthenticationPublicKeyInfo) {
                    result.add((org.jmrtd.lds.ChipAuthenticationPublicKeyInfo)info);
                }
            }
        }

        return result;
    }

    /**
     * Keeps only PACEInfo entries, in input order; a null collection gives an empty list.
     */
    public static List filterPaceInfos(Collection infos) {
        List result = new ArrayList();
        if (infos != null) {
            Iterator iterator = infos.iterator();

            while(iterator.hasNext()) {
                org.jmrtd.lds.SecurityInfo info = (org.jmrtd.lds.SecurityInfo)iterator.next();
                if (info instanceof PACEInfo) {
                    result.add((PACEInfo)info);
                }
            }
        }

        return result;
    }

    /**
     * Every element must be a ChipAuthenticationInfo, since the comparator casts without
     * filtering. A List argument is sorted in place and returned, so the caller's list is
     * reordered and an unmodifiable one throws; other collections are copied first. Null or empty
     * input returns the shared immutable Collections.EMPTY_LIST.
     */
    public static List sortByPreference(Collection infos, CipherPreference cipherPreference, AgreementPreference agreementPreference) {
        if (infos != null && !infos.isEmpty()) {
            List sorted;
            if (infos instanceof List) {
                sorted = (List)infos;
            } else {
                sorted = new ArrayList(infos);
            }

            // List.sort is stable, so entries the comparator calls equal keep their input order.
            sorted.sort(new FileIdBuilder.CipherInfoComparator(cipherPreference, agreementPreference));
            return sorted;
        } else {
            return Collections.EMPTY_LIST;
        }
    }

    /**
     * Sorts a fresh filtered list, leaving the input alone; the sort is stable, so among keys with
     * the same agreement the earliest in the input is returned. Null when there are none.
     */
    public static org.jmrtd.lds.ChipAuthenticationPublicKeyInfo findChipAuthInfoByAgreement(Collection infos, AgreementPreference agreementPreference) {
        List chipAuthInfos = filterChipAuthInfos(infos);
        if (chipAuthInfos != null && !chipAuthInfos.isEmpty()) {
            Collections.sort(chipAuthInfos, new FileIdBuilder.AgreementInfoComparator(agreementPreference));
            return (org.jmrtd.lds.ChipAuthenticationPublicKeyInfo)chipAuthInfos.get(0);
        } else {
            return null;
        }
    }

    /**
     * Same pattern for PACE: filter, stable sort by mapping then agreement, return the head, or
     * null when no PACEInfo is present.
     */
    public static PACEInfo findPaceInfo(Collection infos, MappingPreference mappingPreference, AgreementPreference agreementPreference) {
        List paceInfos = filterPaceInfos(infos);
        if (paceInfos != null && !paceInfos.isEmpty()) {
            Collections.sort(paceInfos, new FileIdBuilder.PaceInfoComparator(mappingPreference, agreementPreference));
            return (PACEInfo)paceInfos.get(0);
        } else {
            return null;
        }
    }

    /**
     * Keeps only TerminalAuthenticationInfo entries, the ones findKeyLength scans.
     */
    public static List filterKeyInfos(Collection infos) {
        List result = new ArrayList();
        if (infos != null) {
            Iterator iterator = infos.iterator();

            while(iterator.hasNext()) {
                org.jmrtd.lds.SecurityInfo info = (org.jmrtd.lds.SecurityInfo)iterator.next();
                if (info instanceof org.jmrtd.lds.TerminalAuthenticationInfo) {
                    result.add((org.jmrtd.lds.TerminalAuthenticationInfo)info);
                }
            }
        }

        return result;
    }

    /**
     * Orders ChipAuthenticationInfo entries with null entries last; a null preference makes the
     * matching switch throw NullPointerException.
     */
    private static class CipherInfoComparator implements Comparator, Serializable {
        private final CipherPreference cipherPreference;
        private final AgreementPreference agreementPreference;

        public CipherInfoComparator(CipherPreference cipherPreference, AgreementPreference agreementPreference) {
            this.cipherPreference = cipherPreference;
            this.agreementPreference = agreementPreference;
        }

        /**
         * Key agreement decides unless both agreements are equal, in which case the cipher
         * decides. With PREFER_AES_OVER_DESEDE and PREFER_ECDH_OVER_DH, two ECDH entries with AES
         * and DESede give -1 when the AES one is first; an ECDH/DESede entry against a DH/AES
         * entry gives -1 on agreement alone, and the cipher is never looked at.
         */
        public int compareCipherInfos(org.jmrtd.lds.ChipAuthenticationInfo first, org.jmrtd.lds.ChipAuthenticationInfo second) {
            if (first != null && second == null) {
                return -1;
            } else if (first == null && second != null) {
                return 1;
            } else if (first == null && second == null) {
                return 0;
            } else {
                String firstOid = first.getObjectIdentifier();
                String secondOid = second.getObjectIdentifier();
                String firstAgreement = org.jmrtd.lds.ChipAuthenticationInfo.toKeyAgreementAlgorithm(firstOid);
                String secondAgreement = org.jmrtd.lds.ChipAuthenticationInfo.toKeyAgreementAlgorithm(secondOid);
                // Cipher names come from the same OIDs; the default branch, if taken, falls
                // through to the agreement switch, which returns 0 for the equal agreements.
                if (firstAgreement.equals(secondAgreement)) {
                    String firstCipher = org.jmrtd.lds.ChipAuthenticationInfo.toCipherAlgorithm(firstOid);
                    String secondCipher = org.jmrtd.lds.ChipAuthenticationInfo.toCipherAlgorithm(secondOid);
                    switch(this.cipherPreference) {
                        case PREFER_AES_OVER_DESEDE:
                            return FileIdBuilder.comparePreferred("AES", "DESede", firstCipher, secondCipher);
                        case PREFER_DESEDE_OVER_AES:
                            return FileIdBuilder.comparePreferred("DESede", "AES", firstCipher, secondCipher);
                        default:
                            FileIdBuilder.LOGGER.warning("Unexpected cipher algorithm preferred order: " + this.cipherPreference);
                    }
                }

                switch(this.agreementPreference) {
                    case PREFER_ECDH_OVER_DH:
                        return FileIdBuilder.comparePreferred("ECDH", "DH", firstAgreement, secondAgreement);
                    case PREFER_DH_OVER_ECDH:
                        return FileIdBuilder.comparePreferred("DH", "ECDH", firstAgreement, secondAgreement);
                    default:
                        FileIdBuilder.LOGGER.warning("Unexpected agreement type preferred order: " + this.agreementPreference);
                        FileIdBuilder.LOGGER.warning("Cannot compare " + first + " with " + second);
                        return 0;
                }
            }
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareCipherInfos((org.jmrtd.lds.ChipAuthenticationInfo)first, (org.jmrtd.lds.ChipAuthenticationInfo)second);
        }

    }

    /**
     * Orders PACEInfo entries with null entries last; mapping type decides, and key agreement
     * breaks ties between equal mappings.
     */
    private static class PaceInfoComparator implements Comparator, Serializable {
        private final MappingPreference mappingPreference;
        private final AgreementPreference agreementPreference;

        PaceInfoComparator(MappingPreference mappingPreference, AgreementPreference agreementPreference) {
            this.mappingPreference = mappingPreference;
            this.agreementPreference = agreementPreference;
        }

        public int comparePaceInfos(PACEInfo first, PACEInfo second) {
            if (first != null && second == null) {
                return -1;
            } else if (first == null && second != null) {
                return 1;
            } else if (first == null && second == null) {
                return 0;
            } else {
                PACEInfo.MappingType firstMapping = PACEInfo.toMappingType(first.getObjectIdentifier());
                PACEInfo.MappingType secondMapping = PACEInfo.toMappingType(second.getObjectIdentifier());
                if (firstMapping == secondMapping) {
                    String firstAgreement = PACEInfo.toKeyAgreementAlgorithm(first.getObjectIdentifier());
                    String secondAgreement = PACEInfo.toKeyAgreementAlgorithm(second.getObjectIdentifier());
                    switch(this.agreementPreference) {
                        case PREFER_ECDH_OVER_DH:
                            return FileIdBuilder.comparePreferred("ECDH", "DH", firstAgreement, secondAgreement);
                        case PREFER_DH_OVER_ECDH:
                            return FileIdBuilder.comparePreferred("DH", "ECDH", firstAgreement, secondAgreement);
                        default:
                            FileIdBuilder.LOGGER.warning("Unexpected agreement type preferred order: " + this.agreementPreference);
                    }
                }

                // Each case passes the first and last mapping of its name. Tracing
                // PREFER_GM_OVER_CAM_OVER_IM: CAM against IM gives -1 because IM is less
                // preferred, and CAM against GM gives 1 because GM is preferred, so the order is
                // GM, CAM, IM as the name says.
                switch(this.mappingPreference) {
                    case PREFER_GM_OVER_CAM_OVER_IM:
                        return FileIdBuilder.comparePreferred(PACEInfo.MappingType.GM, PACEInfo.MappingType.IM, firstMapping, secondMapping);
                    case PREFER_IM_OVER_CAM_OVER_GM:
                        return FileIdBuilder.comparePreferred(PACEInfo.MappingType.IM, PACEInfo.MappingType.GM, firstMapping, secondMapping);
                    case PREFER_GM_OVER_IM_OVER_CAM:
                        return FileIdBuilder.comparePreferred(PACEInfo.MappingType.GM, PACEInfo.MappingType.CAM, firstMapping, secondMapping);
                    case PREFER_IM_OVER_GM_OVER_CAM:
                        return FileIdBuilder.comparePreferred(PACEInfo.MappingType.IM, PACEInfo.MappingType.CAM, firstMapping, secondMapping);
                    case PREFER_CAM_OVER_GM_OVER_IM:
                        return FileIdBuilder.comparePreferred(PACEInfo.MappingType.CAM, PACEInfo.MappingType.IM, firstMapping, secondMapping);
                    case PREFER_CAM_OVER_IM_OVER_GM:
                        return FileIdBuilder.comparePreferred(PACEInfo.MappingType.CAM, PACEInfo.MappingType.GM, firstMapping, secondMapping);
                    default:
                        FileIdBuilder.LOGGER.warning("Unexpected mapping preferred order: " + this.mappingPreference);
                        FileIdBuilder.LOGGER.warning("Cannot compare " + first + " with " + second);
                        return 0;
                }
            }
        }

        @Override
        public int compare(Object first, Object second) {
            return this.comparePaceInfos((PACEInfo)first, (PACEInfo)second);
        }

    }

    /**
     * Ranks ChipAuthenticationPublicKeyInfo entries by key agreement only; elements must be
     * non-null, as getObjectIdentifier is called on both. Equal agreements give 0, so the stable
     * sort keeps input order.
     */
    private static class AgreementInfoComparator implements Comparator, Serializable {
        private final AgreementPreference agreementPreference;

        public AgreementInfoComparator(AgreementPreference agreementPreference) {
            this.agreementPreference = agreementPreference;
        }

        public int compareAgreementInfos(org.jmrtd.lds.ChipAuthenticationPublicKeyInfo first, org.jmrtd.lds.ChipAuthenticationPublicKeyInfo second) {
            String firstAgreement = org.jmrtd.lds.ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(first.getObjectIdentifier());
            String secondAgreement = org.jmrtd.lds.ChipAuthenticationPublicKeyInfo.toKeyAgreementAlgorithm(second.getObjectIdentifier());
            switch(this.agreementPreference) {
                case PREFER_ECDH_OVER_DH:
                    return FileIdBuilder.comparePreferred("ECDH", "DH", firstAgreement, secondAgreement);
                case PREFER_DH_OVER_ECDH:
                    return FileIdBuilder.comparePreferred("DH", "ECDH", firstAgreement, secondAgreement);
                default:
                    FileIdBuilder.LOGGER.warning("Cannot compare. Unexpected agreement type preferred order: " + this.agreementPreference);
                    return 0;
            }
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareAgreementInfos((org.jmrtd.lds.ChipAuthenticationPublicKeyInfo)first, (org.jmrtd.lds.ChipAuthenticationPublicKeyInfo)second);
        }

    }
}
