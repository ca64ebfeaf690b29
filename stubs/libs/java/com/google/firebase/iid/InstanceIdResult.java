// A small replacement for firebase-iid's InstanceIdResult (see FirebaseInstanceId here): the instance id and
// its token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
