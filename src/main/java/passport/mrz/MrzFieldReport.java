/*
 * Holds a flat, mutable record of per-field findings, where each property is a boxed Boolean,
 * Integer, String or List written only through its own setter by a plain assignment. Every field
 * starts as null after the no-argument constructor, so a property nobody set stays distinguishable
 * from false or zero. Setters do no validation, copying or cross-checking, and they can be called
 * in any order and any number of times, with the last call for a property deciding its value. Text
 * subjects are grouped together, and most groups repeat the same set of character and Unicode
 * properties.
 */
package passport.mrz;

import java.util.List;

/**
 * Fields are private and writable only, one setter each, and the constructor takes no arguments; a
 * caller builds a report by creating an empty instance and then setting just the properties it has
 * results for, leaving the rest null.
 */
public final class MrzFieldReport
{
	/**
	 * Six flags relate the primary and secondary identifiers to other names and to the name of
	 * holder; each is a three-state Boolean (true, false or null) stored independently of the
	 * others.
	 */
	private Boolean primaryIdentifierIsContainedInOtherNames;
	private Boolean primaryIdentifierIsContainedInNameOfHolder;
	/**
	 * The prefix flags are not derived from the contained flags: setting
	 * primaryIdentifierIsPrefixOfNameOfHolder to true leaves
	 * primaryIdentifierIsContainedInNameOfHolder at null until that field is set itself.
	 */
	private Boolean primaryIdentifierIsPrefixOfNameOfHolder;
	/**
	 * The secondary identifier flags mirror the three primary ones one for one, covering other
	 * names, the name of holder and the prefix case.
	 */
	private Boolean secondaryIdentifierIsContainedInOtherNames;
	private Boolean secondaryIdentifierIsContainedInNameOfHolder;
	private Boolean secondaryIdentifierIsPrefixOfNameOfHolder;

	/**
	 * The presence flag and the not-empty flag are kept apart, so the pair present true and
	 * not-empty false can be recorded, and either one can stay null while the other is set.
	 */
	private Boolean otherValidTDNumbersPresent;
	private Boolean otherValidTDNumbersNotEmpty;
	/**
	 * Starts as null rather than as an empty list; once set it holds whatever list reference the
	 * caller passed, with no check of its elements, so duplicate or null entries are kept as they
	 * are.
	 */
	private List<Integer> tagPresenceList;

	/**
	 * Each text subject from here on repeats the same eleven properties: a presence flag, seven
	 * character-class flags, Unicode script and block descriptions as Strings, and a count; some
	 * subjects add further members after these.
	 */
	private Boolean personalNumberPresent;
	private Boolean personalNumberContainsWhitespace;
	/**
	 * Contains flags and All flags are stored apart and never compared here; a caller may record
	 * ContainsMRZFiller true together with AllMRZ false, and this class keeps both exactly as
	 * given.
	 */
	private Boolean personalNumberContainsMRZFiller;
	private Boolean personalNumberAllUpperLowerCaseAZ;
	private Boolean personalNumberAllLetterCharactersAreUpperCase;
	private Boolean personalNumberAllMRZ;
	private Boolean personalNumberAllAlphaNummeric;
	private Boolean personalNumberAllDefinedCodePoints;
	/**
	 * Scripts and blocks are single Strings rather than collections, so when several scripts or
	 * blocks apply, how they are joined and ordered inside the String is entirely up to the caller
	 * that sets them.
	 */
	private String personalNumberUnicodeScripts;
	private String personalNumberUnicodeBlocks;
	/**
	 * Counts are boxed Integers with no range check, so negative or very large values are stored
	 * unchanged; code that unboxes one to int while it is still null gets a NullPointerException.
	 */
	private Integer personalNumberCount;
	/**
	 * This match flag is an extra member that only the personal number group has; it is set on its
	 * own and is not computed from the other personal number properties.
	 */
	private Boolean personalNumberMatchesDG1;

	/**
	 * The full-date flag and the year are independent: a year can be stored while
	 * fullDateOfBirthPresent is false or null, and setting the flag does not touch the year.
	 */
	private Boolean fullDateOfBirthPresent;
	/**
	 * Stored without any range or calendar check, so 1985, 85 and 0 are all kept exactly as
	 * passed, and null means no year was recorded.
	 */
	private Integer yearOfBirth;

	/**
	 * The name of holder group has the eleven common properties plus an ASCII flag and a
	 * diacritics flag, thirteen members in all.
	 */
	private Boolean nameOfHolderPresent;
	private Boolean nameOfHolderContainsWhitespace;
	private Boolean nameOfHolderContainsMRZFiller;
	private Boolean nameOfHolderAllUpperLowerCaseAZ;
	private Boolean nameOfHolderAllLetterCharactersAreUpperCase;
	private Boolean nameOfHolderAllMRZ;
	private Boolean nameOfHolderAllAlphaNummeric;
	private Boolean nameOfHolderAllDefinedCodePoints;
	private String nameOfHolderUnicodeScripts;
	private String nameOfHolderUnicodeBlocks;
	private Integer nameOfHolderCount;
	/**
	 * The ASCII and diacritics flags are recorded separately and not reconciled, so true for both,
	 * false for both, or any mix with null is accepted.
	 */
	private Boolean nameOfHolderContainsAllASCII;
	private Boolean nameOfHolderContainsDiacritics;

