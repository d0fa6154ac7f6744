/*
 * Data holder for a topic and its county, filled by Firebase through the empty constructor and
 * public fields; unknown properties are ignored.
 */
package no.belvezo.avfallskalender;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Topics {

    public String topic;
    public String county;

    public Topics() {

        // Default constructor required for calls to DataSnapshot.getValue(Topics.class)

    }

    public Topics(String pTopic, String pCounty) {

        topic = pTopic;

        county = pCounty;

    }

}
