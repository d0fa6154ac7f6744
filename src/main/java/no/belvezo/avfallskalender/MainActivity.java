/*
 * Shows the signed-in user's one or two waste collection routes and their next pickups, loaded
 * from the Firebase Realtime Database. onCreate forces a Norwegian locale, starts an ad and
 * enables disk persistence. When a user is signed in, it then starts a chain of single reads.
 * GetUserInfo fills the route fields from users/info, and its callback runs findPickupDate, which
 * scans Ruter from today for the first record of Myroute and sets Checkdate. That callback runs
 * findPickupDate2, which does the same for Myroute2 and compares against Checkdate. The menu opens
 * login or setup, signs out, or reruns the reads.
 */
package no.belvezo.avfallskalender;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private AdView mAdView;
    private TextView mtxtEmail;
    private TextView mtxtRoute;
    private TextView mtxtRoute2;
    private TextView mTxtPickup;
    private TextView mTxtPickup2;
    private TextView mtxtPlastic;
    private TextView mtxtBoss;
    private TextView mtxtPaper;
    public ImageView mYellowPaper;
    public ImageView mBluePlastic;
    public ImageView mGreenBoss;
    /**
     * Filled from the user's users/info record by GetUserInfo's callback. Myroute and Myroute2 are
     * matched against the sorting value of each Ruter record, while RuteNavn and RuteNavn2 are
     * only shown as text.
     */
    public String FylkeNavn;
    public String Myroute;
    public String Myroute2;
    public String RuteNavn;
    public String RuteNavn2;
    public String KommunerNavn;
    private Button mbtnSetup;
    private FirebaseAuth auth;
    /**
     * Route 1's pickup date found by findPickupDate, which findPickupDate2 reads to choose which
     * route to highlight. It is null until a first match and keeps its last value when a later run
     * finds none.
     */
    private Date Checkdate;
    /**
     * Static, so the flag survives across activity instances, such as the new one that recreate()
     * builds in signOut.
     */
    static boolean calledAlready = false;

        @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Force Norwegian locale
        Locale locale = new Locale("no");
        // The shared Configuration object is changed in place and pushed back with
        // updateConfiguration before setContentView, so the layout and later getString calls
        // resolve Norwegian resources.
        Configuration config = getBaseContext().getResources().getConfiguration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_main);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);

        // Get a Google Ad instance using AdView reference
        mAdView = findViewById(R.id.adView);
        // Create an ad request
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading ads
        mAdView.loadAd(adRequest);

        auth = FirebaseAuth.getInstance();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        mtxtEmail = findViewById(R.id.textView);
        mtxtRoute = findViewById(R.id.txtMainRoute);
        mtxtRoute2 = findViewById(R.id.txtMainRoute2);
        mTxtPickup = findViewById(R.id.txtMainPickupDate);
        mTxtPickup2 = findViewById(R.id.txtMainPickupDate2);
        mBluePlastic = findViewById(R.id.imgRecycleBlue);
        mGreenBoss = findViewById(R.id.imgRecycleGreen);
        mYellowPaper = findViewById(R.id.imgRecycleYellov);
        mtxtPlastic = findViewById(R.id.textView4);
        mtxtBoss = findViewById(R.id.textView3);
        mtxtPaper = findViewById(R.id.textView5);

        // Disk persistence may only be enabled once per process
        if (!calledAlready)
        {
            FirebaseDatabase.getInstance().setPersistenceEnabled(true);
            calledAlready = true;

        }

        // With no signed-in user no database read starts, and the views keep their layout
        // contents.
        if (user != null) {
            // User is signed in
            mtxtEmail.setText(user.getEmail());
            // GetUserInfo's callback starts findPickupDate, whose callback starts findPickupDate2,
            // so each read sees the routes and Checkdate that the one before set.
            GetUserInfo();

        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_actions, menu);
        // Returning true makes the inflated menu display.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        boolean handled = true;

        // Every listed item counts as handled, including the empty profile case; only unknown ids
        // go to the superclass.
        switch (item.getItemId()) {
            case R.id.action_sign_in:
                showLogin();
                break;
            case R.id.action_Profile:
                //TODO Vis profile
                break;
            case R.id.action_check_Setup:
                showSetup();
                break;
            case R.id.action_sign_out:
                signOut();
                break;
            case R.id.action_help:
                // The guard is needed because GetUserInfo calls getUid() on the current user.
                // findPickupDate is also started here directly, so it runs with the route fields
                // as they stand now, and again when GetUserInfo's callback fires with fresh
                // values.
                if (auth.getCurrentUser() != null) {
                    GetUserInfo();
                    findPickupDate();
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * ShowLogin
     *
     * Purpuse: Open login artivity
     */
    private void showLogin() {

        Intent i;
        i = new Intent(this, LoginActivity.class);
        startActivity(i);

    }

    /**
     * ShowSetup
     *
     * Purpuse: Shows setupactivity only if signed in
     */
    private void showSetup() {

        Intent i;
        // Check we have a signed-in user
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Without a user only a toast is shown, and the setup screen is not opened.
        if (user == null) {
            Toast.makeText(this, R.string.MustSignIn, Toast.LENGTH_LONG).show();
        } else {
            i = new Intent(this, SetupActivity.class);
            startActivity(i);
        }
    }

    /**
     * Unlike showSetup, opens the setup screen without checking for a signed-in user; the View
     * argument is not read.
     */
    public void gotoSetup(View view) {
        Intent intent = new Intent(this, SetupActivity.class);
        startActivity(intent);
    }

    private void signOut() {
        // recreate() rebuilds the activity, so onCreate runs again, finds no user and starts no
        // reads; the static calledAlready stops persistence from being enabled a second time.
        auth.signOut();
        recreate();
    }

    public void gotoLogin(View view) {

        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    public void gotoTest(View view) {

        Intent intent1 = new Intent(this, TestActivity.class);
        startActivity(intent1);

    }

    /**
     * Queries users/info for children whose UserId equals the current uid, so a signed-in user is
     * a precondition. Each matching child overwrites the route and name fields, so with several
     * matches the last one wins. With none, the fields keep their earlier values (null on the
     * first run). onDataChange ends by starting findPickupDate, which keeps the three reads in
     * order.
     */
    public void GetUserInfo() {

        // get reference to the database service
        DatabaseReference refUserInfo = FirebaseDatabase.getInstance().getReference("users/info");

        Query queryRef = refUserInfo.orderByChild("UserId").equalTo(auth.getCurrentUser().getUid());
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {

                    //noinspection SpellCheckingInspection
                    Myroute = (String) messageSnapshot.child("MyRoute").getValue();
                    Myroute2 = (String) messageSnapshot.child("MyRoute2").getValue();
                    // Firebase returns whole numbers as Long; the cast and unboxing need NotifyMe
                    // to be present, since a null would throw here.
                    long iVarslid = (Long) messageSnapshot.child("NotifyMe").getValue();
                    FylkeNavn = (String) messageSnapshot.child("County").getValue();
                    KommunerNavn = (String) messageSnapshot.child("Municipal").getValue();

                    RuteNavn = (String) messageSnapshot.child("Route").getValue();
                    RuteNavn2 = (String) messageSnapshot.child("Route2").getValue();

                    //Define result string
                    String txtRutetxt = getString(R.string.main_route, RuteNavn);
                    String txtRute2txt = getString(R.string.main_route, RuteNavn2);

                    //Set textview values
                    mtxtRoute.setText(txtRutetxt);
                    mtxtRoute2.setText(txtRute2txt);
                }
                // Called after the loop whether or not a record matched, and inside the callback
                // so the route fields are already set.
                findPickupDate();

            }

            // The handler is empty, so a failed read ends the chain and no pickup lookup runs.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Finds route 1's next pickup by walking Ruter records from today on, in sortdato order, until
     * one has a sorting value equal to Myroute. That record's waste flags set the icons, and its
     * hentedato fills the pickup text and Checkdate.
     */
    public void findPickupDate() {

        // yyyyMMdd gives eight digits with the largest unit first, so string order equals date
        // order; this is what lets startAt on the sortdato string select today and later.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        final Date today = new Date();
        // A one-element array, so the anonymous listener can assign it while the captured local
        // stays effectively final. It starts at the current time and holds the last parsed date.
        final Date[] RouteDate = {new Date()};
        String startDate = formatter.format(today);

        // get reference to the database service
        DatabaseReference refPickupData = FirebaseDatabase.getInstance().getReference("Ruter");

        // Ordered by sortdato, starting at today's key inclusive; the snapshot's children iterate
        // in that order, so the first match below is the earliest upcoming pickup.
        Query queryRef = refPickupData.orderByChild("sortdato").startAt(startDate);
        queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {

                    String sort = (String) messageSnapshot.child("sorting").getValue();
                    String pPlastic = (String) messageSnapshot.child("plast").getValue();
                    String pBoss = (String) messageSnapshot.child("restavfall").getValue();
                    String pPaper = (String) messageSnapshot.child("papp").getValue();
                    String Pickup = (String) messageSnapshot.child("hentedato").getValue();

                    // On a ParseException, RouteDate[0] keeps its previous value: the previous
                    // record's date, or the creation time for the first record.
                    DateFormat f = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                    // Format dd.mm.yyyy

                    try {
                        RouteDate[0] = f.parse(Pickup);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // All icons are hidden for each record looked at, before the match test, so if
                    // records exist but none match, every icon ends hidden. If the result is
                    // empty, the loop never runs and the icons keep their current state.
                    mBluePlastic.setVisibility(View.INVISIBLE);
                    mGreenBoss.setVisibility(View.INVISIBLE);
                    mYellowPaper.setVisibility(View.INVISIBLE);
                    mtxtBoss.setVisibility(View.INVISIBLE);
                    mtxtPaper.setVisibility(View.INVISIBLE);
                    mtxtPlastic.setVisibility(View.INVISIBLE);

                    // A record without a sorting value throws here.
                    if (sort.equals(Myroute)) {

                        // set Plastic
                        if (pPlastic.equals("True")) {
                            mBluePlastic.setVisibility(View.VISIBLE);
                            mtxtPlastic.setVisibility(View.VISIBLE);
                        }
                        // set Boss
                        if (pBoss.equals("True")) {
                            mGreenBoss.setVisibility(View.VISIBLE);
                            mtxtBoss.setVisibility(View.VISIBLE);
                        }
                        // set set paper
                        if (pPaper.equals("True")) {
                            mYellowPaper.setVisibility(View.VISIBLE);
                            mtxtPaper.setVisibility(View.VISIBLE);
                        }

                        // fyller Checkdate med datoen fra to
                        Checkdate = RouteDate[0];

                        // Set pickup date
                        String txtPickuptxt = getString(R.string.main_pickup, Pickup);
                        mTxtPickup.setText(txtPickuptxt);
                        break;
                    }
                }
                // Runs after the scan whether or not route 1 matched; if Checkdate is still null,
                // route 2 wins the comparison.
                findPickupDate2();

            }

            // Empty, so on a failed read findPickupDate2 is not started and the icons keep their
            // state.
            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });

    }

    /**
     * Repeats findPickupDate's scan for Myroute2 and is called in this class only from
     * findPickupDate's callback. Besides setting its own pickup text, it decides which route row
     * gets the pickup colours. When route 2 comes first, it also replaces the waste icons with its
     * own flags.
     */
    public void findPickupDate2() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        final Date today = new Date();
        final Date[] RouteDate = {new Date()};
        String startDate = formatter.format(today);

        // get reference to the database service
        DatabaseReference refPickupData = FirebaseDatabase.getInstance().getReference("Ruter");
        // Without a second route no query runs, so route 2's rows, the colours and route 1's icons
        // stay as they are.
        if ((Myroute2 != null) && !Myroute2.equals("")) {
            Query queryRef = refPickupData.orderByChild("sortdato").startAt(startDate);
            queryRef.addListenerForSingleValueEvent(new ValueEventListener() {
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {

                        // get data from database
                        String sort = (String) messageSnapshot.child("sorting").getValue();
                        String pPlastic = (String) messageSnapshot.child("plast").getValue();
                        String pBoss = (String) messageSnapshot.child("restavfall").getValue();
                        String pPaper = (String) messageSnapshot.child("papp").getValue();
                        String Pickup = (String) messageSnapshot.child("hentedato").getValue();

                        DateFormat f = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                        // Format dd.mm.yyyy
                        try {
                            RouteDate[0] = f.parse(Pickup);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Route 2's rows are hidden for each record examined and shown again only
                        // on a match, so with no match they end hidden.
                        mtxtRoute2.setVisibility(View.INVISIBLE);
                        mTxtPickup2.setVisibility(View.INVISIBLE);

                        // Sammenlign rute med lagrede verdi og visfelges i tildendelig rekkefølge
                        if (sort.equals(Myroute2)) {
                            // Both dates come from the same dd.MM.yyyy parse, each at the start of
                            // its day, so a same-day pair compares equal rather than before. If
                            // this record failed to parse, testdate is the previous record's date
                            // or the creation time.
                            Date testdate = RouteDate[0];

                            // With no pickup for route 1 (Checkdate null) or a strictly earlier
                            // one for route 2, route 2 is highlighted
                            // and its waste flags replace route 1's icons. Same day or later:
                            // route 1 is highlighted and its icons stay.
                            if ((Checkdate == null) || testdate.before(Checkdate)) {

                                // set Plastic
                                if (pPlastic.equals("True")) {
                                    mBluePlastic.setVisibility(View.VISIBLE);
                                    mtxtPlastic.setVisibility(View.VISIBLE);
                                } else {
                                    mBluePlastic.setVisibility(View.INVISIBLE);
                                    mtxtPlastic.setVisibility(View.INVISIBLE);
                                }
                                // set Boss
                                if (pBoss.equals("True")) {
                                    mGreenBoss.setVisibility(View.VISIBLE);
                                    mtxtBoss.setVisibility(View.VISIBLE);
                                } else {
                                    mGreenBoss.setVisibility(View.INVISIBLE);
                                    mtxtBoss.setVisibility(View.INVISIBLE);
                                }
                                // set set paper
                                if (pPaper.equals("True")) {
                                    mYellowPaper.setVisibility(View.VISIBLE);
                                    mtxtPaper.setVisibility(View.VISIBLE);
                                } else {
                                    mYellowPaper.setVisibility(View.INVISIBLE);
                                    mtxtPaper.setVisibility(View.INVISIBLE);
                                }

                                // Set textcolor
                                mTxtPickup2.setTextColor(getResources().getColor(R.color.avfall_TextPicup));
                                mtxtRoute2.setTextColor(getResources().getColor(R.color.avfall_TextPicup));

                                mTxtPickup.setTextColor(getResources().getColor(R.color.avfall_Text));
                                mtxtRoute.setTextColor(getResources().getColor(R.color.avfall_Text));

                                // Set backgroundcolor
                                mTxtPickup2.setBackgroundColor(getResources().getColor(R.color.avfall_bg_Pickup));
                                mtxtRoute2.setBackgroundColor(getResources().getColor(R.color.avfall_bg_Pickup));

                            } else {
                                // Set textcolor
                                mTxtPickup2.setTextColor(getResources().getColor(R.color.avfall_Text));
                                mTxtPickup.setTextColor(getResources().getColor(R.color.avfall_TextPicup));

                                mtxtRoute2.setTextColor(getResources().getColor(R.color.avfall_Text));
                                mtxtRoute.setTextColor(getResources().getColor(R.color.avfall_TextPicup));

                                // Set backgroundcolor
                                mTxtPickup.setBackgroundColor(getResources().getColor(R.color.avfall_bg_Pickup));
                                mtxtRoute.setBackgroundColor(getResources().getColor(R.color.avfall_bg_Pickup));
                            }
                            // Set pickup date
                            String txtPickuptxt = getString(R.string.main_pickup, Pickup);

                            mTxtPickup2.setText(txtPickuptxt);

                            mtxtRoute2.setVisibility(View.VISIBLE);
                            mTxtPickup2.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }

                // Empty, so a failed read leaves route 2's rows and the highlight unchanged.
                @Override
                public void onCancelled(DatabaseError databaseError) {


                }
            });

        }
    }

}
