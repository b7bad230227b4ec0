/*
 * Shows a grid of twelve tiles; tapping one opens RashifalActivity with a name and three category
 * ids chosen by that tile. The fragment itself is the click listener for all twelve. onClick tells
 * the tiles apart by view id, fills in the extras and starts the activity once the switch ends.
 */
package com.dralera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dralera.R;
import com.dralera.activity.RashifalActivity;

public class RashifalFragment extends Fragment implements View.OnClickListener
{

    /**
     * The framework recreates fragments by calling this constructor, so any arguments would have
     * to come through a Bundle rather than constructor parameters.
     */
    public RashifalFragment()
    {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_rashifal, container, false);

        // Each id registered here needs a matching case in onClick. A tile without a case would
        // still start RashifalActivity, but with no extras.
        view.findViewById(R.id.view1).setOnClickListener(this);
        view.findViewById(R.id.view2).setOnClickListener(this);
        view.findViewById(R.id.view3).setOnClickListener(this);
        view.findViewById(R.id.view4).setOnClickListener(this);
        view.findViewById(R.id.view5).setOnClickListener(this);
        view.findViewById(R.id.view6).setOnClickListener(this);
        view.findViewById(R.id.view7).setOnClickListener(this);
        view.findViewById(R.id.view8).setOnClickListener(this);
        view.findViewById(R.id.view9).setOnClickListener(this);
        view.findViewById(R.id.view10).setOnClickListener(this);
        view.findViewById(R.id.view11).setOnClickListener(this);
        view.findViewById(R.id.view12).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v)
    {
        // The intent is built before the switch and started after it, so each case only adds
        // extras. Every break must stay: a case that fell through would have its values
        // overwritten by the next case, since all cases use the same keys.
        Intent mIntent = new Intent(getActivity(), RashifalActivity.class);
        switch (v.getId())
        {
            // Ids follow a fixed step. Weekly runs 320 to 331 across view1 to view12; monthly is
            // weekly + 12 (332 to 343); yearly is weekly + 24 (344 to 355). Change all three
            // together when adding or reordering a tile.
            case R.id.view1:
                // All four extras are strings, including the numeric category ids, so reading them
                // with getIntExtra would return the default instead.
                mIntent.putExtra("name", "मेष");
                mIntent.putExtra("weekly_category","320");
                mIntent.putExtra("monthly_category","332");
                mIntent.putExtra("yearly_category","344");
                break;

            case R.id.view2:
                mIntent.putExtra("name", "वृष");
                mIntent.putExtra("weekly_category","321");
                mIntent.putExtra("monthly_category","333");
                mIntent.putExtra("yearly_category","345");
                break;

            case R.id.view3:
                mIntent.putExtra("name", "मिथुन");
                mIntent.putExtra("weekly_category","322");
                mIntent.putExtra("monthly_category","334");
                mIntent.putExtra("yearly_category","346");
                break;

            case R.id.view4:
                mIntent.putExtra("name", "कर्क");
                mIntent.putExtra("weekly_category","323");
                mIntent.putExtra("monthly_category","335");
                mIntent.putExtra("yearly_category","347");
                break;

            // Worked through for view5: weekly 320 + 4 = 324, monthly 324 + 12 = 336, yearly 324 +
            // 24 = 348.
            case R.id.view5:
                mIntent.putExtra("name", "सिंह");
                mIntent.putExtra("weekly_category","324");
                mIntent.putExtra("monthly_category","336");
                mIntent.putExtra("yearly_category","348");
                break;

            case R.id.view6:
                mIntent.putExtra("name", "कन्या");
                mIntent.putExtra("weekly_category","325");
                mIntent.putExtra("monthly_category","337");
                mIntent.putExtra("yearly_category","349");
                break;

            case R.id.view7:
                mIntent.putExtra("name", "तुला");
                mIntent.putExtra("weekly_category","326");
                mIntent.putExtra("monthly_category","338");
                mIntent.putExtra("yearly_category","350");
                break;

            case R.id.view8:
                mIntent.putExtra("name", "वृश्चिक");
                mIntent.putExtra("weekly_category","327");
                mIntent.putExtra("monthly_category","339");
                mIntent.putExtra("yearly_category","351");
                break;

            case R.id.view9:
                mIntent.putExtra("name", "धनु");
                mIntent.putExtra("weekly_category","328");
                mIntent.putExtra("monthly_category","340");
                mIntent.putExtra("yearly_category","352");
                break;

            case R.id.view10:
                mIntent.putExtra("name", "मकर");
                mIntent.putExtra("weekly_category","329");
                mIntent.putExtra("monthly_category","341");
                mIntent.putExtra("yearly_category","353");
                break;

            case R.id.view11:
                mIntent.putExtra("name", "कुंभ");
                mIntent.putExtra("weekly_category","330");
                mIntent.putExtra("monthly_category","342");
                mIntent.putExtra("yearly_category","354");
                break;

            case R.id.view12:
                mIntent.putExtra("name", "मीन");
                mIntent.putExtra("weekly_category","331");
                mIntent.putExtra("monthly_category","343");
                mIntent.putExtra("yearly_category","355");
                break;

            // Only the twelve tiles above register this listener, so this case adds nothing and
            // the activity starts without extras.
            default:
                break;
        }
        startActivity(mIntent);
    }
}
