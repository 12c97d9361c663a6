/*
 * Screen that reports its view to the app tracker, then lets the user compose an email by tapping
 * a text view. The tap opens a send chooser addressed to a fixed recipient and logs an "Action"
 * event on the same tracker.
 */
package com.velbezo.kunjbihariaarti;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MissingPersonActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how);

        AnalyticsSampleApp app = (AnalyticsSampleApp) getApplication();
        // Final so the click listener can reuse it. The app view hit is sent on each onCreate, so
        // it is sent again when the activity is recreated, for example on rotation.
        final Tracker t = app.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
        t.setScreenName("MissingPersonActivity");
        t.send(new HitBuilders.AppViewBuilder().build());

        TextView mailText = (TextView) findViewById(R.id.textView_mail);
        mailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
                intent.setType("text/html");

                // The chooser lets the user pick any app that handles ACTION_SEND with text/html,
                // instead of going straight to a default app.
                MissingPersonActivity.this.startActivity(Intent.createChooser(intent, "Send mail"));

                t.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Send Missing Mail")
                        .setLabel("")
                        .build());
            }
        });
    }
}
