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
    static public final int nfcInstructionText = resources.R.string.nfcInstructionText;
    static public final int nfcInstructionBackMiddleText = resources.R.string.nfcInstructionBackMiddleText;
    static public final int nfcReadingProgressText = resources.R.string.nfcReadingProgressText;
    static public final int nfcHelpButtonText = resources.R.string.nfcHelpButtonText;
    static public final int nfcHelpButtonRetryText = resources.R.string.nfcHelpButtonRetryText;
    static public final int nfc_read_page_continue_to_success = resources.R.string.nfc_read_page_continue_to_success;
    static public final int nfc_read_page_explain_fail = resources.R.string.nfc_read_page_explain_fail;
    static public final int nfcReadingHelpText = resources.R.string.nfcReadingHelpText;
    static public final int verifyingText = resources.R.string.verifyingText;
    static public final int readingIcon = resources.R.string.readingIcon;
    static public final int nfcReadingText = resources.R.string.nfc_read_page_continue_to_success;
    static public final int nfcReadingAlternativeText = resources.R.string.nfc_read_page_explain_fail;
    static public final int readingText = resources.R.string.nfc_read_page_continue_to_success;
    static public final int readingTextAlternate = resources.R.string.nfc_read_page_explain_fail;
    static public final int nfcInstructionDefault = resources.R.string.nfcInstructionText;
    static public final int nfcInstructionPassportBack = resources.R.string.nfcInstructionBackMiddleText;
    static public final int nfc_read_success = resources.R.string.nfc_read_success;
    static public final int read_success = resources.R.string.read_success;
    static public final int wrong_document_title = resources.R.string.wrong_document_title;
    static public final int wrong_document_message = resources.R.string.wrong_document_message;
    static public final int wrong_document_select = resources.R.string.wrong_document_select;
    static public final int wrong_document_action = resources.R.string.wrong_document_action;
    static public final int cancel = resources.R.string.cancel;
    static public final int nfc_skip_reading = resources.R.string.nfc_skip_reading;
    static public final int skip_reading = resources.R.string.skip_reading;
    static public final int access_control_title = resources.R.string.access_control_title;
    static public final int access_control_message = resources.R.string.access_control_message;
    static public final int access_control_edit = resources.R.string.access_control_edit;
    static public final int access_control_error_title = resources.R.string.access_control_error_title;
    static public final int access_control_error_message = resources.R.string.access_control_error_message;
    static public final int access_control_error_action = resources.R.string.access_control_error_action;
    static public final int nfc_skip_reading_message = resources.R.string.nfc_skip_reading_message;
    static public final int skip_reading_message = resources.R.string.skip_reading_message;
    static public final int nfc_skip_reading_confirm = resources.R.string.nfc_skip_reading_confirm;
    static public final int skip_reading_confirm = resources.R.string.skip_reading_confirm;
    static public final int nfc_skip_reading_cancel = resources.R.string.nfc_skip_reading_cancel;
    static public final int skip_reading_cancel = resources.R.string.skip_reading_cancel;
    static public final int nfc_interrupted_title = resources.R.string.nfc_interrupted_title;
    static public final int nfc_interrupted_message = resources.R.string.nfc_interrupted_message;
    static public final int nfc_interrupted_message_extended = resources.R.string.nfc_interrupted_message_extended;
    static public final int nfc_interrupted_message_with_help = resources.R.string.nfc_interrupted_message_with_help;
    static public final int nfc_try_again = resources.R.string.nfc_try_again;
    static public final int try_again = resources.R.string.try_again;
    static public final int nfc_retry = resources.R.string.nfc_retry;
    static public final int show_help = resources.R.string.show_help;
    static public final int no_chip_title = resources.R.string.no_chip_title;
    static public final int no_chip_message = resources.R.string.no_chip_message;
    static public final int unsupported_document_title = resources.R.string.unsupported_document_title;
    static public final int unsupported_document_message = resources.R.string.unsupported_document_message;
    static public final int nfc_read_anyway = resources.R.string.nfc_read_anyway;
    static public final int read_anyway = resources.R.string.read_anyway;
    static public final int nfc_disabled_title = resources.R.string.nfc_disabled_title;
    static public final int nfc_disabled_message = resources.R.string.nfc_disabled_message;
    static public final int nfc_open_settings = resources.R.string.nfc_open_settings;
    static public final int open_settings = resources.R.string.open_settings;
    static public final int nfc_read_title = resources.R.string.nfc_read_title;
    static public final int nfc_animation_title = resources.R.string.nfc_animation_title;
    static public final int nfc_instruction_title = resources.R.string.nfc_instruction_title;
    static public final int starting_reading = resources.R.string.starting_reading;
    static public final int start_reading = resources.R.string.start_reading;
    static public final int wait_snackbar_message = resources.R.string.wait_snackbar_message;
    static public final int wait_snackbar_action = resources.R.string.wait_snackbar_action;
}
