// Stand-in for Firebase's token-refresh service base class. Nothing calls onTokenRefresh here but
// the host (a test or a run) that starts the service.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
