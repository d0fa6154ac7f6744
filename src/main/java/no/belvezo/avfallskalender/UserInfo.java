package no.belvezo.avfallskalender;

import com.google.firebase.database.IgnoreExtraProperties;

/**
 * Class to relate to users sub in database
 */

@IgnoreExtraProperties
public class UserInfo {

    /**
     * Field names must match the database keys exactly, since MainActivity reads the same names
     * (MyRoute, NotifyMe and others) as strings.
     */
    public String UserId;
    public String Phone;
    public String MyRoute;
    public String MyRoute2;
    public String County;
    public String Municipal;
    public String Route;
    public String Route2;
    public int NotifyMe;
    // Needs an empty constructor by default for Firebase
    public UserInfo(){

    }

    /**
     * Phone and NotifyMe are not set here and stay null and 0.
     */
    public UserInfo(String pUid, String pMyRoute, String pMyRoute2, String pCounty, String pMunicipal, String pRoute, String pRoute2) {

        UserId = pUid;

        MyRoute = pMyRoute;
        MyRoute2 = pMyRoute2;

        County = pCounty;

        Municipal = pMunicipal;

        Route = pRoute;

        Route2 = pRoute2;
    }

}