	/**
	 * The other names group is the largest: the eleven common properties plus a parts count, an
	 * ASCII flag and a diacritics flag, fourteen members in all.
	 */
	private Boolean otherNamesPresent;
	private Boolean otherNamesContainsWhitespace;
	private Boolean otherNamesContainsMRZFiller;
	private Boolean otherNamesAllUpperLowerCaseAZ;
	private Boolean otherNamesAllLetterCharactersAreUpperCase;
	private Boolean otherNamesAllMRZ;
	private Boolean otherNamesAllAlphaNummeric;
	private Boolean otherNamesAllDefinedCodePoints;
	private String otherNamesUnicodeScripts;
	private String otherNamesUnicodeBlocks;
	private Integer otherNamesCount;
	/**
	 * A separate Integer from otherNamesCount with nothing tying the two together; for example a
	 * count of 12 beside a parts count of 3 is stored as given, as is a parts count larger than
	 * the count.
	 */
	private Integer otherNamesPartsCount;
	private Boolean otherNamesContainsAllASCII;
	private Boolean otherNamesContainsDiacritics;

	/**
	 * The permanent address group has the eleven common properties plus a parts count, but no
	 * ASCII or diacritics flags, twelve members in all.
	 */
	private Boolean permanentAddressPresent;
	private Boolean permanentAddressContainsWhitespace;
	private Boolean permanentAddressContainsMRZFiller;
	private Boolean permanentAddressAllUpperLowerCaseAZ;
	private Boolean permanentAddressAllLetterCharactersAreUpperCase;
	private Boolean permanentAddressAllMRZ;
	private Boolean permanentAddressAllAlphaNummeric;
	private Boolean permanentAddressAllDefinedCodePoints;
	private String permanentAddressUnicodeScripts;
	private String permanentAddressUnicodeBlocks;
	private Integer permanentAddressCount;
	private Integer permanentAddressPartsCount;

	/**
	 * Telephone carries exactly the eleven common properties and no extras.
	 */
	private Boolean telephonePresent;
	private Boolean telephoneContainsWhitespace;
	private Boolean telephoneContainsMRZFiller;
	private Boolean telephoneAllUpperLowerCaseAZ;
	private Boolean telephoneAllLetterCharactersAreUpperCase;
	private Boolean telephoneAllMRZ;
	private Boolean telephoneAllAlphaNummeric;
	private Boolean telephoneAllDefinedCodePoints;
	private String telephoneUnicodeScripts;
	private String telephoneUnicodeBlocks;
	private Integer telephoneCount;

	/**
	 * Profession carries exactly the eleven common properties and no extras.
	 */
	private Boolean professionPresent;
	private Boolean professionContainsWhitespace;
	private Boolean professionContainsMRZFiller;
	private Boolean professionAllUpperLowerCaseAZ;
	private Boolean professionAllLetterCharactersAreUpperCase;
	private Boolean professionAllMRZ;
	private Boolean professionAllAlphaNummeric;
	private Boolean professionAllDefinedCodePoints;
	private String professionUnicodeScripts;
	private String professionUnicodeBlocks;
	private Integer professionCount;

	/**
	 * Title carries exactly the eleven common properties and no extras.
	 */
	private Boolean titlePresent;
	private Boolean titleContainsWhitespace;
	private Boolean titleContainsMRZFiller;
	private Boolean titleAllUpperLowerCaseAZ;
	private Boolean titleAllLetterCharactersAreUpperCase;
	private Boolean titleAllMRZ;
	private Boolean titleAllAlphaNummeric;
	private Boolean titleAllDefinedCodePoints;
	private String titleUnicodeScripts;
	private String titleUnicodeBlocks;
	private Integer titleCount;

	/**
	 * Personal summary carries exactly the eleven common properties and no extras.
	 */
	private Boolean personalSummaryPresent;
	private Boolean personalSummaryContainsWhitespace;
	private Boolean personalSummaryContainsMRZFiller;
	private Boolean personalSummaryAllUpperLowerCaseAZ;
	private Boolean personalSummaryAllLetterCharactersAreUpperCase;
	private Boolean personalSummaryAllMRZ;
	private Boolean personalSummaryAllAlphaNummeric;
	private Boolean personalSummaryAllDefinedCodePoints;
	private String personalSummaryUnicodeScripts;
	private String personalSummaryUnicodeBlocks;
	private Integer personalSummaryCount;

	/**
	 * Proof of citizenship is recorded only as a presence flag; unlike the text subjects it has no
	 * character, Unicode or count properties.
	 */
	private Boolean proofOfCitizenshipPresent;

	/**
	 * Custody information carries exactly the eleven common properties and no extras.
	 */
	private Boolean custodyInformationPresent;
	private Boolean custodyInformationContainsWhitespace;
	private Boolean custodyInformationContainsMRZFiller;
	private Boolean custodyInformationAllUpperLowerCaseAZ;
	private Boolean custodyInformationAllLetterCharactersAreUpperCase;
	private Boolean custodyInformationAllMRZ;
	private Boolean custodyInformationAllAlphaNummeric;
	private Boolean custodyInformationAllDefinedCodePoints;
	private String custodyInformationUnicodeScripts;
	private String custodyInformationUnicodeBlocks;
	private Integer custodyInformationCount;

