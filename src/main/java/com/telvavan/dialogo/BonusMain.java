/*
 * Lists the 19 bonuses and decides which rows open. onCreate builds five parallel arrays with
 * every row locked and counted 0, sets mode to 0 and calls loadBonusState. That method raises mode
 * to 2 when SpeakitDialogs.isRestricted is set and then calls fillBonusData. fillBonusData
 * rewrites the lock icons and counts for the mode and ends by calling populateList, which binds
 * the arrays to the list and routes taps. A tap stores the row in the static selectedBonus that
 * BonusContent reads, then starts BonusContent.
 */
package com.telvavan.dialogo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.intro.BonusListAdapter;

public class BonusMain extends AppCompatActivity {

    String[] bonusNames, bonusTitles;
    /**
     * All five arrays are indexed by row and must keep the same length, 19, because the adapter
     * reads row i from each of them.
     */
    Integer[] bonusIcons, bonusCounts, lockIcons;
    ListView listView;
    /**
     * Static so that BonusContent, started right after it is set, can read the tapped row. The
     * value outlives this screen.
     */
    static int selectedBonus;

    /**
     * 0 opens only the first row, while 1 and 2 open every row. It is written in onCreate and
     * loadBonusState and read by fillBonusData and the tap handler.
     */
    int mode;

