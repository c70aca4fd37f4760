/*
 * Tests the Firebase wrapper against StandInServer under Robolectric: email, Google and Facebook
 * sign-in and sign-out, saving and reading the signed-in user's Realtime Database data, and
 * fetching remote config over defaults. Each call is asynchronous, and every listener stores its
 * outcome in the shared result reference. await() polls until a value is there and then clears it,
 * so each call must be followed by exactly one await before the next call. setUp starts the
 * server, builds the game's activity, initialises DataAgent and signs out, so every test begins
 * with no current user.
 */
package com.tellelor.sdk.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.tellelor.sdk.data.DataAgent;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.StandInServer;
import support.Loop;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAgentTest {
    /**
     * Holds one outcome at a time. A second callback arriving before await() would overwrite the
     * first, which is why the tests await after each call.
     */
    private final AtomicReference<Object> result = new AtomicReference<>();
    private Activity activity;

    private final SignListener sign = new SignListener() {
        @Override
        public void signSuccessed() {
            // A success is recorded as the current user's uid, so later steps can tell whether two
            // sign-ins reached the same account.
            result.set(FirebaseAgent.getCurrentUser().uid);
        }

        @Override
        public void signFailed(String msg) {
            // The "failed: " prefix keeps a failure message apart from a uid when the two are
            // compared or checked with startsWith.
            result.set("failed: " + msg);
        }
    };

    private final RDBQueryListener query = new RDBQueryListener() {
        @Override
        public void queryComplete(Object value) {
            result.set(value);
        }

        @Override
        public void queryFailed(int errorCode, String errorMsg) {
            // Code and message are joined by one space, so code -3 with "Permission denied"
            // becomes "-3 Permission denied".
            result.set(errorCode + " " + errorMsg);
        }
    };

    private final RDBSaveListener save = new RDBSaveListener() {
        @Override
        public void onComplete() {
            result.set("saved");
        }

        @Override
        public void onFailed() {
            result.set("not saved");
        }
    };

    /**
     * Public fields and the implicit no-arg constructor let this class be written by
     * writeCurrentUserConfigs and read back through getCurrentUserConfigs(Progress.class, ...).
     */
    public static class Progress {
        public String name;
        public long level;
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // setup() takes the activity through create, start and resume, so the sign-in calls have a
        // live screen to start results from.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        DataAgent.initData(activity);
        FirebaseAgent.signOut();
    }

    private Object await() {
        Loop.until(() -> result.get() != null);
        // getAndSet(null) takes the outcome and clears the slot in one step, so the next await
        // waits for a new callback.
        return result.getAndSet(null);
    }

    /** plays the provider's sign-in screen: answers the game's screen, as Android does, handing back the account */
    private void answer(int resultCode, String account) {
        // Consumes the intent the sign-in call started for a result. The answer must therefore
        // come after the signInWith... call that started it.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A null account sends back no data, as a dismissed screen does; otherwise a copy of the
        // started intent carries the account name extra.
        shadowOf(activity).receiveResult(started, resultCode, account == null ? null : new Intent(started).putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
    }

    @Test
    public void signsInWithEachProviderAndSignsOut() {
        FirebaseAgent.createUserWithEmailAndPassword("ann@example.com", "secret1", sign);
        Object ann = await();
        assertEquals("ann@example.com", FirebaseAgent.getCurrentUser().email);
        FirebaseAgent.signOut();
        assertNull(FirebaseAgent.getCurrentUser());
        FirebaseAgent.signInWithEmailAndPassword("ann@example.com", "wrong1", sign);
        // A wrong password for an existing account must fail with the server's invalid-password
        // message.
        assertTrue(String.valueOf(await()).startsWith("failed: The password is invalid"));
        FirebaseAgent.signInWithEmailAndPassword("ann@example.com", "secret1", sign);
        // Signing in again with the right password yields the same uid that account creation
        // returned.
        assertEquals(ann, await());

        FirebaseAgent.signInWithGoogle(activity, sign);
        answer(Activity.RESULT_OK, "bob@gmail.com");
        Object bob = await();
        // A Google account is a separate user, so its uid differs from the email user's uid.
        assertNotEquals(ann, bob);
        FirebaseAgent.signInWithGoogle(activity, sign);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled Google screen reaches signFailed with the cancel code in its message.
        assertEquals("failed: 12501 12501: sign in cancelled", await());

        FirebaseAgent.signInWithFacebook(activity, sign);
        answer(Activity.RESULT_OK, "carol.fb");
        Object carol = await();
        assertNotEquals(bob, carol);
        FirebaseAgent.signOut();
        assertNull(FirebaseAgent.getCurrentUser());
        FirebaseAgent.signInWithFacebook(activity, sign);
        answer(Activity.RESULT_CANCELED, null);
        // A cancelled Facebook screen reports just "cancel", unlike Google's coded message.
        assertEquals("failed: cancel", await());
    }

    @Test
    public void savesAndQueriesTheRealtimeDatabaseOfTheSignedInUser() {
        FirebaseAgent.getDBConfigs("users", "someone", query);
        // Before any sign-in, reading another user's node fails with code -3.
        assertEquals("-3 Permission denied", await());
        // With no signed-in user, the write returns false and still calls onFailed, so await()
        // does not hang.
        assertFalse(FirebaseAgent.writeCurrentUserConfigs(new Progress(), save));
        assertEquals("not saved", await());

        FirebaseAgent.createUserWithEmailAndPassword("dan@example.com", "secret2", sign);
        String uid = (String) await();
        Progress progress = new Progress();
        progress.name = "dan";
        progress.level = 12;
        // The freshly created user may write under its own uid.
        assertTrue(FirebaseAgent.writeCurrentUserConfigs(progress, save));
        assertEquals("saved", await());
        // Reading with Progress.class maps the stored fields back onto a Progress.
        FirebaseAgent.getCurrentUserConfigs(Progress.class, query);
        Progress read = (Progress) await();
        assertEquals("dan", read.name);
        assertEquals(12, read.level);
        FirebaseAgent.getDBConfigs("users", uid, query);
        // Read without a type, the same node comes back as a map, and the long level arrives as
        // 12L.
        assertEquals(12L, ((Map<?, ?>) await()).get("level"));
    }

    @Test
    public void fetchesRemoteConfigOverTheDefaults() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("welcome_message", "Hello");
        defaults.put("max_lives", 5);
        // The defaults must be accepted before the fetch, which layers server values over them.
        assertTrue(FirebaseAgent.initRemoteCofigs(defaults));
        FirebaseAgent.getRemoteCofigs(new RemoteConfigCallBack() {
            @Override
            public void onSuccess(Map<String, String> values) {
                result.set(values);
            }

            @Override
            public void onFail(String msg) {
                result.set(msg);
            }
        });
        Map<?, ?> values = (Map<?, ?>) await();
        // The server's value replaces the default "Hello".
        assertEquals("Welcome back!", values.get("welcome_message"));
        // Values come back as strings, so the integer default 5 reads "5" when the server does not
        // override it.
        assertEquals("5", values.get("max_lives"));
        // A key absent from the defaults still appears when only the server supplies it.
        assertEquals("50", values.get("bonus_coins"));
    }
}
