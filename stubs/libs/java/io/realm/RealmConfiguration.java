// A small replacement for Realm Java (io.realm), which is not served here. A configuration only names a
// store: all Realm instances opened with the same name share one in-memory store (see Realm).
package io.realm;

public class RealmConfiguration {
    static final String DEFAULT_NAME = "default.realm";
    final String name;

    RealmConfiguration(String name) {
        this.name = name;
    }

    public String getRealmFileName() {
        return name;
    }

    public static class Builder {
        private String name = DEFAULT_NAME;

        public Builder() {
        }

        public Builder name(String filename) {
            if (filename == null || filename.isEmpty()) throw new IllegalArgumentException("A non-empty filename must be provided");
            this.name = filename;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
