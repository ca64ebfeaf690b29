// A small replacement for Realm Java (io.realm), which is not served here: the accessor interface that
// Realm's annotation processor would generate for the model ui.mail.Source.
package io.realm;

public interface com_eldadex_pupilpath_ui_mail_SourceRealmProxyInterface {
    String realmGet$description();
    void realmSet$description(String value);
    String realmGet$email();
    void realmSet$email(String value);
    String realmGet$userName();
    void realmSet$userName(String value);
}