	/**
	 * Place of birth has the eleven common properties plus a parts count, twelve members in all,
	 * the same shape as the permanent address group.
	 */
	private Boolean placeOfBirthPresent;
	private Boolean placeOfBirthContainsWhitespace;
	private Boolean placeOfBirthContainsMRZFiller;
	private Boolean placeOfBirthAllUpperLowerCaseAZ;
	private Boolean placeOfBirthAllLetterCharactersAreUpperCase;
	private Boolean placeOfBirthAllMRZ;
	private Boolean placeOfBirthAllAlphaNummeric;
	private Boolean placeOfBirthAllDefinedCodePoints;
	private String placeOfBirthUnicodeScripts;
	private String placeOfBirthUnicodeBlocks;
	private Integer placeOfBirthCount;
	private Integer placeOfBirthPartsCount;

	/**
	 * Builds an empty report: every field is a reference type with no initializer, so after this
	 * constructor each one holds null.
	 */
	public MrzFieldReport()
	{
		super();
	}

	/**
	 * Stores the argument as-is, null included, so passing null returns this flag to the unset
	 * state; every setter in this class behaves the same way.
	 */
	public final void setPrimaryIdentifierIsContainedInOtherNames(
			Boolean primaryIdentifierIsContainedInOtherNames)
	{
		this.primaryIdentifierIsContainedInOtherNames = primaryIdentifierIsContainedInOtherNames;
	}

	public final void setPrimaryIdentifierIsContainedInNameOfHolder(
			Boolean primaryIdentifierIsContainedInNameOfHolder)
	{
		this.primaryIdentifierIsContainedInNameOfHolder = primaryIdentifierIsContainedInNameOfHolder;
	}

	/**
	 * Setting a prefix flag writes only that field; the matching contained flag for the same name
	 * keeps its previous value, whether null, true or false.
	 */
	public final void setPrimaryIdentifierIsPrefixOfNameOfHolder(
			Boolean primaryIdentifierIsPrefixOfNameOfHolder)
	{
		this.primaryIdentifierIsPrefixOfNameOfHolder = primaryIdentifierIsPrefixOfNameOfHolder;
	}

	public final void setSecondaryIdentifierIsContainedInOtherNames(
			Boolean secondaryIdentifierIsContainedInOtherNames)
	{
		this.secondaryIdentifierIsContainedInOtherNames = secondaryIdentifierIsContainedInOtherNames;
	}

	public final void setSecondaryIdentifierIsContainedInNameOfHolder(
			Boolean secondaryIdentifierIsContainedInNameOfHolder)
	{
		this.secondaryIdentifierIsContainedInNameOfHolder = secondaryIdentifierIsContainedInNameOfHolder;
	}

	public final void setSecondaryIdentifierIsPrefixOfNameOfHolder(
			Boolean secondaryIdentifierIsPrefixOfNameOfHolder)
	{
		this.secondaryIdentifierIsPrefixOfNameOfHolder = secondaryIdentifierIsPrefixOfNameOfHolder;
	}

	/**
	 * Writes only the presence flag; the not-empty flag and the tag presence list are left
	 * untouched.
	 */
	public final void setOtherValidTDNumbersPresent(Boolean otherValidTDNumbersPresent)
	{
		this.otherValidTDNumbersPresent = otherValidTDNumbersPresent;
	}

	public final void setOtherValidTDNumbersNotEmpty(Boolean otherValidTDNumbersNotEmpty)
	{
		this.otherValidTDNumbersNotEmpty = otherValidTDNumbersNotEmpty;
	}

	/**
	 * Setting the presence flag neither clears nor fills the other personal number fields, so a
	 * report reused for a second value keeps the first value's flags until each one is
	 * overwritten.
	 */
	public final void setPersonalNumberPresent(Boolean personalNumberPresent)
	{
		this.personalNumberPresent = personalNumberPresent;
	}

	public final void setPersonalNumberContainsWhitespace(Boolean personalNumberContainsWhitespace)
	{
		this.personalNumberContainsWhitespace = personalNumberContainsWhitespace;
	}

	public final void setPersonalNumberContainsMRZFiller(Boolean personalNumberContainsMRZFiller)
	{
		this.personalNumberContainsMRZFiller = personalNumberContainsMRZFiller;
	}

	public final void setPersonalNumberAllUpperLowerCaseAZ(Boolean personalNumberAllUpperLowerCaseAZ)
	{
		this.personalNumberAllUpperLowerCaseAZ = personalNumberAllUpperLowerCaseAZ;
	}

	/**
	 * The upper-case flag and the A-Z flag are independent writes, so a call here changes nothing
	 * about personalNumberAllUpperLowerCaseAZ.
	 */
	public final void setPersonalNumberAllLetterCharactersAreUpperCase(
			Boolean personalNumberAllLetterCharactersAreUpperCase)
	{
		this.personalNumberAllLetterCharactersAreUpperCase = personalNumberAllLetterCharactersAreUpperCase;
	}

