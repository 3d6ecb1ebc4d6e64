package app.service;

/**
 * Android resource ids.
 */
public abstract class ResourceIds {
    /**
     * The numbers are kept exactly as the build assigned them; changing either one makes it refer
     * to a different resource.
     */
    static public final int firstResourceId = 2131166008;
    static public final int secondResourceId = 2131166032;
    static public final int filler_character = resources.R.string.filler_character;
    static public final int manual_input_field_does_not_contain_error = resources.R.string.manual_input_field_does_not_contain_error;
    static public final int manual_input_field_is_required_error = resources.R.string.manual_input_field_is_required_error;
    static public final int manual_input_date_input_field_invalid_format_error = resources.R.string.manual_input_date_input_field_invalid_format_error;
    static public final int manual_input_text_microcopy = resources.R.string.manual_input_text_microcopy;
    static public final int scan_back_passport_label = resources.R.string.scan_back_passport_label;
    static public final int home_screen_scan_id_card_instruction_mrz = resources.R.string.home_screen_scan_id_card_instruction_mrz;
    static public final int home_screen_scan_visa_instruction_mrz = resources.R.string.home_screen_scan_visa_instruction_mrz;
    static public final int scan_eu_driving_license_label = resources.R.string.scan_eu_driving_license_label;
    static public final int scan_driving_or_eu_driving_license_label = resources.R.string.scan_driving_or_eu_driving_license_label;
    static public final int rid_result_vcrv2_face_image_accessibility_content_description = resources.R.string.rid_result_vcrv2_face_image_accessibility_content_description;
    static public final int rid_result_vcrv2_qr_code_image_accessibility_content_description = resources.R.string.rid_result_vcrv2_qr_code_image_accessibility_content_description;
    static public final int rid_result_vcrv2_machine_readable_zone_header_text = resources.R.string.rid_result_vcrv2_machine_readable_zone_header_text;
    static public final int rid_viz_animation_id_card_front = resources.R.string.rid_viz_animation_id_card_front;
    static public final int rid_viz_animation_id_card_back = resources.R.string.rid_viz_animation_id_card_back;
    static public final int rid_viz_animation_driving_licence_front = resources.R.string.rid_viz_animation_driving_licence_front;
    static public final int rid_viz_animation_driving_licence_back = resources.R.string.rid_viz_animation_driving_licence_back;
    static public final int rid_viz_animation_passport_front = resources.R.string.rid_viz_animation_passport_front;
    static public final int rid_viz_animation_passport_back = resources.R.string.rid_viz_animation_passport_back;
    static public final int rid_viz_animation_machine_readable_visa = resources.R.string.rid_viz_animation_machine_readable_visa;
    static public final int vizInstructionTitle = resources.R.string.readid_viz_instruction_title;
    static public final int visaInstructionText = resources.R.string.readid_viz_visa_instruction_text;
    static public final int vizAnimationScreenTitleId = resources.R.string.readid_viz_animation_screen_title;
    static public final int finger_page_document_title = resources.R.string.finger_page_document_title;
    static public final int finger_page_identity_card_body = resources.R.string.finger_page_identity_card_body;
    static public final int finger_page_eu_driving_licence_body = resources.R.string.finger_page_eu_driving_licence_body;
    static public final int finger_page_driving_licence_body = resources.R.string.finger_page_driving_licence_body;
    static public final int finger_page_passport_front_body = resources.R.string.finger_page_passport_front_body;
    static public final int finger_page_passport_cover_title = resources.R.string.finger_page_passport_cover_title;
    static public final int finger_page_passport_cover_body = resources.R.string.finger_page_passport_cover_body;
    static public final int finger_page_passport_title = resources.R.string.finger_page_passport_title;
    static public final int finger_page_passport_body = resources.R.string.finger_page_passport_body;
    static public final int phoneAndPassportTitle = resources.R.string.phoneAndPassportTitle;
    static public final int phoneAndPassportBody = resources.R.string.phoneAndPassportBody;
    static public final int flipPassportBottomTip = resources.R.string.flipPassportBottomTip;
    static public final int openPassportBottomTip = resources.R.string.openPassportBottomTip;
    static public final int passportCoverTip = resources.R.string.passportCoverTip;
    static public final int simpleDocumentTip = resources.R.string.simpleDocumentTip;
    static public final int drivingLicenceTip = resources.R.string.drivingLicenceTip;
    static public final int identityCardTip = resources.R.string.identityCardTip;
    static public final int passportInnerBackTip = resources.R.string.passportInnerBackTip;
    static public final int passportTip = resources.R.string.passportTip;
    static public final int carouselAnnouncement = resources.R.string.carouselAnnouncement;
    static public final int carouselPositionAnnouncement = resources.R.string.carouselPositionAnnouncement;
    static public final int initReplayStringRes = resources.R.string.initReplayStringRes;
    static public final int tablet = resources.R.bool.tablet;
}
