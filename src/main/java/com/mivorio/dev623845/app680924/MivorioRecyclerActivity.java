/*
 * A grid screen of sections. onCreate themes the window, sets the dashboard_main layout through
 * initLayout, then gives the recycler a column layout manager and an adapter built from
 * getActivityClassNames. The adapter resolves each class name to its manifest label once. A tap
 * comes back through onItemClick, which reads the same array by position and starts that activity
 * through Navigator.
 */
package com.mivorio.dev623845.app680924;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists the app's sections, from R.array.activity_000_classes, in a grid whose
 * column count follows the width. Each item shows its activity's label from the manifest, and a
 * tap opens it.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {
    /**
     * Passed to the layout manager as its minimum column count. The dashboard test expects exactly
     * two columns on a narrow screen.
     */
    private static final int MIN_COLUMNS = 2;

    @Override
    protected void setupLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come after super.onCreate, which sets the theme, and before findViewById, which
        // needs the content view that setupLayout sets.
        initLayout();
        DetachingRecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, MIN_COLUMNS));
        recyclerView.setAdapter(new SectionAdapter(getActivityClassNames()));
    }

    private Intent sectionIntent(String className) {
        // Class names are relative to the package, so "Gallery107004" becomes the package name
        // plus ".Gallery107004". Labels and taps both build their intents here, so they always
        // name the same class.
        return new Intent().setComponent(new ComponentName(this, getPackageName() + '.' + className));
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes getActivityClassNames again, so it matches the labels only while
        // that array keeps the order the adapter was built with.
        Navigator.launch(this, sectionIntent(getActivityClassNames()[position]));
    }

    private final class SectionAdapter extends DetachingRecyclerView.Adapter<SectionAdapter.SectionHolder> {
        private final CharSequence[] labels;
        /**
         * Labels are looked up once, here, in the array's order, so binding does no package
         * manager work.
         */
        SectionAdapter(String[] classNames) {
            labels = new CharSequence[classNames.length];
            PackageManager packageManager = getPackageManager();
            for (int i = 0; i < classNames.length; i++) {
                try {
                    // loadLabel gives the activity's android:label, or falls back to the
                    // application's label when the activity has none.
                    labels[i] = packageManager.getActivityInfo(sectionIntent(classNames[i]).getComponent(), 0)
                            .loadLabel(packageManager);
                } catch (PackageManager.NameNotFoundException e) {
                    // An entry with no such activity in the manifest shows its raw class name
                    // instead of failing.
                    labels[i] = classNames[i];
                }
            }
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1 has a TextView as its root, which is what onBindViewHolder casts
            // itemView to.
            return new SectionHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            ((TextView) holder.itemView).setText(labels[position]);
        }

        final class SectionHolder extends DetachingRecyclerView.ViewHolder implements View.OnClickListener {
            SectionHolder(View itemView) {
                super(itemView);
                // Each holder listens to its own row, so one listener serves whatever position the
                // holder is bound to.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The position is read at click time, not at bind time, so a recycled holder
                // reports the item it shows now.
                onItemClick(getAdapterPosition());
            }
        }
    }
}