	public final void setPersonalNumberAllMRZ(Boolean personalNumberAllMRZ)
	{
		this.personalNumberAllMRZ = personalNumberAllMRZ;
	}

	public final void setPersonalNumberAllAlphaNummeric(Boolean personalNumberAllAlphaNummeric)
	{
		this.personalNumberAllAlphaNummeric = personalNumberAllAlphaNummeric;
	}

	public final void setPersonalNumberAllDefinedCodePoints(Boolean personalNumberAllDefinedCodePoints)
	{
		this.personalNumberAllDefinedCodePoints = personalNumberAllDefinedCodePoints;
	}

	/**
	 * The String is stored by reference as given; a call with null clears any description set
	 * earlier.
	 */
	public final void setPersonalNumberUnicodeScripts(String personalNumberUnicodeScripts)
	{
		this.personalNumberUnicodeScripts = personalNumberUnicodeScripts;
	}

	public final void setPersonalNumberUnicodeBlocks(String personalNumberUnicodeBlocks)
	{
		this.personalNumberUnicodeBlocks = personalNumberUnicodeBlocks;
	}

	/**
	 * Last write wins: setPersonalNumberCount(3) followed by setPersonalNumberCount(7) leaves 7,
	 * and a later setPersonalNumberCount(null) returns the field to unset.
	 */
	public final void setPersonalNumberCount(Integer personalNumberCount)
	{
		this.personalNumberCount = personalNumberCount;
	}

	/**
	 * Stores only the caller's match result; no comparison against any other field of this report
	 * takes place here.
	 */
	public final void setPersonalNumberMatchesDG1(Boolean personalNumberMatchesDG1)
	{
		this.personalNumberMatchesDG1 = personalNumberMatchesDG1;
	}

	public final void setFullDateOfBirthPresent(Boolean fullDateOfBirthPresent)
	{
		this.fullDateOfBirthPresent = fullDateOfBirthPresent;
	}

	/**
	 * Accepts any Integer, including negative years and null, with no link to
	 * fullDateOfBirthPresent.
	 */
	public final void setYearOfBirth(Integer yearOfBirth)
	{
		this.yearOfBirth = yearOfBirth;
	}

	/**
	 * Like every presence flag, this write leaves the other name of holder properties at their
	 * current values.
	 */
	public final void setNameOfHolderPresent(Boolean nameOfHolderPresent)
	{
		this.nameOfHolderPresent = nameOfHolderPresent;
	}

	public final void setNameOfHolderContainsWhitespace(Boolean nameOfHolderContainsWhitespace)
	{
		this.nameOfHolderContainsWhitespace = nameOfHolderContainsWhitespace;
	}

	public final void setNameOfHolderContainsMRZFiller(Boolean nameOfHolderContainsMRZFiller)
	{
		this.nameOfHolderContainsMRZFiller = nameOfHolderContainsMRZFiller;
	}

	public final void setNameOfHolderAllUpperLowerCaseAZ(Boolean nameOfHolderAllUpperLowerCaseAZ)
	{
		this.nameOfHolderAllUpperLowerCaseAZ = nameOfHolderAllUpperLowerCaseAZ;
	}

	public final void setNameOfHolderAllLetterCharactersAreUpperCase(
			Boolean nameOfHolderAllLetterCharactersAreUpperCase)
	{
		this.nameOfHolderAllLetterCharactersAreUpperCase = nameOfHolderAllLetterCharactersAreUpperCase;
	}

	public final void setNameOfHolderAllMRZ(Boolean nameOfHolderAllMRZ)
	{
		this.nameOfHolderAllMRZ = nameOfHolderAllMRZ;
	}

	public final void setNameOfHolderAllAlphaNummeric(Boolean nameOfHolderAllAlphaNummeric)
	{
		this.nameOfHolderAllAlphaNummeric = nameOfHolderAllAlphaNummeric;
	}

	public final void setNameOfHolderAllDefinedCodePoints(Boolean nameOfHolderAllDefinedCodePoints)
	{
		this.nameOfHolderAllDefinedCodePoints = nameOfHolderAllDefinedCodePoints;
	}

	public final void setNameOfHolderUnicodeScripts(String nameOfHolderUnicodeScripts)
	{
		this.nameOfHolderUnicodeScripts = nameOfHolderUnicodeScripts;
	}

	public final void setNameOfHolderUnicodeBlocks(String nameOfHolderUnicodeBlocks)
	{
		this.nameOfHolderUnicodeBlocks = nameOfHolderUnicodeBlocks;
	}

	/**
	 * Any Integer is kept, including 0 and negative numbers, without checking it against the
	 * presence flag; a count of 5 beside nameOfHolderPresent false is stored as given.
	 */
	public final void setNameOfHolderCount(Integer nameOfHolderCount)
	{
		this.nameOfHolderCount = nameOfHolderCount;
	}