    // Binds the bonus list and opens the selected bonus if it is available in the current mode
    public void populateList() {
        listView = (ListView) findViewById(R.id.bonusListView);
        // The adapter is built after fillBonusData has changed the arrays, so it shows the lock
        // icons and counts of the current mode.
        BonusListAdapter adapter = new BonusListAdapter(this, bonusIcons, bonusTitles, bonusNames, lockIcons, bonusCounts);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Mode 0 ignores taps on rows 1 and up: a tap on row 3 does nothing, while row 0
                // opens BonusContent with selectedBonus 0. Mode 1 has no statements and falls
                // through to mode 2, which opens any row. A mode that matches no case ignores the
                // tap.
                switch (mode) {
                    case 0:
                        if (position >= 1) {
                            break;
                        } else {
                            Intent intent = new Intent(getApplicationContext(), BonusContent.class);
                            // selectedBonus must be set before startActivity, because BonusContent
                            // reads it in its onCreate.
                            selectedBonus = position;
                            startActivity(intent);
                        }
                        break;
                    case 1:

                    case 2:
                        Intent intent = new Intent(getApplicationContext(), BonusContent.class);
                        selectedBonus = position;
                        startActivity(intent);
                        break;
                }
            }
        });
    }


    /**
     * Changes only the entries the mode opens. The rest keep the values set in onCreate, so the
     * arrays must exist before this runs.
     */
    public void fillBonusData() {
        switch (mode) {
            // In mode 0, row 0 shows the forward arrow in place of the lock, and every row's count
            // becomes 4.
            case 0:
                lockIcons[0]= R.drawable.arrow_forward;
                bonusCounts[0]=4;
                bonusCounts[1]=4;
                bonusCounts[2]=4;
                bonusCounts[3]=4;
                bonusCounts[4]=4;
                bonusCounts[5]=4;
                bonusCounts[6]=4;
                bonusCounts[7]=4;
                bonusCounts[8]=4;
                bonusCounts[9]=4;
                bonusCounts[10]=4;
                bonusCounts[11]=4;
                bonusCounts[12]=4;
                bonusCounts[13]=4;
                bonusCounts[14]=4;
                bonusCounts[15]=4;
                bonusCounts[16]=4;
                bonusCounts[17]=4;
                bonusCounts[18]=4;
                break;
            // Mode 1 falls through to mode 2, where every row gets the forward arrow and a count
            // of 4.
            case 1:

            case 2:
                lockIcons[0]=R.drawable.arrow_forward;
                lockIcons[1]=R.drawable.arrow_forward;
                lockIcons[2]=R.drawable.arrow_forward;
                lockIcons[3]=R.drawable.arrow_forward;
                lockIcons[4]=R.drawable.arrow_forward;
                lockIcons[5]=R.drawable.arrow_forward;
                lockIcons[6]=R.drawable.arrow_forward;
                lockIcons[7]=R.drawable.arrow_forward;
                lockIcons[8]=R.drawable.arrow_forward;
                lockIcons[9]=R.drawable.arrow_forward;
                lockIcons[10]=R.drawable.arrow_forward;
                lockIcons[11]=R.drawable.arrow_forward;
                lockIcons[12]=R.drawable.arrow_forward;
                lockIcons[13]=R.drawable.arrow_forward;
                lockIcons[14]=R.drawable.arrow_forward;
                lockIcons[15]=R.drawable.arrow_forward;
                lockIcons[16]=R.drawable.arrow_forward;
                lockIcons[17]=R.drawable.arrow_forward;
                lockIcons[18]=R.drawable.arrow_forward;
                bonusCounts[0]=4;
                bonusCounts[0]=4;
                bonusCounts[1]=4;
                bonusCounts[2]=4;
                bonusCounts[3]=4;
                bonusCounts[4]=4;
                bonusCounts[5]=4;
                bonusCounts[6]=4;
                bonusCounts[7]=4;
                bonusCounts[8]=4;
                bonusCounts[9]=4;
                bonusCounts[10]=4;
                bonusCounts[11]=4;
                bonusCounts[12]=4;
                bonusCounts[13]=4;
                bonusCounts[14]=4;
                bonusCounts[15]=4;
                bonusCounts[16]=4;
                bonusCounts[17]=4;
                bonusCounts[18]=4;
                break;
        }
        // Runs after the switch in every case, so the list is bound even when the mode matches no
        // case.
        populateList();
    }

    /**
     * Sets mode to 2 when isRestricted is true and otherwise leaves the current mode unchanged,
     * then rebuilds the list data.
     */
    public void loadBonusState() {

        // check subscription status:

        if (SpeakitDialogs.isRestricted) {
            mode = 2;
        }

        fillBonusData();
    }

    public void closeBonusList(View view) {
        // Starts Levels on top without finishing this screen, so the list stays on the back stack.
        Intent intent = new Intent(this, Levels.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_main);

        bonusIcons = new Integer[]{
                R.drawable.phrases1,
                R.drawable.phrases3,
                R.drawable.phrases4,
                R.drawable.phrases5,
                R.drawable.phrases6,
                R.drawable.phrases7,
                R.drawable.phrases8,
                R.drawable.phrases9,
                R.drawable.phrases10,
                R.drawable.phrases11,
                R.drawable.phrases12,
                R.drawable.phrases13,
                R.drawable.phrases14,
                R.drawable.phrases15,
                R.drawable.phrases16,
                R.drawable.phrases17,
                R.drawable.phrases18,
                R.drawable.phrases19,
                R.drawable.phrases20,
        };

        bonusTitles = new String[]{
                getResources().getString(R.string.bonusTitle1),
                getResources().getString(R.string.bonusTitle3),
                getResources().getString(R.string.bonusTitle4),
                getResources().getString(R.string.bonusTitle5),
                getResources().getString(R.string.bonusTitle6),
                getResources().getString(R.string.bonusTitle7),
                getResources().getString(R.string.bonusTitle8),
                getResources().getString(R.string.bonusTitle9),
                getResources().getString(R.string.bonusTitle10),
                getResources().getString(R.string.bonusTitle11),
                getResources().getString(R.string.bonusTitle12),
                getResources().getString(R.string.bonusTitle13),
                getResources().getString(R.string.bonusTitle14),
                getResources().getString(R.string.bonusTitle15),
                getResources().getString(R.string.bonusTitle16),
                getResources().getString(R.string.bonusTitle17),
                getResources().getString(R.string.bonusTitle18),
                getResources().getString(R.string.bonusTitle19),
                getResources().getString(R.string.bonusTitle20)
        };

        bonusNames = new String[]{
                getResources().getString(R.string.bonusName1),
                getResources().getString(R.string.bonusName3),
                getResources().getString(R.string.bonusName4),
                getResources().getString(R.string.bonusName5),
                getResources().getString(R.string.bonusName6),
                getResources().getString(R.string.bonusName7),
                getResources().getString(R.string.bonusName8),
                getResources().getString(R.string.bonusName9),
                getResources().getString(R.string.bonusName10),
                getResources().getString(R.string.bonusName11),
                getResources().getString(R.string.bonusName12),
                getResources().getString(R.string.bonusName13),
                getResources().getString(R.string.bonusName14),
                getResources().getString(R.string.bonusName15),
                getResources().getString(R.string.bonusName16),
                getResources().getString(R.string.bonusName17),
                getResources().getString(R.string.bonusName18),
                getResources().getString(R.string.bonusName19),
                getResources().getString(R.string.bonusName20)
        };

        // Every row starts locked; fillBonusData replaces the icons of the rows the mode opens.
        lockIcons = new Integer[]{
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
                R.drawable.ic_lock_4,
        };

        // Every count starts at 0; fillBonusData sets them to 4 in both of the modes it handles.
        bonusCounts = new Integer[]{
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
        };

        // Each new instance starts from the mode 0 setup unless isRestricted raises the mode in
        // loadBonusState.
        mode = 0;
        loadBonusState();
    }
}
