/*
 * Drives the app through Robolectric as a user would: it starts the launcher activity, taps
 * buttons and toolbar menu items, and types into fields, then reads text, visibility and colours
 * off the screens. Before starting, each test seeds the process-wide FirebaseAuth and
 * FirebaseDatabase through signIn, user and pickup. Every helper that acts then idles the main
 * looper, so reads posted to it have delivered. Screens are chained by starting whatever intent
 * the previous one fired.
 */
package no.belvezo.avfallskalender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The app's jobs, driven as a user does, on data as the app's server holds it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static final String EMAIL = "ola@example.no";
    /** The activity started last; after recreate() it holds the new one. */
    static ActivityController<? extends Activity> controller;

    /**
     * Both singletons live in static fields, so clearing the user and the Ruter and users nodes
     * keeps one test's data from reaching the next.
     */
    @Before
    public void setUp() {
        FirebaseAuth.getInstance().signOut();
        FirebaseDatabase.getInstance().getReference("Ruter").setValue(null);
        FirebaseDatabase.getInstance().getReference("users").setValue(null);
    }

    @Test
    public void startsSignedOutAndSetupNeedsSignIn() {
        MainActivity activity = start();
        menu(activity, R.id.action_help);
        assertEquals("Ikke innlogget", text(activity, R.id.textView));
        assertFalse(((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().findItem(R.id.action_Profile).isVisible());

        menu(activity, R.id.action_check_Setup);
        assertEquals("Du må logge inn først", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void highlightsRouteTwoWhenItIsCollectedStrictlyFirst() {
        user(signIn(), "1", "Sentrum", "2", "Nord");
        // r1 lies two days in the past and is not the next pickup. Route one's next date is
        // therefore r2 at +5, and route two's is r4 at +3, the earlier of r3 and r4.
        pickup("r1", "1", "Sentrum", -2, "True", "True", "True");
        pickup("r2", "1", "Sentrum", 5, "False", "True", "False");
        pickup("r3", "2", "Nord", 9, "True", "False", "True");
        pickup("r4", "2", "Nord", 3, "True", "False", "True");

        MainActivity activity = start();
        assertEquals(EMAIL, text(activity, R.id.textView));
        assertEquals("Rute: Sentrum", text(activity, R.id.txtMainRoute));
        assertEquals("Rute: Nord", text(activity, R.id.txtMainRoute2));
        assertEquals(pickupText(5), text(activity, R.id.txtMainPickupDate));
        assertEquals(pickupText(3), text(activity, R.id.txtMainPickupDate2));
        // Route two is collected first (3 < 5), so the images checked here are expected to match
        // r4's flags rather than r2's.
        assertTrue(shown(activity, R.id.imgRecycleBlue) && shown(activity, R.id.imgRecycleYellov));
        assertFalse(shown(activity, R.id.imgRecycleGreen));
        assertHighlighted(activity, R.id.txtMainRoute2, R.id.txtMainRoute);
    }

    @Test
    public void highlightsRouteOneOnTheSameDay() {
        user(signIn(), "1", "Sentrum", "2", "Nord");
        // Both routes are collected at +4. The tie goes to route one, and the green image expected
        // matches r2, route one's record.
        pickup("r1", "2", "Nord", 4, "True", "False", "False");
        pickup("r2", "1", "Sentrum", 4, "False", "True", "False");

        MainActivity activity = start();
        assertTrue(shown(activity, R.id.imgRecycleGreen) && !shown(activity, R.id.imgRecycleBlue));
        assertHighlighted(activity, R.id.txtMainRoute, R.id.txtMainRoute2);
    }

    @Test
    public void highlightsRouteTwoWhenRouteOneHasNoPickup() {
        user(signIn(), "1", "Sentrum", "2", "Nord");
        // No record has sorting 1, so route one has no date and route two is highlighted.
        pickup("r1", "2", "Nord", 3, "True", "False", "False");

        MainActivity activity = start();
        assertEquals(pickupText(3), text(activity, R.id.txtMainPickupDate2));
        assertTrue(shown(activity, R.id.imgRecycleBlue));
        assertHighlighted(activity, R.id.txtMainRoute2, R.id.txtMainRoute);
    }

    @Test
    public void signOutShowsTheSignedOutScreen() {
        signIn();
        menu(start(), R.id.action_sign_out);
        // The text is read through controller so the assertion also holds if sign-out recreated
        // the activity.
        assertEquals("Ikke innlogget", text(controller.get(), R.id.textView));
    }

    @Test
    public void helpReadsUserAndRouteOneAgain() {
        String uid = signIn();
        user(uid, "1", "Sentrum", "2", "Nord");
        pickup("r1", "1", "Sentrum", 2, "True", "False", "False");
        pickup("r2", "3", "Vest", 6, "False", "False", "True");
        MainActivity activity = start();

        // Changing the stored user after start checks that action_help reads it again. Route one
        // becomes sorting 3, whose only record, r2, is at +6.
        user(uid, "3", "Vest", "2", "Nord");
        menu(activity, R.id.action_help);
        assertEquals("Rute: Vest", text(activity, R.id.txtMainRoute));
        assertEquals(pickupText(6), text(activity, R.id.txtMainPickupDate));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        // Nobody is signed in here; each next() call consumes the intent the previous click fired.
        MainActivity activity = start();
        click(activity, R.id.btnLogin);
        assertTrue(next(activity) instanceof LoginActivity);
        click(activity, R.id.btnSetup);
        assertTrue(next(activity) instanceof SetupActivity);
        click(activity, R.id.btnTest);
        assertTrue(next(activity) instanceof TestActivity);
    }

    @Test
    public void signInReachesMainScreenWithTheUser() {
        LoginActivity login = login(EMAIL, "hemmelig");
        // Login must be finishing, and starting the intent it fired must show the user's e-mail on
        // the new main screen.
        assertTrue(login.isFinishing());
        assertEquals(EMAIL, text(next(login), R.id.textView));
    }

    @Test
    public void signInRefusesEmptyFieldsAndShowsFailures() {
        LoginActivity login = login(EMAIL, "");
        assertEquals("Fyll inn e-post og passord", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // A malformed address makes FirebaseAuth fail the task, and its exception message is shown
        // verbatim in the toast.
        login = login("ola.example.no", "hemmelig");
        assertEquals("Ugyldig e-postadresse: ola.example.no", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedRoutesReachTheMainScreen() {
        signIn();
        pickup("r1", "1", "Sentrum", 2, "True", "False", "False");
        pickup("r2", "2", "Nord", 5, "False", "True", "False");
        pickup("r3", "1", "Sentrum", 9, "True", "False", "False");
        MainActivity main = start();
        menu(main, R.id.action_check_Setup);
        // Three records carry two sorting values, so the spinners list two routes: position 0 is
        // sorting 1 (Sentrum) and position 1 is sorting 2 (Nord).
        SetupActivity setup = next(main);
        assertEquals(2, ((Spinner) setup.findViewById(R.id.spnRoute)).getCount());

        // Choosing position 1 and then 0 swaps the routes, so route one is Nord with r2's date at
        // +5.
        main = next(save(setup, 1, 0));
        assertEquals("Rute: Nord", text(main, R.id.txtMainRoute));
        assertEquals("Rute: Sentrum", text(main, R.id.txtMainRoute2));
        assertEquals(pickupText(5), text(main, R.id.txtMainPickupDate));
    }

    @Test
    public void savingSignedOutWritesNothing() {
        pickup("r1", "1", "Sentrum", 2, "True", "False", "False");
        MainActivity main = start();
        click(main, R.id.btnSetup);
        // With nobody signed in, saveSetup returns after its toast, so the setup screen does not
        // finish.
        SetupActivity setup = save((SetupActivity) next(main), 0, 0);
        assertEquals("Du må logge inn først", ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
    }

    @Test
    public void pushMessageShowsNotification() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Henting i morgen").putExtra("body", "Sett ut plastdunken");
        // The intent's extras become the RemoteMessage, and startCommand(0, 1) runs onStartCommand
        // with flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Henting i morgen", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sett ut plastdunken", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    private static LoginActivity login(String email, String password) {
        MainActivity main = start();
        // Reaches the login screen through the main menu, as a signed-out user would.
        menu(main, R.id.action_sign_in);
        LoginActivity login = next(main);
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        click(login, R.id.btnLogin);
        return login;
    }

    /**
     * Only the county is filled in; the municipality is left as empty text.
     */
    private static SetupActivity save(SetupActivity setup, int route, int route2) {
        ((EditText) setup.findViewById(R.id.txtCounty)).setText("Vestland");
        ((Spinner) setup.findViewById(R.id.spnRoute)).setSelection(route);
        ((Spinner) setup.findViewById(R.id.spnRoute2)).setSelection(route2);
        click(setup, R.id.btnSave);
        return setup;
    }

    /** The route collected first is highlighted, the other is not. */
    private static void assertHighlighted(MainActivity activity, int first, int other) {
        TextView view = activity.findViewById(first);
        // Highlighting is a solid background colour plus a text colour, and the other route must
        // have no background at all.
        assertEquals(activity.getResources().getColor(R.color.avfall_bg_Pickup), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(activity.getResources().getColor(R.color.avfall_TextPicup), view.getCurrentTextColor());
        assertNull(activity.findViewById(other).getBackground());
    }

    static String pickupText(int days) {
        return "Neste henting: " + date(days, "dd.MM.yyyy");
    }

    /**
     * Counts days from the current date in the default time zone, so pickup(..., 5, ...) and
     * pickupText(5) yield the same date on the day the test runs.
     */
    static String date(int days, String pattern) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }

    /** A Ruter record: route sorting is collected days from today. */
    static void pickup(String key, String sorting, String name, int days, String plast, String restavfall, String papp) {
        DatabaseReference record = FirebaseDatabase.getInstance().getReference("Ruter/" + key);
        // Keys and values alternate, so the loop steps by two. The flags are the text True or
        // False, hentedato is the displayed form, and sortdato is yyyyMMdd, whose text order
        // matches date order.
        String[] fields = {"sorting", sorting, "name", name, "plast", plast, "restavfall", restavfall,
                "papp", papp, "hentedato", date(days, "dd.MM.yyyy"), "sortdato", date(days, "yyyyMMdd")};
        for (int i = 0; i < fields.length; i += 2) {
            record.child(fields[i]).setValue(fields[i + 1]);
        }
    }

    static String signIn() {
        // FirebaseAuth completes this call at once, so the user is already set on the next line.
        // The uid depends on the address alone, so every test gets the same uid.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, "hemmelig");
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    static void user(String uid, String myRoute, String route, String myRoute2, String route2) {
        // The caller passes each route's sorting value and name in turn. UserInfo instead takes
        // both sorting values, then county and municipality, then both names.
        FirebaseDatabase.getInstance().getReference("users/info/" + uid)
                .setValue(new UserInfo(uid, myRoute, myRoute2, "Vestland", "Bergen", route, route2));
    }

    /** Starts the manifest's launcher activity, as a device does. */
    static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    static <T extends Activity> T start(Intent intent) {
        try {
            // setup() takes the activity through create, start, resume and visible. A component
            // class that cannot be loaded fails the test as an AssertionError.
            controller = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Runs the tasks posted to the main thread, such as database reads, so the screen shows
        // their data before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return (T) controller.get();
    }

    /** Starts what the activity asked for last. */
    static <T extends Activity> T next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call does not start
        // the same screen again.
        return start(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Runs the toolbar item's action as a tap on it would, then lets posted work finish.
     */
    static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.my_toolbar)).getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Checks only this view's own flag, not whether its parents are visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