	/**
	 * Set independently of nameOfHolderContainsDiacritics; neither setter reads or adjusts the
	 * other flag.
	 */
	public final void setNameOfHolderContainsAllASCII(Boolean nameOfHolderContainsAllASCII)
	{
		this.nameOfHolderContainsAllASCII = nameOfHolderContainsAllASCII;
	}

	public final void setNameOfHolderContainsDiacritics(Boolean nameOfHolderContainsDiacritics)
	{
		this.nameOfHolderContainsDiacritics = nameOfHolderContainsDiacritics;
	}

	public final void setOtherNamesPresent(Boolean otherNamesPresent)
	{
		this.otherNamesPresent = otherNamesPresent;
	}

	public final void setOtherNamesContainsWhitespace(Boolean otherNamesContainsWhitespace)
	{
		this.otherNamesContainsWhitespace = otherNamesContainsWhitespace;
	}

	public final void setOtherNamesContainsMRZFiller(Boolean otherNamesContainsMRZFiller)
	{
		this.otherNamesContainsMRZFiller = otherNamesContainsMRZFiller;
	}

	public final void setOtherNamesAllUpperLowerCaseAZ(Boolean otherNamesAllUpperLowerCaseAZ)
	{
		this.otherNamesAllUpperLowerCaseAZ = otherNamesAllUpperLowerCaseAZ;
	}

	public final void setOtherNamesAllLetterCharactersAreUpperCase(
			Boolean otherNamesAllLetterCharactersAreUpperCase)
	{
		this.otherNamesAllLetterCharactersAreUpperCase = otherNamesAllLetterCharactersAreUpperCase;
	}

	public final void setOtherNamesAllMRZ(Boolean otherNamesAllMRZ)
	{
		this.otherNamesAllMRZ = otherNamesAllMRZ;
	}

	public final void setOtherNamesAllAlphaNummeric(Boolean otherNamesAllAlphaNummeric)
	{
		this.otherNamesAllAlphaNummeric = otherNamesAllAlphaNummeric;
	}

	public final void setOtherNamesAllDefinedCodePoints(Boolean otherNamesAllDefinedCodePoints)
	{
		this.otherNamesAllDefinedCodePoints = otherNamesAllDefinedCodePoints;
	}

	public final void setOtherNamesUnicodeScripts(String otherNamesUnicodeScripts)
	{
		this.otherNamesUnicodeScripts = otherNamesUnicodeScripts;
	}

	public final void setOtherNamesUnicodeBlocks(String otherNamesUnicodeBlocks)
	{
		this.otherNamesUnicodeBlocks = otherNamesUnicodeBlocks;
	}

	/**
	 * Writes the count only; otherNamesPartsCount keeps its own value, so updating one does not
	 * update the other.
	 */
	public final void setOtherNamesCount(Integer otherNamesCount)
	{
		this.otherNamesCount = otherNamesCount;
	}

	/**
	 * Independent of otherNamesCount; for instance count 12 and parts 3 may be set in either order
	 * with the same end result.
	 */
	public final void setOtherNamesPartsCount(Integer otherNamesPartsCount)
	{
		this.otherNamesPartsCount = otherNamesPartsCount;
	}

	public final void setOtherNamesContainsAllASCII(Boolean otherNamesContainsAllASCII)
	{
		this.otherNamesContainsAllASCII = otherNamesContainsAllASCII;
	}

	/**
	 * Stored separately from otherNamesContainsAllASCII, so the two may disagree and both are
	 * kept.
	 */
	public final void setOtherNamesContainsDiacritics(Boolean otherNamesContainsDiacritics)
	{
		this.otherNamesContainsDiacritics = otherNamesContainsDiacritics;
	}

	/**
	 * Writes only the presence flag; the permanent address counts and flags keep whatever was set
	 * before.
	 */
	public final void setPermanentAddressPresent(Boolean permanentAddressPresent)
	{
		this.permanentAddressPresent = permanentAddressPresent;
	}

	public final void setPermanentAddressContainsWhitespace(Boolean permanentAddressContainsWhitespace)
	{
		this.permanentAddressContainsWhitespace = permanentAddressContainsWhitespace;
	}

	public final void setPermanentAddressContainsMRZFiller(Boolean permanentAddressContainsMRZFiller)
	{
		this.permanentAddressContainsMRZFiller = permanentAddressContainsMRZFiller;
	}

	public final void setPermanentAddressAllUpperLowerCaseAZ(Boolean permanentAddressAllUpperLowerCaseAZ)
	{
		this.permanentAddressAllUpperLowerCaseAZ = permanentAddressAllUpperLowerCaseAZ;
	}

	public final void setPermanentAddressAllLetterCharactersAreUpperCase(
			Boolean permanentAddressAllLetterCharactersAreUpperCase)
	{
		this.permanentAddressAllLetterCharactersAreUpperCase = permanentAddressAllLetterCharactersAreUpperCase;
	}

	public final void setPermanentAddressAllMRZ(Boolean permanentAddressAllMRZ)
	{
		this.permanentAddressAllMRZ = permanentAddressAllMRZ;
	}

	public final void setPermanentAddressAllAlphaNummeric(Boolean permanentAddressAllAlphaNummeric)
	{
		this.permanentAddressAllAlphaNummeric = permanentAddressAllAlphaNummeric;
	}

