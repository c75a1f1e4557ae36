/*
 * Lists the weekly schedule held in GlobalValues one day at a time. Each tab selection calls
 * showDay, which filters the loaded models by day number and replaces the list's adapter with rows
 * of time and title. The tab listener does not fire for the tab already selected when the view is
 * built, so onCreateView shows that day itself.
 */
package br.com.milador.ui.prog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.milador.GlobalValues;
import br.com.milador.R;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The week's schedule from GlobalValues, one tab a day, Monday first.
 */
public class ProgFragment extends Fragment {
    private ListView list;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_prog, container, false);
        list = root.findViewById(R.id.list);
        // Shown instead of the list whenever the chosen day has no rows, such as before the
        // schedule has loaded.
        list.setEmptyView(root.findViewById(R.id.textView));

        TabLayout tabs = root.findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showDay(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        showDay(tabs.getSelectedTabPosition());
        return root;
    }

    /**
     * Tab 0 holds day "1", the first block that Util.programacaoJSON reads.
     */
    private void showDay(int tab) {
        // Tab position 2, for example, selects day "3".
        String day = String.valueOf(tab + 1);
        ArrayList<String> rows = new ArrayList<>();
        for (ProgModel model : GlobalValues.getInstance().getModels()) {
            if (model.getDay().equals(day)) {
                rows.add(model.getTime() + "  " + model.getTitle());
            }
        }
        // A new adapter is built on each call, with rows in the order the models are stored.
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
    }
}
