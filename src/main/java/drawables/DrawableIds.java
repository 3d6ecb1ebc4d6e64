/*
 * Resolves the drawables of the VIZ instruction animation to resource ids once, as static
 * constants, so the animation code reads these names instead of reaching into R. The class is
 * abstract and holds nothing but these ids, so it is never instantiated directly, only read.
 */
package drawables;

import resources.R;

/**
 * The drawables of the VIZ instruction animation (placeholders: one solid shape each, a phone's
 * screen upright and a document's page landscape), under the names its code uses.
 */
public abstract class DrawableIds {
    /**
     * The constants come in PHONE_/PAGE_ pairs, one pair per document side, with the phone
     * drawable first. The resource names follow the same pattern, with readid_viz_phone_ and
     * readid_viz_page_ prefixes, so each new side needs both.
     */
    public static final int PHONE_IMAGE_FID_BACK_PLACEHOLDER = R.drawable.readid_viz_phone_fid_back;
    public static final int PAGE_IMAGE_FID_BACK_PLACEHOLDER = R.drawable.readid_viz_page_fid_back;
    public static final int PHONE_IMAGE_CNIS_FR_BACK_PLACEHOLDER = R.drawable.readid_viz_phone_cnis_back;
    public static final int PAGE_IMAGE_CNIS_FR_BACK_PLACEHOLDER = R.drawable.readid_viz_page_cnis_back;
    public static final int PHONE_IMAGE_CNIS_FR_FRONT_PLACEHOLDER = R.drawable.readid_viz_phone_cnis_front;
    public static final int PAGE_IMAGE_CNIS_FR_FRONT_PLACEHOLDER = R.drawable.readid_viz_page_cnis_front;
    public static final int PHONE_IMAGE_DL_FRONT_PLACEHOLDER = R.drawable.readid_viz_phone_dl_front;
    public static final int PAGE_IMAGE_DL_FRONT_PLACEHOLDER = R.drawable.readid_viz_page_dl_front;
    public static final int PHONE_IMAGE_DL_BACK_PLACEHOLDER = R.drawable.readid_viz_phone_dl_back;
    public static final int PAGE_IMAGE_DL_BACK_PLACEHOLDER = R.drawable.readid_viz_page_dl_back;
    public static final int PHONE_IMAGE_PASS_BACK_PLACEHOLDER = R.drawable.readid_viz_phone_passport_back;
    public static final int PAGE_IMAGE_PASS_BACK_PLACEHOLDER = R.drawable.readid_viz_page_passport_back;
    public static final int PHONE_IMAGE_GENERIC_TRAVEL_DOCUMENT_PLACEHOLDER = R.drawable.readid_viz_phone_travel_document;
    public static final int PAGE_IMAGE_GENERIC_TRAVEL_DOCUMENT_PLACEHOLDER = R.drawable.readid_viz_page_travel_document;
    /**
     * These two stand outside the PHONE_/PAGE_ pairing and the upper-case naming, so code must
     * refer to them by these exact names.
     */
    public static final int visaInstructionImage = R.drawable.readid_viz_visa;
    public static final int phone_initial_screen = R.drawable.readid_viz_phone_initial_screen;
}
