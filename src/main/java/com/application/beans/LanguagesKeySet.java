// The server's UI strings (get-language-strings): each getApp_x(fallback) gives the stored text
// of key "app_x", else the fallback the screen passes.
package com.application.beans;

import com.application.utils.ApplicationLoader;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.Logger;

/**
 * Every getter goes through the private text lookup on the single INSTANCE. A dataSetter call from
 * any screen therefore changes the strings that all later getters see.
 */
public class LanguagesKeySet {

    /**
     * Log tag for failures while loading or reading the strings.
     */
    private static final String TAG = "LanguagesKeySet";
    /**
     * Created when the class loads; getInstance returns this same object every time.
     */
    private static final LanguagesKeySet INSTANCE = new LanguagesKeySet();

    /**
     * Empty until dataSetter runs. The first lookup normally fills it, because set starts false.
     */
    private JsonObject strings = new JsonObject();
    // False until strings hold the stored set: the next lookup then reads it from the preferences.
    private boolean set = false;

    public static LanguagesKeySet getInstance() {
        return INSTANCE;
    }

    /** Takes the get-language-strings reply (its "data" object) or the strings object itself. */
    public final void dataSetter(JsonObject reply) {
        // get returns null when the reply has no "data" key, and that case is handled below.
        JsonElement data = reply.get("data");
        // Only an object under "data" is taken. An absent key, or an array or primitive under it,
        // makes the whole reply serve as the strings. For example {"data":{"app_ok":"OK"}} and
        // {"app_ok":"OK"} both give "OK" for app_ok. With {"data":[1]}, lookups see only the
        // reply's top-level keys. The passed object is kept as is, not copied.
        strings = data != null && data.isJsonObject() ? data.getAsJsonObject() : reply;
        // Stops text from reloading from preferences. dataSetter itself writes nothing to the
        // preferences, so memory and store can differ until setSet(false) is called.
        set = true;
    }

    /** false: the stored set changed, so the next lookup reloads it from the preferences. */
    public final void setSet(boolean set) {
        // Passing true without a dataSetter call keeps whatever strings holds; at first that is an
        // empty object, so every getter returns its fallback.
        this.set = set;
    }

