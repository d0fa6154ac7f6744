/*
 * Lists each distinct route from the Ruter records in two spinners. On Save it writes the
 * signed-in user's two chosen routes with county and municipality, then returns to MainActivity.
 * Both spinners share one adapter over mRouteNames, which is filled once by a read that completes
 * later. mSorting holds the matching sorting values, so one spinner position indexes both lists.
 * Saving without a signed-in user only shows a toast.
 */
package no.belvezo.avfallskalender;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

/**
 * Saves the user's county, municipality and two routes from Ruter as users/info/<uid>.
 */
public class SetupActivity extends AppCompatActivity {

    private EditText mtxtCounty;
    private EditText mtxtMunicipal;
    private Spinner mspnRoute;
    private Spinner mspnRoute2;
    // Same index in both lists: the route's sorting value and its name
    private ArrayList<String> mSorting = new ArrayList<>();
    private ArrayList<String> mRouteNames = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        mtxtCounty = findViewById(R.id.txtCounty);
        mtxtMunicipal = findViewById(R.id.txtMunicipal);
        mspnRoute = findViewById(R.id.spnRoute);
        mspnRoute2 = findViewById(R.id.spnRoute2);

        // The adapter wraps mRouteNames itself, so items added to that list appear in both
        // spinners once notifyDataSetChanged is called.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mRouteNames);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mspnRoute.setAdapter(mAdapter);
        mspnRoute2.setAdapter(mAdapter);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSetup();
            }
        });

        // Every pickup record names its route, so each sorting value is listed once
        FirebaseDatabase.getInstance().getReference("Ruter").orderByChild("sorting")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Children arrive ordered by sorting value, so the name kept for a value
                        // comes from the first record seen with it. For records r1 (1, Sentrum),
                        // r2 (2, Nord) and r3 (1, Sentrum) the lists become [1, 2] and [Sentrum,
                        // Nord].
                        for (DataSnapshot messageSnapshot : dataSnapshot.getChildren()) {
                            String sort = (String) messageSnapshot.child("sorting").getValue();
                            if (!mSorting.contains(sort)) {
                                mSorting.add(sort);
                                mRouteNames.add((String) messageSnapshot.child("name").getValue());
                            }
                        }
                        // This runs after onCreate has returned, so both spinners are empty until
                        // then.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    private void saveSetup() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // This check comes before anything is read or written, so a signed-out save leaves the
        // database untouched and the screen open.
        if (user == null) {
            Toast.makeText(this, R.string.MustSignIn, Toast.LENGTH_LONG).show();
            return;
        }
        int route = mspnRoute.getSelectedItemPosition();
        int route2 = mspnRoute2.getSelectedItemPosition();

        // Each spinner position picks the sorting value and the name at the same index. UserInfo
        // takes both sorting values first, then county and municipality, and both names last.
        UserInfo info = new UserInfo(user.getUid(), mSorting.get(route), mSorting.get(route2),
                mtxtCounty.getText().toString(), mtxtMunicipal.getText().toString(),
                mRouteNames.get(route), mRouteNames.get(route2));
        // The write is not awaited; the activity navigates away straight after it.
        FirebaseDatabase.getInstance().getReference("users/info").child(user.getUid()).setValue(info);

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