	public final void setPermanentAddressAllDefinedCodePoints(Boolean permanentAddressAllDefinedCodePoints)
	{
		this.permanentAddressAllDefinedCodePoints = permanentAddressAllDefinedCodePoints;
	}

	public final void setPermanentAddressUnicodeScripts(String permanentAddressUnicodeScripts)
	{
		this.permanentAddressUnicodeScripts = permanentAddressUnicodeScripts;
	}

	public final void setPermanentAddressUnicodeBlocks(String permanentAddressUnicodeBlocks)
	{
		this.permanentAddressUnicodeBlocks = permanentAddressUnicodeBlocks;
	}

	public final void setPermanentAddressCount(Integer permanentAddressCount)
	{
		this.permanentAddressCount = permanentAddressCount;
	}

	/**
	 * Like the other parts counts, this is not derived from permanentAddressCount; each of the two
	 * fields changes only through its own setter.
	 */
	public final void setPermanentAddressPartsCount(Integer permanentAddressPartsCount)
	{
		this.permanentAddressPartsCount = permanentAddressPartsCount;
	}

	public final void setTelephonePresent(Boolean telephonePresent)
	{
		this.telephonePresent = telephonePresent;
	}

	public final void setTelephoneContainsWhitespace(Boolean telephoneContainsWhitespace)
	{
		this.telephoneContainsWhitespace = telephoneContainsWhitespace;
	}

	public final void setTelephoneContainsMRZFiller(Boolean telephoneContainsMRZFiller)
	{
		this.telephoneContainsMRZFiller = telephoneContainsMRZFiller;
	}

	public final void setTelephoneAllUpperLowerCaseAZ(Boolean telephoneAllUpperLowerCaseAZ)
	{
		this.telephoneAllUpperLowerCaseAZ = telephoneAllUpperLowerCaseAZ;
	}

	public final void setTelephoneAllLetterCharactersAreUpperCase(
			Boolean telephoneAllLetterCharactersAreUpperCase)
	{
		this.telephoneAllLetterCharactersAreUpperCase = telephoneAllLetterCharactersAreUpperCase;
	}

	public final void setTelephoneAllMRZ(Boolean telephoneAllMRZ)
	{
		this.telephoneAllMRZ = telephoneAllMRZ;
	}

	public final void setTelephoneAllAlphaNummeric(Boolean telephoneAllAlphaNummeric)
	{
		this.telephoneAllAlphaNummeric = telephoneAllAlphaNummeric;
	}

	public final void setTelephoneAllDefinedCodePoints(Boolean telephoneAllDefinedCodePoints)
	{
		this.telephoneAllDefinedCodePoints = telephoneAllDefinedCodePoints;
	}

	public final void setTelephoneUnicodeScripts(String telephoneUnicodeScripts)
	{
		this.telephoneUnicodeScripts = telephoneUnicodeScripts;
	}

	public final void setTelephoneUnicodeBlocks(String telephoneUnicodeBlocks)
	{
		this.telephoneUnicodeBlocks = telephoneUnicodeBlocks;
	}

	/**
	 * No range check is applied, so a count of -1 or 0 is kept unchanged, and null leaves it
	 * unset.
	 */
	public final void setTelephoneCount(Integer telephoneCount)
	{
		this.telephoneCount = telephoneCount;
	}

	public final void setProfessionPresent(Boolean professionPresent)
	{
		this.professionPresent = professionPresent;
	}

	public final void setProfessionContainsWhitespace(Boolean professionContainsWhitespace)
	{
		this.professionContainsWhitespace = professionContainsWhitespace;
	}

	public final void setProfessionContainsMRZFiller(Boolean professionContainsMRZFiller)
	{
		this.professionContainsMRZFiller = professionContainsMRZFiller;
	}

	public final void setProfessionAllUpperLowerCaseAZ(Boolean professionAllUpperLowerCaseAZ)
	{
		this.professionAllUpperLowerCaseAZ = professionAllUpperLowerCaseAZ;
	}

	public final void setProfessionAllLetterCharactersAreUpperCase(
			Boolean professionAllLetterCharactersAreUpperCase)
	{
		this.professionAllLetterCharactersAreUpperCase = professionAllLetterCharactersAreUpperCase;
	}

	public final void setProfessionAllMRZ(Boolean professionAllMRZ)
	{
		this.professionAllMRZ = professionAllMRZ;
	}

	public final void setProfessionAllAlphaNummeric(Boolean professionAllAlphaNummeric)
	{
		this.professionAllAlphaNummeric = professionAllAlphaNummeric;
	}

	public final void setProfessionAllDefinedCodePoints(Boolean professionAllDefinedCodePoints)
	{
		this.professionAllDefinedCodePoints = professionAllDefinedCodePoints;
	}

	public final void setProfessionUnicodeScripts(String professionUnicodeScripts)
	{
		this.professionUnicodeScripts = professionUnicodeScripts;
	}

	public final void setProfessionUnicodeBlocks(String professionUnicodeBlocks)
	{
		this.professionUnicodeBlocks = professionUnicodeBlocks;
	}

