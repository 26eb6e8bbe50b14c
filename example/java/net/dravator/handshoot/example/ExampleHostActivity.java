package net.dravator.handshoot.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import net.dravator.handshoot.HandShootManager;
import net.dravator.handshoot.IHandShootShareListener;

/**
 * The host app's part: it sets the SDK's listeners and logger, initializes the SDK with its access
 * id and key, then opens the SDK's home.
 */
public class ExampleHostActivity extends Activity {
    public static final String TAG = "ExampleHost";
    public static final String ACCESS_ID = "example-access-id";
    public static final String ACCESS_KEY = "example-access-key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HandShootManager sdk = HandShootManager.getInstance();
        // The run reads the SDK's messages back from the log under this TAG.
        sdk.setDebugLogger(message -> Log.i(TAG, message));
        // The SDK asks for a member: this host logs its own member in at once.
        sdk.setLoginListener(() -> sdk.updateUserInfo(this, "示例用户", "", "example-member", "13900000000"));
        sdk.setShareListener(new IHandShootShareListener() {
        });
        sdk.setCanShare(false);
        sdk.initialize(getApplicationContext(), ACCESS_ID, ACCESS_KEY);
        // Starts the SDK's home activity; the run picks it up as the host's next started activity.
        sdk.openHome(this);
    }
}
