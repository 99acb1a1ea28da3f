/*
 * Shows the top-level sections menu in a list, optionally under a toolbar. onActivityCreated sets
 * up the list and calls loadSections. loadSections uses the menu cached in App.menu when it has
 * elements; otherwise it waits for App.checkConfig and offers a retry through Main if the menu is
 * still missing. onClick opens SectionDetail for the section string held in the clicked view's
 * tag.
 */
package com.valrorix.androidapplication.section;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valrorix.androidapplication.App;
import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;

public class SectionsMainFragment extends Fragment implements View.OnClickListener {
    public static final String ARG_SHOW_TOOLBAR = "show_toolbar";

    private RecyclerView recycler;
    private View loading;
    private View toolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sections_main, container, false);

        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        loading = view.findViewById(R.id.loading);
        toolbar = view.findViewById(R.id.toolbar);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both steps come before loadSections, which may set the adapter straight away.
        recycler.setHasFixedSize(true);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        loadSections();

        Bundle arg = getArguments();

        if (arg != null && arg.getBoolean(ARG_SHOW_TOOLBAR, false)) {
            toolbar.setVisibility(View.VISIBLE);
        } else {
            toolbar.setVisibility(View.GONE);
        }
    }

    private void errorApi(int errorLabel, Runnable onRetry) {
        // Skips the error when there is no activity or it is closing, since Main is looked up from
        // the activity.
        if (getActivity() == null || getActivity().isFinishing()) return;

        Main.fromContext(getActivity()).errorNetwork(errorLabel, onRetry, null);
    }

    private void loadSections() {
        // A cached menu with elements is used without another config request; a non-null but empty
        // menu still goes through checkConfig.
        if (App.menu != null && App.menu.elements.size() > 0) {
            loading.setVisibility(View.GONE);
            recycler.setAdapter(new SectionsMenuAdapter(App.menu));
            return;
        }

        loading.setVisibility(View.VISIBLE);
        App.checkConfig(() -> {
                // Passes error label 407 with a retry that runs loadSections again, which shows
                // the loading view and calls checkConfig once more.
                if (App.menu == null) {
                    errorApi(
                        407,
                        new Runnable() {
                            @Override
                            public void run() {
                                loadSections();
                            }
                        }
                    );
                } else {
                    recycler.setAdapter(new SectionsMenuAdapter(App.menu));
                    loading.setVisibility(View.GONE);
                }
            }
        );
    }

    @Override
    public void onClick(View view) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        Intent intent = new Intent(getActivity(), SectionDetail.class);

        // The tag must be a String; it is passed on as EXTRA_SECTION.
        String section = (String) view.getTag();

        intent.putExtra(SectionDetail.EXTRA_SECTION, section);

        // Inside Main the intent goes through Main.goToIntent; any other host starts the activity
        // directly.
        if (getActivity() instanceof Main) {
            ((Main) getActivity()).goToIntent(intent);
        } else {
            view.getContext().startActivity(intent);
        }
    }
}
