/*
 * Screen that embeds a GifSearchView, starts the first page load and ends the activity with the
 * picked GIFs as RESULT_OK data under the key selection_result. Tapping back finishes without a
 * result. The select button returns every selected item. A single item reported through
 * onItemSelected returns a one-element list.
 */
package com.DraleRel.gifsearch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.DraleRel.R;

import java.util.ArrayList;

public class GifSearchFragment extends Fragment implements View.OnClickListener, GifSearchContract.ItemSelectListener {
    private GifSearchView searchView;
    private View selectButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gif_search, container, false);
        bindViews(root);
        return root;
    }

    private void bindViews(View root) {
        root.findViewById(R.id.back).setOnClickListener(this);
        selectButton = root.findViewById(R.id.select);
        selectButton.setEnabled(false);
        selectButton.setOnClickListener(this);

        searchView = root.findViewById(R.id.gif_search_layout);
        searchView.setOnItemSelectedListener(this);

        // No keyword has been entered yet, so this load-more fetches the first trending page.
        searchView.onLoadMore();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.select:
                Intent result = new Intent();
                // Selected items come from the model's full loaded list, not only the cells on
                // screen.
                result.putParcelableArrayListExtra("selection_result", searchView.getSelectedItem());
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onItemSelected(GifItem item) {
        ArrayList<GifItem> data = new ArrayList<>(1);
        data.add(item);
        Intent result = new Intent();
        result.putParcelableArrayListExtra("selection_result", data);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }
}
