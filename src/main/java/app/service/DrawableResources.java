/*
 * Gives each drawing the app shows a named static int holding its drawable resource id, on an
 * abstract class whose fields are read statically. Many drawings carry two or three names, one for
 * each naming style. These aliases are separate fields that happen to hold the same id, so nothing
 * keeps them in step.
 */
package app.service;

/**
 * Drawables, under the names the code uses. The NFC instruction animations' two renderings name the same drawings
 * in two styles.
 */
public abstract class DrawableResources {
    /**
     * phone, phone_front and phoneFrontImage all hold one drawable's id. Pointing one of them
     * elsewhere makes the style that uses it show a different front view from the others, so
     * change them together.
     */
    public static final int phone = resources.R.drawable.readid_nfc_phone;
    public static final int phone_front = resources.R.drawable.readid_nfc_phone;
    public static final int phoneFrontImage = resources.R.drawable.readid_nfc_phone;
    /**
     * The back view has only a camel-case name, so no alias has to follow it.
     */
    public static final int phoneBackImage = resources.R.drawable.readid_nfc_phone_back;
    /**
     * phoneReading and phone_reading are one drawable under both styles, as are phoneReadingDone
     * and phone_done below.
     */
    public static final int phoneReading = resources.R.drawable.readid_nfc_phone_reading;
    public static final int phone_reading = resources.R.drawable.readid_nfc_phone_reading;
    public static final int phoneReadingDone = resources.R.drawable.readid_nfc_phone_done;
    public static final int phone_done = resources.R.drawable.readid_nfc_phone_done;
    /**
     * The overlay and flat phone drawings, like the back view, have one name each.
     */
    public static final int phoneOverlayIcon = resources.R.drawable.readid_nfc_phone_overlay;
    public static final int phoneFlat = resources.R.drawable.readid_nfc_phone_flat;
    /**
     * The passport drawings are kept as camel-case and snake_case pairs. The identity card and
     * driving licence pairs below also have a flat drawing with a single name.
     */
    public static final int passportCover = resources.R.drawable.readid_passport_cover;
    public static final int passport_cover = resources.R.drawable.readid_passport_cover;
    public static final int passportDataPage = resources.R.drawable.readid_passport_data_page;
    public static final int passport_data_page = resources.R.drawable.readid_passport_data_page;
    public static final int passportDataPageImage = resources.R.drawable.readid_passport_custom_page;
    public static final int passportCustomPage = resources.R.drawable.readid_passport_custom_page;
    public static final int identityCard = resources.R.drawable.readid_identity_card;
    public static final int identity_card_front = resources.R.drawable.readid_identity_card;
    public static final int identityCardFlat = resources.R.drawable.readid_identity_card_flat;
    public static final int drivingLicence = resources.R.drawable.readid_driving_licence;
    public static final int driving_licence_front = resources.R.drawable.readid_driving_licence;
    public static final int drivingLicenceFlat = resources.R.drawable.readid_driving_licence_flat;
    public static final int carouselIndicator = resources.R.drawable.readid_carousel_indicator;
    // The driving licence categories' icons on the NFC data page.
    public static final int CATEGORY_A = resources.R.drawable.readid_licence_category_a;
    /**
     * Each licence category has one constant and one drawable, with no second naming style. A1 and
     * A2 share this single entry.
     */
    public static final int CATEGORY_A1_OR_A2 = resources.R.drawable.readid_licence_category_a1_or_a2;
    public static final int CATEGORY_AM = resources.R.drawable.readid_licence_category_am;
    public static final int CATEGORY_B = resources.R.drawable.readid_licence_category_b;
    public static final int CATEGORY_B1 = resources.R.drawable.readid_licence_category_b1;
    public static final int CATEGORY_BE = resources.R.drawable.readid_licence_category_be;
    public static final int CATEGORY_B_PLUS = resources.R.drawable.readid_licence_category_b_plus;
    public static final int CATEGORY_C = resources.R.drawable.readid_licence_category_c;
    public static final int CATEGORY_C1 = resources.R.drawable.readid_licence_category_c1;
    public static final int CATEGORY_C1E = resources.R.drawable.readid_licence_category_c1e;
    public static final int CATEGORY_CE = resources.R.drawable.readid_licence_category_ce;
    public static final int CATEGORY_D = resources.R.drawable.readid_licence_category_d;
    public static final int CATEGORY_D1 = resources.R.drawable.readid_licence_category_d1;
    public static final int CATEGORY_D1E = resources.R.drawable.readid_licence_category_d1e;
    public static final int CATEGORY_DE = resources.R.drawable.readid_licence_category_de;
    public static final int CATEGORY_T = resources.R.drawable.readid_licence_category_t;
}