    /**
     * Returns the fallback for every case that does not yield usable text, including any
     * exception.
     */
    private String text(String key, String fallback) {
        try {
            if (!set) {
                // If the stored text is not a JSON object, getAsJsonObject throws and the catch
                // below returns the fallback. set stays false because dataSetter never ran, so the
                // next lookup tries the load again.
                dataSetter(JsonParser.parseString(
                        ApplicationLoader.getInstance().getPreferenceStore().getLanguageKeySet()).getAsJsonObject());
            }
            // A missing key gives null, which the next check turns into the fallback.
            JsonElement value = strings.get(key);
            // Accepts only non-empty primitives. A value of "" falls back, the number 5 returns
            // "5", a JSON null or a nested object falls back, and true returns "true".
            if (value != null && value.isJsonPrimitive() && !value.getAsString().isEmpty()) {
                return value.getAsString();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        // Reached on every miss and after any logged exception.
        return fallback;
    }

    /**
     * Lookups are case-sensitive, so the capital A and D must match the stored key exactly. A set
     * that sends "app_access_denied" leaves this getter on its fallback.
     */
    public final String getApp_Access_Denied(String fallback) { return text("app_Access_Denied", fallback); }
    /**
     * With strings {"app_CLEAR":"Effacer"}, getApp_CLEAR("CLEAR") returns "Effacer". With
     * {"app_clear":"Effacer"} it returns "CLEAR", because the capitals differ.
     */
    public final String getApp_CLEAR(String fallback) { return text("app_CLEAR", fallback); }
    /**
     * This key starts with a capital P in "app_Please", unlike the Submit variant further down.
     * Each getter reads only its own exact spelling.
     */
    public final String getApp_Please_fill_the_following_fields_to_Save_and_Draft(String fallback) { return text("app_Please_fill_the_following_fields_to_Save_and_Draft", fallback); }
    public final String getApp_The_admin_will_get_in_touch_with_you(String fallback) { return text("app_The_admin_will_get_in_touch_with_you", fallback); }
    /**
     * If the stored value is the number 0 rather than text, this still returns "0", since text
     * accepts any non-empty primitive through getAsString.
     */
    public final String getApp_a_moment_ago(String fallback) { return text("app_a_moment_ago", fallback); }
    /**
     * A separate key from app_no further down, so a set that defines only app_no leaves this
     * getter on its fallback.
     */
    public final String getApp_alert_no(String fallback) { return text("app_alert_no", fallback); }
    /**
     * Likewise independent of app_yes: each getter reads its own key, and nothing falls back to a
     * similar one.
     */
    public final String getApp_alert_yes(String fallback) { return text("app_alert_yes", fallback); }
    public final String getApp_announcement_please_enter_comment(String fallback) { return text("app_announcement_please_enter_comment", fallback); }
    /**
     * Has no fallback parameter, so a missing, null, empty or non-primitive value gives "". The
     * caller receives empty text unless it checks for that itself.
     */
    public final String getApp_announcement_view_more_comments() { return text("app_announcement_view_more_comments", ""); }
    public final String getApp_approved(String fallback) { return text("app_approved", fallback); }
    public final String getApp_assigned(String fallback) { return text("app_assigned", fallback); }
    public final String getApp_audio(String fallback) { return text("app_audio", fallback); }
    /**
     * Like every getter, the first call after startup or setSet(false) also loads the stored set
     * from the preferences before looking the key up.
     */
    public final String getApp_award_be_the_first_one_to_congratulate(String fallback) { return text("app_award_be_the_first_one_to_congratulate", fallback); }
    public final String getApp_award_congratulated(String fallback) { return text("app_award_congratulated", fallback); }
    public final String getApp_award_messages(String fallback) { return text("app_award_messages", fallback); }
    public final String getApp_award_person_congratulated(String fallback) { return text("app_award_person_congratulated", fallback); }
    public final String getApp_award_select_message(String fallback) { return text("app_award_select_message", fallback); }
    public final String getApp_award_wishes(String fallback) { return text("app_award_wishes", fallback); }
    public final String getApp_award_you_just_congratulated(String fallback) { return text("app_award_you_just_congratulated", fallback); }
    public final String getApp_award_your_message_has_been_sent(String fallback) { return text("app_award_your_message_has_been_sent", fallback); }
    /**
     * Returns "" when the key has no usable text, just like the other getters without a fallback
     * parameter.
     */
    public final String getApp_birthday_empty_message() { return text("app_birthday_empty_message", ""); }
    /**
     * Returns "" in the same way; the caller decides whether an empty title is shown.
     */
    public final String getApp_birthday_empty_title() { return text("app_birthday_empty_title", ""); }
    public final String getApp_birthdays_god_bless_you(String fallback) { return text("app_birthdays_god_bless_you", fallback); }
    public final String getApp_birthdays_happy_birthday(String fallback) { return text("app_birthdays_happy_birthday", fallback); }
    /**
     * With {"app_birthdays_message": null}, the value is a JsonNull rather than a primitive, so
     * the fallback is returned.
     */
    public final String getApp_birthdays_message(String fallback) { return text("app_birthdays_message", fallback); }
    public final String getApp_birthdays_send(String fallback) { return text("app_birthdays_send", fallback); }
    public final String getApp_birthdays_send_your_message(String fallback) { return text("app_birthdays_send_your_message", fallback); }
    public final String getApp_birthdays_view_wishes(String fallback) { return text("app_birthdays_view_wishes", fallback); }
    /**
     * This message key and the wishes key below are separate entries, so each needs its own value
     * in the set.
     */
    public final String getApp_birthdays_your_message_have_been_sent(String fallback) { return text("app_birthdays_your_message_have_been_sent", fallback); }
    public final String getApp_birthdays_your_wishes_have_been_sent(String fallback) { return text("app_birthdays_your_wishes_have_been_sent", fallback); }
    /**
     * Only the label comes from the set; the version text shown beside it is not handled here.
     */
    public final String getApp_build_version(String fallback) { return text("app_build_version", fallback); }
    public final String getApp_cancel(String fallback) { return text("app_cancel", fallback); }
    /**
     * If the stored set in the preferences cannot be parsed, this still returns its fallback,
     * because text catches the exception.
     */
    public final String getApp_check_your_internet_connection(String fallback) { return text("app_check_your_internet_connection", fallback); }
    public final String getApp_click_on_unlock_button_to_send_access_request_to_admin(String fallback) { return text("app_click_on_unlock_button_to_send_access_request_to_admin", fallback); }
    public final String getApp_completed(String fallback) { return text("app_completed", fallback); }
    public final String getApp_contact_warning(String fallback) { return text("app_contact_warning", fallback); }
    /**
     * A value that is only spaces counts as non-empty and is returned as is; only a truly empty
     * string falls back.
     */
    public final String getApp_content_is_expired(String fallback) { return text("app_content_is_expired", fallback); }
    public final String getApp_course_answers_right(String fallback) { return text("app_course_answers_right", fallback); }
    public final String getApp_course_attempt(String fallback) { return text("app_course_attempt", fallback); }
    public final String getApp_course_complete(String fallback) { return text("app_course_complete", fallback); }
    public final String getApp_course_dialog_clear_quiz(String fallback) { return text("app_course_dialog_clear_quiz", fallback); }
    public final String getApp_course_dialog_clear_quiz_with_certificate(String fallback) { return text("app_course_dialog_clear_quiz_with_certificate", fallback); }
    public final String getApp_course_dialog_completed_course(String fallback) { return text("app_course_dialog_completed_course", fallback); }
    public final String getApp_course_dialog_completed_course_with_certificate(String fallback) { return text("app_course_dialog_completed_course_with_certificate", fallback); }
    public final String getApp_course_dialog_completed_quiz(String fallback) { return text("app_course_dialog_completed_quiz", fallback); }
    public final String getApp_course_dialog_congo_title(String fallback) { return text("app_course_dialog_congo_title", fallback); }
    /**
     * A value stored as an object, such as {"en":"Failed"}, is not a primitive, so the fallback is
     * returned.
     */
    public final String getApp_course_dialog_failed_title(String fallback) { return text("app_course_dialog_failed_title", fallback); }
    public final String getApp_course_dialog_feedback_already_attempted(String fallback) { return text("app_course_dialog_feedback_already_attempted", fallback); }
    public final String getApp_course_dialog_not_clear_quiz(String fallback) { return text("app_course_dialog_not_clear_quiz", fallback); }
    public final String getApp_course_dialog_not_clear_quiz_exhausted_attempts(String fallback) { return text("app_course_dialog_not_clear_quiz_exhausted_attempts", fallback); }
    /**
     * The trailing underscore is part of the key, so a stored "app_course_done" without it does
     * not match.
     */
    public final String getApp_course_done_(String fallback) { return text("app_course_done_", fallback); }
    public final String getApp_course_find_out_which_questions_you_answered_incorrect(String fallback) { return text("app_course_find_out_which_questions_you_answered_incorrect", fallback); }
    public final String getApp_course_please_read_all_the_attachment_first(String fallback) { return text("app_course_please_read_all_the_attachment_first", fallback); }
    public final String getApp_course_please_wait_while_we_submit(String fallback) { return text("app_course_please_wait_while_we_submit", fallback); }
    public final String getApp_course_points(String fallback) { return text("app_course_points", fallback); }
    public final String getApp_course_quiz_already_attempted(String fallback) { return text("app_course_quiz_already_attempted", fallback); }
    public final String getApp_course_retake_quiz(String fallback) { return text("app_course_retake_quiz", fallback); }
    public final String getApp_course_score(String fallback) { return text("app_course_score", fallback); }
    public final String getApp_course_start_feedback(String fallback) { return text("app_course_start_feedback", fallback); }
    public final String getApp_course_time_limit_for_quiz_is_up(String fallback) { return text("app_course_time_limit_for_quiz_is_up", fallback); }
    /**
     * Long keys like this one must match character for character; one changed word leaves this
     * getter on its fallback.
     */
    public final String getApp_course_time_limit_for_quiz_is_up_your_quiz_timer_will_restart_in_your_next_attempt(String fallback) { return text("app_course_time_limit_for_quiz_is_up_your_quiz_timer_will_restart_in_your_next_attempt", fallback); }
    public final String getApp_course_topics(String fallback) { return text("app_course_topics", fallback); }
    public final String getApp_course_total_score(String fallback) { return text("app_course_total_score", fallback); }
    public final String getApp_custom_todo_attachments(String fallback) { return text("app_custom_todo_attachments", fallback); }
    public final String getApp_custom_todo_deadline(String fallback) { return text("app_custom_todo_deadline", fallback); }
    public final String getApp_custom_todo_description(String fallback) { return text("app_custom_todo_description", fallback); }
    public final String getApp_custom_todo_employee_reply(String fallback) { return text("app_custom_todo_employee_reply", fallback); }
    public final String getApp_custom_todo_managers_reply(String fallback) { return text("app_custom_todo_managers_reply", fallback); }
    public final String getApp_custom_todo_max_attachment_limit_reached(String fallback) { return text("app_custom_todo_max_attachment_limit_reached", fallback); }
    public final String getApp_custom_todo_please_enter_reason_for_rejection(String fallback) { return text("app_custom_todo_please_enter_reason_for_rejection", fallback); }
    /**
     * Only the label text comes from here; nothing in this class enforces any recording limit.
     */
    public final String getApp_custom_todo_press_and_hold_mic_button_to_record_with_max_1_min(String fallback) { return text("app_custom_todo_press_and_hold_mic_button_to_record_with_max_1_min", fallback); }
    public final String getApp_custom_todo_record_audio(String fallback) { return text("app_custom_todo_record_audio", fallback); }
    public final String getApp_custom_todo_reply(String fallback) { return text("app_custom_todo_reply", fallback); }
    public final String getApp_custom_todo_select_reportees(String fallback) { return text("app_custom_todo_select_reportees", fallback); }
    public final String getApp_custom_todo_subject(String fallback) { return text("app_custom_todo_subject", fallback); }
    public final String getApp_custom_todo_type_here(String fallback) { return text("app_custom_todo_type_here", fallback); }
    public final String getApp_custom_todo_upto(String fallback) { return text("app_custom_todo_upto", fallback); }
    public final String getApp_custom_todo_your_reply(String fallback) { return text("app_custom_todo_your_reply", fallback); }
    public final String getApp_dashboard_select_month(String fallback) { return text("app_dashboard_select_month", fallback); }
    /**
     * Without a fallback parameter, a missing key gives "" rather than any default wording.
     */
    public final String getApp_dashboard_view_team_stats() { return text("app_dashboard_view_team_stats", ""); }
    public final String getApp_developer_mode(String fallback) { return text("app_developer_mode", fallback); }
    public final String getApp_discussion_forum_are_you_sure_to_delete_this_comment(String fallback) { return text("app_discussion_forum_are_you_sure_to_delete_this_comment", fallback); }
    public final String getApp_discussion_forum_are_you_sure_to_report_comment_as_abuse(String fallback) { return text("app_discussion_forum_are_you_sure_to_report_comment_as_abuse", fallback); }
    public final String getApp_discussion_forum_ask_question(String fallback) { return text("app_discussion_forum_ask_question", fallback); }
    public final String getApp_discussion_forum_attachment(String fallback) { return text("app_discussion_forum_attachment", fallback); }
    public final String getApp_discussion_forum_choose_option(String fallback) { return text("app_discussion_forum_choose_option", fallback); }
    public final String getApp_discussion_forum_latest(String fallback) { return text("app_discussion_forum_latest", fallback); }
    /**
     * The text is a message label only; the attachment and size rules are not checked in this
     * class.
     */
    public final String getApp_discussion_forum_max_1_attachment_either_image_or_video(String fallback) { return text("app_discussion_forum_max_1_attachment_either_image_or_video", fallback); }
    public final String getApp_discussion_forum_max_upload_file_size_limit_exceeded(String fallback) { return text("app_discussion_forum_max_upload_file_size_limit_exceeded", fallback); }
    public final String getApp_discussion_forum_no_results_found(String fallback) { return text("app_discussion_forum_no_results_found", fallback); }
    public final String getApp_discussion_forum_placeholder_enter_text(String fallback) { return text("app_discussion_forum_placeholder_enter_text", fallback); }
    public final String getApp_discussion_forum_placeholder_type_here_to_search(String fallback) { return text("app_discussion_forum_placeholder_type_here_to_search", fallback); }
    public final String getApp_discussion_forum_please_enter_question(String fallback) { return text("app_discussion_forum_please_enter_question", fallback); }
    public final String getApp_discussion_forum_please_select_atleast_one_tag(String fallback) { return text("app_discussion_forum_please_select_atleast_one_tag", fallback); }
    public final String getApp_discussion_forum_please_type_or_attach_something_first(String fallback) { return text("app_discussion_forum_please_type_or_attach_something_first", fallback); }
    public final String getApp_discussion_forum_post(String fallback) { return text("app_discussion_forum_post", fallback); }
    public final String getApp_discussion_forum_reset_selection(String fallback) { return text("app_discussion_forum_reset_selection", fallback); }
    public final String getApp_discussion_forum_save_and_proceed(String fallback) { return text("app_discussion_forum_save_and_proceed", fallback); }
    public final String getApp_discussion_forum_search(String fallback) { return text("app_discussion_forum_search", fallback); }
    public final String getApp_discussion_forum_select_tags(String fallback) { return text("app_discussion_forum_select_tags", fallback); }
    public final String getApp_discussion_forum_select_topics(String fallback) { return text("app_discussion_forum_select_topics", fallback); }
    public final String getApp_discussion_forum_take_a_photo(String fallback) { return text("app_discussion_forum_take_a_photo", fallback); }
    public final String getApp_discussion_forum_take_a_video(String fallback) { return text("app_discussion_forum_take_a_video", fallback); }
    public final String getApp_discussion_forum_trending(String fallback) { return text("app_discussion_forum_trending", fallback); }
    public final String getApp_discussion_forum_type_your_comment(String fallback) { return text("app_discussion_forum_type_your_comment", fallback); }
    public final String getApp_discussion_forum_upload_photo_from_gallery(String fallback) { return text("app_discussion_forum_upload_photo_from_gallery", fallback); }
    public final String getApp_discussion_forum_upload_video_from_gallery(String fallback) { return text("app_discussion_forum_upload_video_from_gallery", fallback); }
    /**
     * Called at exit time, this still reads strings at that moment, so a dataSetter call earlier
     * in the session decides its wording.
     */
    public final String getApp_do_you_want_to_exit(String fallback) { return text("app_do_you_want_to_exit", fallback); }
    public final String getApp_documents(String fallback) { return text("app_documents", fallback); }
    public final String getApp_done(String fallback) { return text("app_done", fallback); }
    public final String getApp_enter_message(String fallback) { return text("app_enter_message", fallback); }
    public final String getApp_event_accepted(String fallback) { return text("app_event_accepted", fallback); }
    public final String getApp_event_attendance_already_marked(String fallback) { return text("app_event_attendance_already_marked", fallback); }
    public final String getApp_event_attendance_marked(String fallback) { return text("app_event_attendance_marked", fallback); }
    public final String getApp_event_attendance_qr_code_scanner(String fallback) { return text("app_event_attendance_qr_code_scanner", fallback); }
    public final String getApp_event_cancelled(String fallback) { return text("app_event_cancelled", fallback); }
    public final String getApp_event_declined(String fallback) { return text("app_event_declined", fallback); }
    public final String getApp_event_maybe(String fallback) { return text("app_event_maybe", fallback); }
    public final String getApp_event_share_to(String fallback) { return text("app_event_share_to", fallback); }
    public final String getApp_feedback_attempt_limit_reached(String fallback) { return text("app_feedback_attempt_limit_reached", fallback); }
    /**
     * Each call looks the key up again; only the strings object is kept between calls, so no
     * per-key result is cached.
     */
    public final String getApp_fetching_older_posts(String fallback) { return text("app_fetching_older_posts", fallback); }
    public final String getApp_file_not_available(String fallback) { return text("app_file_not_available", fallback); }
    public final String getApp_great_message(String fallback) { return text("app_great_message", fallback); }
    public final String getApp_home_page_empty_msg(String fallback) { return text("app_home_page_empty_msg", fallback); }
    public final String getApp_image(String fallback) { return text("app_image", fallback); }
    public final String getApp_important(String fallback) { return text("app_important", fallback); }
    public final String getApp_in_progress(String fallback) { return text("app_in_progress", fallback); }
    public final String getApp_internet_warning(String fallback) { return text("app_internet_warning", fallback); }
    public final String getApp_internet_warning_two(String fallback) { return text("app_internet_warning_two", fallback); }
    public final String getApp_invalid_file(String fallback) { return text("app_invalid_file", fallback); }
    public final String getApp_leaderboard_description(String fallback) { return text("app_leaderboard_description", fallback); }
    public final String getApp_leaderboard_points(String fallback) { return text("app_leaderboard_points", fallback); }
    public final String getApp_leaderboard_points_system(String fallback) { return text("app_leaderboard_points_system", fallback); }
    /**
     * The loader labels are read on each call, so a dataSetter call between two dialogs changes
     * the second one's label.
     */
    public final String getApp_loader_please_wait(String fallback) { return text("app_loader_please_wait", fallback); }
    public final String getApp_loader_refreshing(String fallback) { return text("app_loader_refreshing", fallback); }
    public final String getApp_loader_requesting(String fallback) { return text("app_loader_requesting", fallback); }
    public final String getApp_loader_saving(String fallback) { return text("app_loader_saving", fallback); }
    public final String getApp_loader_submitting(String fallback) { return text("app_loader_submitting", fallback); }
    public final String getApp_loader_updating(String fallback) { return text("app_loader_updating", fallback); }
    /**
     * Works like the other loader getters: the stored text if non-empty, otherwise the caller's
     * fallback.
     */
    public final String getApp_loader_uploading(String fallback) { return text("app_loader_uploading", fallback); }
    public final String getApp_logout(String fallback) { return text("app_logout", fallback); }
    public final String getApp_manager_dashboard(String fallback) { return text("app_manager_dashboard", fallback); }
    public final String getApp_next(String fallback) { return text("app_next", fallback); }
    public final String getApp_no(String fallback) { return text("app_no", fallback); }
    public final String getApp_no_filters_applied(String fallback) { return text("app_no_filters_applied", fallback); }
    public final String getApp_ok(String fallback) { return text("app_ok", fallback); }
    public final String getApp_operation_timeout(String fallback) { return text("app_operation_timeout", fallback); }
    public final String getApp_pending(String fallback) { return text("app_pending", fallback); }
    public final String getApp_please_add_subject(String fallback) { return text("app_please_add_subject", fallback); }
    public final String getApp_please_download_again_by_clicking_download(String fallback) { return text("app_please_download_again_by_clicking_download", fallback); }
    public final String getApp_please_enter_developer_password_to_enable_it(String fallback) { return text("app_please_enter_developer_password_to_enable_it", fallback); }
    /**
     * Uses a lowercase "please", unlike the Save_and_Draft key near the top, so the two are stored
     * and looked up separately.
     */
    public final String getApp_please_fill_the_following_fields_to_Submit(String fallback) { return text("app_please_fill_the_following_fields_to_Submit", fallback); }
    public final String getApp_please_select_subject(String fallback) { return text("app_please_select_subject", fallback); }
    public final String getApp_please_try_again_in_few_minutes(String fallback) { return text("app_please_try_again_in_few_minutes", fallback); }
    public final String getApp_please_update_the_application(String fallback) { return text("app_please_update_the_application", fallback); }
    public final String getApp_previous(String fallback) { return text("app_previous", fallback); }
    public final String getApp_profile(String fallback) { return text("app_profile", fallback); }
    public final String getApp_profile_get_the_rq_code_scanned_by_your_trainer(String fallback) { return text("app_profile_get_the_rq_code_scanned_by_your_trainer", fallback); }
    public final String getApp_qrcode(String fallback) { return text("app_qrcode", fallback); }
    public final String getApp_question(String fallback) { return text("app_question", fallback); }
    public final String getApp_quiz(String fallback) { return text("app_quiz", fallback); }
    public final String getApp_quiz_attempt_limit_reached(String fallback) { return text("app_quiz_attempt_limit_reached", fallback); }
    public final String getApp_recruitment_already_applied(String fallback) { return text("app_recruitment_already_applied", fallback); }
    public final String getApp_recruitment_details(String fallback) { return text("app_recruitment_details", fallback); }
    public final String getApp_recruitment_not_available(String fallback) { return text("app_recruitment_not_available", fallback); }
    public final String getApp_recruitment_refer_from_contacts(String fallback) { return text("app_recruitment_refer_from_contacts", fallback); }
    public final String getApp_recruitment_self_apply(String fallback) { return text("app_recruitment_self_apply", fallback); }
    /**
     * With no fallback, this returns "" when the key is missing or its value is empty.
     */
    public final String getApp_recruitment_view_source() { return text("app_recruitment_view_source", ""); }
    /**
     * Reads the same key as the overload below. Only the fallback differs: the caller's text here,
     * "" there.
     */
    public final String getApp_refresh_button(String fallback) { return text("app_refresh_button", fallback); }
    /**
     * Same as calling the overload above with "".
     */
    public final String getApp_refresh_button() { return text("app_refresh_button", ""); }
    public final String getApp_rejected(String fallback) { return text("app_rejected", fallback); }
    public final String getApp_remind_alert_text_all(String fallback) { return text("app_remind_alert_text_all", fallback); }
    public final String getApp_remind_all(String fallback) { return text("app_remind_all", fallback); }
    public final String getApp_report_generation(String fallback) { return text("app_report_generation", fallback); }
    public final String getApp_save_submit_Warning(String fallback) { return text("app_save_submit_Warning", fallback); }
    public final String getApp_search(String fallback) { return text("app_search", fallback); }
    public final String getApp_select_all(String fallback) { return text("app_select_all", fallback); }
    public final String getApp_select_preferred_Language(String fallback) { return text("app_select_preferred_Language", fallback); }
    public final String getApp_select_subject(String fallback) { return text("app_select_subject", fallback); }
    public final String getApp_submit(String fallback) { return text("app_submit", fallback); }
    public final String getApp_submitted(String fallback) { return text("app_submitted", fallback); }
    public final String getApp_survey_feedback_submitted_successfully(String fallback) { return text("app_survey_feedback_submitted_successfully", fallback); }
    public final String getApp_survey_please_answer_all_questions_to_continue(String fallback) { return text("app_survey_please_answer_all_questions_to_continue", fallback); }
    public final String getApp_survey_you_already_attempted(String fallback) { return text("app_survey_you_already_attempted", fallback); }
    public final String getApp_this_content_is_locked(String fallback) { return text("app_this_content_is_locked", fallback); }
    /**
     * Returns "" for a missing key, so an empty-section view shows blank text unless the caller
     * supplies its own.
     */
    public final String getApp_this_section_is_empty() { return text("app_this_section_is_empty", ""); }
    public final String getApp_to_gain_access_for_this_content_seek_the_dependent_content(String fallback) { return text("app_to_gain_access_for_this_content_seek_the_dependent_content", fallback); }
    public final String getApp_to_gain_access_for_this_content_you_will_need_to_complete_the_content(String fallback) { return text("app_to_gain_access_for_this_content_you_will_need_to_complete_the_content", fallback); }
    public final String getApp_todo_approval_reject(String fallback) { return text("app_todo_approval_reject", fallback); }
    public final String getApp_todo_approval_submitted_by(String fallback) { return text("app_todo_approval_submitted_by", fallback); }
    public final String getApp_todo_approval_tasks(String fallback) { return text("app_todo_approval_tasks", fallback); }
    /**
     * No fallback parameter; a set without this key gives "".
     */
    public final String getApp_unread_button() { return text("app_unread_button", ""); }
    public final String getApp_upload_image(String fallback) { return text("app_upload_image", fallback); }
    public final String getApp_upload_profile_photo(String fallback) { return text("app_upload_profile_photo", fallback); }
    public final String getApp_upload_video(String fallback) { return text("app_upload_video", fallback); }
    public final String getApp_video(String fallback) { return text("app_video", fallback); }
    /**
     * Also returns "" when the set lacks the key or its value is empty.
     */
    public final String getApp_view_all_button() { return text("app_view_all_button", ""); }
    /**
     * Shares the app_welcome key with the overload below.
     */
    public final String getApp_welcome(String fallback) { return text("app_welcome", fallback); }
    /**
     * Equivalent to getApp_welcome("").
     */
    public final String getApp_welcome() { return text("app_welcome", ""); }
    public final String getApp_welcome_desc(String fallback) { return text("app_welcome_desc", fallback); }
    public final String getApp_welcome_to(String fallback) { return text("app_welcome_to", fallback); }
    /**
     * Passing {"data":{"app_yes":"Sí"}} to dataSetter makes getApp_yes("Yes") return "Sí". After
     * setSet(false), the next call reloads from the preferences and returns whatever app_yes holds
     * there.
     */
    public final String getApp_yes(String fallback) { return text("app_yes", fallback); }
}
