/*
 * Shows the built-in list of regions with their dialing codes next to an A–Z side index, and
 * returns the picked code to the caller as the activity result. initViews sets up the RecyclerView
 * and RegionAdapter and fills them from loadRegions. It then adds one index label for each title
 * the adapter has a position for. Tapping a label scrolls the list; tapping a row finishes the
 * activity with RESULT_OK.
 */
package vip.mark.read.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vip.mark.read.R;
import vip.mark.read.ui.base.BaseActivity;
import vip.mark.read.widget.CommonTitleView;
import vip.mark.read.widget.indexablerv.IndexAdapter;

/**
 * 选择国家和地区（手机号区号），结果以 "+86" 的形式放在 extra "kRegionCode" 里返回
 */
public class RegionPicker extends BaseActivity {

    public static final String KEY_REGION_CODE = "kRegionCode";

    private RecyclerView rv_region;
    private RegionAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_region_picker;
    }

    @Override
    protected void initViews() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.titleView);
        titleView.setTitleMsg(R.string.select_region);
        rv_region = (RecyclerView) findViewById(R.id.rv_region);
        // Final so each index label's click handler can scroll through it.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_region.setLayoutManager(layoutManager);

        adapter = new RegionAdapter(this);
        adapter.setOnItemContentClickListener(new IndexAdapter.OnItemContentClickListener<Region>() {
            @Override
            public void onItemClick(View v, int position, Region entity) {
                Intent data = new Intent();
                // Only the numeric code is returned, with a "+" prepended; the display name is
                // not.
                data.putExtra(KEY_REGION_CODE, "+" + entity.id);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        rv_region.setAdapter(adapter);
        adapter.setDatas(loadRegions());

        LinearLayout ll_region_index = (LinearLayout) findViewById(R.id.ll_region_index);
        List<String> indexTitles = new ArrayList<>();
        // Candidate titles are 'A' through 'Z' followed by IndexAdapter.INDEX_SIGN, which is also
        // the top-to-bottom order of the labels.
        for (char c = 'A'; c <= 'Z'; c++) {
            indexTitles.add(String.valueOf(c));
        }
        indexTitles.add(IndexAdapter.INDEX_SIGN);
        for (String title : indexTitles) {
            final int position = adapter.getPositionOfIndex(title);
            // A negative position means the adapter has no section for this title, so no label is
            // added and the bar only lists titles that can be scrolled to.
            if (position < 0) {
                continue;
            }
            TextView tv = new TextView(this);
            tv.setText(title);
            // setTextSize with one argument uses sp units; the padding values are pixels.
            tv.setTextSize(11);
            tv.setTextColor(getResources().getColor(R.color.CT_2));
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 2, 0, 2);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the section's first row at the top of the list instead of only
                    // scrolling it into view.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
            ll_region_index.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 内置的地区列表：名称（带区号）+ 区号
     */
    private List<Region> loadRegions() {
        String[] names = getResources().getStringArray(R.array.region_names);
        int[] codes = getResources().getIntArray(R.array.region_codes);
        List<Region> regions = new ArrayList<>(names.length);
        // names and codes are parallel resource arrays: entry i of each describes the same region,
        // so codes needs at least as many entries as names.
        for (int i = 0; i < names.length; i++) {
            Region region = new Region();
            region.id = codes[i];
            // The shown name gets the code appended, e.g. a name "X" with code 86 becomes "X +86",
            // while id keeps the bare number that becomes the result.
            region.name = names[i] + " +" + codes[i];
            regions.add(region);
        }
        return regions;
    }
}
