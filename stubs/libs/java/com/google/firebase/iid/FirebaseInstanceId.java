// A small replacement for Firebase Instance ID (com.google.firebase.iid.FirebaseInstanceId of firebase-iid),
// whose token comes from Google Play services, which this host (Robolectric) does not have. Like the device
// service, it makes the instance id and its token once (per run here) and hands them out in a completed Task;
// listeners run on the main thread, as with the real library.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = random(22);
    private final String token = id + ":APA91b" + random(134);

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    private static String random(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder s = new StringBuilder(length);
        for (int i = 0; i < length; i++) s.append(CHARS.charAt(random.nextInt(CHARS.length())));
        return s.toString();
    }
}