	/**
	 * Stores the count only; professionPresent is not adjusted to match it.
	 */
	public final void setProfessionCount(Integer professionCount)
	{
		this.professionCount = professionCount;
	}

	public final void setTitlePresent(Boolean titlePresent)
	{
		this.titlePresent = titlePresent;
	}

	public final void setTitleContainsWhitespace(Boolean titleContainsWhitespace)
	{
		this.titleContainsWhitespace = titleContainsWhitespace;
	}

	public final void setTitleContainsMRZFiller(Boolean titleContainsMRZFiller)
	{
		this.titleContainsMRZFiller = titleContainsMRZFiller;
	}

	public final void setTitleAllUpperLowerCaseAZ(Boolean titleAllUpperLowerCaseAZ)
	{
		this.titleAllUpperLowerCaseAZ = titleAllUpperLowerCaseAZ;
	}

	public final void setTitleAllLetterCharactersAreUpperCase(Boolean titleAllLetterCharactersAreUpperCase)
	{
		this.titleAllLetterCharactersAreUpperCase = titleAllLetterCharactersAreUpperCase;
	}

	public final void setTitleAllMRZ(Boolean titleAllMRZ)
	{
		this.titleAllMRZ = titleAllMRZ;
	}

	public final void setTitleAllAlphaNummeric(Boolean titleAllAlphaNummeric)
	{
		this.titleAllAlphaNummeric = titleAllAlphaNummeric;
	}

	public final void setTitleAllDefinedCodePoints(Boolean titleAllDefinedCodePoints)
	{
		this.titleAllDefinedCodePoints = titleAllDefinedCodePoints;
	}

	public final void setTitleUnicodeScripts(String titleUnicodeScripts)
	{
		this.titleUnicodeScripts = titleUnicodeScripts;
	}

	public final void setTitleUnicodeBlocks(String titleUnicodeBlocks)
	{
		this.titleUnicodeBlocks = titleUnicodeBlocks;
	}

	/**
	 * Any Integer is accepted, null included, and it is not compared with titlePresent.
	 */
	public final void setTitleCount(Integer titleCount)
	{
		this.titleCount = titleCount;
	}

	public final void setPersonalSummaryPresent(Boolean personalSummaryPresent)
	{
		this.personalSummaryPresent = personalSummaryPresent;
	}

	public final void setPersonalSummaryContainsWhitespace(Boolean personalSummaryContainsWhitespace)
	{
		this.personalSummaryContainsWhitespace = personalSummaryContainsWhitespace;
	}

	public final void setPersonalSummaryContainsMRZFiller(Boolean personalSummaryContainsMRZFiller)
	{
		this.personalSummaryContainsMRZFiller = personalSummaryContainsMRZFiller;
	}

	public final void setPersonalSummaryAllUpperLowerCaseAZ(Boolean personalSummaryAllUpperLowerCaseAZ)
	{
		this.personalSummaryAllUpperLowerCaseAZ = personalSummaryAllUpperLowerCaseAZ;
	}

	public final void setPersonalSummaryAllLetterCharactersAreUpperCase(
			Boolean personalSummaryAllLetterCharactersAreUpperCase)
	{
		this.personalSummaryAllLetterCharactersAreUpperCase = personalSummaryAllLetterCharactersAreUpperCase;
	}

	public final void setPersonalSummaryAllMRZ(Boolean personalSummaryAllMRZ)
	{
		this.personalSummaryAllMRZ = personalSummaryAllMRZ;
	}

	public final void setPersonalSummaryAllAlphaNummeric(Boolean personalSummaryAllAlphaNummeric)
	{
		this.personalSummaryAllAlphaNummeric = personalSummaryAllAlphaNummeric;
	}

	public final void setPersonalSummaryAllDefinedCodePoints(Boolean personalSummaryAllDefinedCodePoints)
	{
		this.personalSummaryAllDefinedCodePoints = personalSummaryAllDefinedCodePoints;
	}

	public final void setPersonalSummaryUnicodeScripts(String personalSummaryUnicodeScripts)
	{
		this.personalSummaryUnicodeScripts = personalSummaryUnicodeScripts;
	}

	public final void setPersonalSummaryUnicodeBlocks(String personalSummaryUnicodeBlocks)
	{
		this.personalSummaryUnicodeBlocks = personalSummaryUnicodeBlocks;
	}

	public final void setPersonalSummaryCount(Integer personalSummaryCount)
	{
		this.personalSummaryCount = personalSummaryCount;
	}

	/**
	 * The only setter for proof of citizenship; with no companion fields, this flag is all the
	 * report holds for that subject.
	 */
	public final void setProofOfCitizenshipPresent(Boolean proofOfCitizenshipPresent)
	{
		this.proofOfCitizenshipPresent = proofOfCitizenshipPresent;
	}

	public final void setCustodyInformationPresent(Boolean custodyInformationPresent)
	{
		this.custodyInformationPresent = custodyInformationPresent;
	}

	public final void setCustodyInformationContainsWhitespace(Boolean custodyInformationContainsWhitespace)
	{
		this.custodyInformationContainsWhitespace = custodyInformationContainsWhitespace;
	}

