/*
 * Help screen that shows three or four static layouts as swipeable tabs, each inflated by a
 * PageFragment from a layout id kept in its arguments. setupPages fills a PageAdapter with
 * fragments and titles and then hands the adapter to the ViewPager. onCreate binds the TabLayout
 * to that pager, so the adapter's titles become tab labels. The up button finishes the activity.
 */
package com.melvevik.lickjungle.shred;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melvevik.lickjungle.shred.free.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Keeps fragments and titles in two lists that addPage appends to together, so index i in each
     * list belongs to page i.
     */
    class PageAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public PageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The count is the number of pages added, and the pager reads it once setAdapter is
         * called, so setupPages adds every page before that call.
         */
        public int getCount() {
            return this.fragments.size();
        }

        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addPage(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }

    public static class PageFragment extends Fragment {
        int layoutRes;

        /**
         * Also puts layoutRes into the arguments bundle, so the value outlives the field when the
         * framework recreates the fragment.
         */
        @SuppressLint("ValidFragment")
        public PageFragment(int layoutRes) {
            this.layoutRes = layoutRes;
            Bundle args = new Bundle();
            args.putInt("layoutRes", layoutRes);
            setArguments(args);
        }

        /**
         * Public no-arg constructor so the framework can re-create the fragment. An instance made
         * this way takes layoutRes back from its restored arguments.
         */
        public PageFragment() {
        }

        public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
            // Reloads layoutRes from the arguments on every call, which works for both
            // constructors; attachToRoot is false because the container adds the returned view
            // itself.
            layoutRes = getArguments().getInt("layoutRes");
            return inflater.inflate(this.layoutRes, viewGroup, false);
        }
    }

    private void setupPages(ViewPager viewPager) {
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
        adapter.addPage(new PageFragment(R.layout.intro), getString(R.string.help_intro));
        adapter.addPage(new PageFragment(R.layout.helpmanual), getString(R.string.help_help));
        adapter.addPage(new PageFragment(R.layout.tips), getString(R.string.help_tips));
        // The troubleshooting page is added only outside test mode, which gives four tabs normally
        // and three in test mode.
        if (!AppUtils.isTestMode()) {
            adapter.addPage(new PageFragment(R.layout.troubleshot), getString(R.string.help_trouble));
        }
        viewPager.setAdapter(adapter);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        ViewPager viewPager = findViewById(R.id.tabanim_viewpager);
        // Pages are in place before the tabs are bound, so the TabLayout takes its labels from the
        // adapter.
        setupPages(viewPager);
        ((TabLayout) findViewById(R.id.tabanim_tabs)).setupWithViewPager(viewPager);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity; every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