	public final void setCustodyInformationContainsMRZFiller(Boolean custodyInformationContainsMRZFiller)
	{
		this.custodyInformationContainsMRZFiller = custodyInformationContainsMRZFiller;
	}

	public final void setCustodyInformationAllUpperLowerCaseAZ(Boolean custodyInformationAllUpperLowerCaseAZ)
	{
		this.custodyInformationAllUpperLowerCaseAZ = custodyInformationAllUpperLowerCaseAZ;
	}

	public final void setCustodyInformationAllLetterCharactersAreUpperCase(
			Boolean custodyInformationAllLetterCharactersAreUpperCase)
	{
		this.custodyInformationAllLetterCharactersAreUpperCase = custodyInformationAllLetterCharactersAreUpperCase;
	}

	public final void setCustodyInformationAllMRZ(Boolean custodyInformationAllMRZ)
	{
		this.custodyInformationAllMRZ = custodyInformationAllMRZ;
	}

	public final void setCustodyInformationAllAlphaNummeric(Boolean custodyInformationAllAlphaNummeric)
	{
		this.custodyInformationAllAlphaNummeric = custodyInformationAllAlphaNummeric;
	}

	public final void setCustodyInformationAllDefinedCodePoints(
			Boolean custodyInformationAllDefinedCodePoints)
	{
		this.custodyInformationAllDefinedCodePoints = custodyInformationAllDefinedCodePoints;
	}

	public final void setCustodyInformationUnicodeScripts(String custodyInformationUnicodeScripts)
	{
		this.custodyInformationUnicodeScripts = custodyInformationUnicodeScripts;
	}

	public final void setCustodyInformationUnicodeBlocks(String custodyInformationUnicodeBlocks)
	{
		this.custodyInformationUnicodeBlocks = custodyInformationUnicodeBlocks;
	}

	/**
	 * Stores the custody information count as given, with no link to custodyInformationPresent.
	 */
	public final void setCustodyInformationCount(Integer custodyInformationCount)
	{
		this.custodyInformationCount = custodyInformationCount;
	}

	public final void setPlaceOfBirthPresent(Boolean placeOfBirthPresent)
	{
		this.placeOfBirthPresent = placeOfBirthPresent;
	}

	public final void setPlaceOfBirthContainsWhitespace(Boolean placeOfBirthContainsWhitespace)
	{
		this.placeOfBirthContainsWhitespace = placeOfBirthContainsWhitespace;
	}

	public final void setPlaceOfBirthContainsMRZFiller(Boolean placeOfBirthContainsMRZFiller)
	{
		this.placeOfBirthContainsMRZFiller = placeOfBirthContainsMRZFiller;
	}

	public final void setPlaceOfBirthAllUpperLowerCaseAZ(Boolean placeOfBirthAllUpperLowerCaseAZ)
	{
		this.placeOfBirthAllUpperLowerCaseAZ = placeOfBirthAllUpperLowerCaseAZ;
	}

	public final void setPlaceOfBirthAllLetterCharactersAreUpperCase(
			Boolean placeOfBirthAllLetterCharactersAreUpperCase)
	{
		this.placeOfBirthAllLetterCharactersAreUpperCase = placeOfBirthAllLetterCharactersAreUpperCase;
	}

	public final void setPlaceOfBirthAllMRZ(Boolean placeOfBirthAllMRZ)
	{
		this.placeOfBirthAllMRZ = placeOfBirthAllMRZ;
	}

	public final void setPlaceOfBirthAllAlphaNummeric(Boolean placeOfBirthAllAlphaNummeric)
	{
		this.placeOfBirthAllAlphaNummeric = placeOfBirthAllAlphaNummeric;
	}

	public final void setPlaceOfBirthAllDefinedCodePoints(Boolean placeOfBirthAllDefinedCodePoints)
	{
		this.placeOfBirthAllDefinedCodePoints = placeOfBirthAllDefinedCodePoints;
	}

	public final void setPlaceOfBirthUnicodeScripts(String placeOfBirthUnicodeScripts)
	{
		this.placeOfBirthUnicodeScripts = placeOfBirthUnicodeScripts;
	}

	public final void setPlaceOfBirthUnicodeBlocks(String placeOfBirthUnicodeBlocks)
	{
		this.placeOfBirthUnicodeBlocks = placeOfBirthUnicodeBlocks;
	}

	/**
	 * Writes the count only; placeOfBirthPartsCount is left unchanged.
	 */
	public final void setPlaceOfBirthCount(Integer placeOfBirthCount)
	{
		this.placeOfBirthCount = placeOfBirthCount;
	}

	/**
	 * Independent of placeOfBirthCount, so both must be set separately when both are known.
	 */
	public final void setPlaceOfBirthPartsCount(Integer placeOfBirthPartsCount)
	{
		this.placeOfBirthPartsCount = placeOfBirthPartsCount;
	}

	/**
	 * Keeps the caller's list object itself, because Java assigns the reference: elements added to
	 * or removed from that list afterwards show through this report, and passing null clears the
	 * field.
	 */
	public final void setTagPresenceList(List<Integer> tagPresenceList)
	{
		this.tagPresenceList = tagPresenceList;
	}
}
