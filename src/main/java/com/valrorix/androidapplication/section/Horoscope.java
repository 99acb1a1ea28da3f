/*
 * Activity for the horoscope section. It loads the horoscope list once into a static cache, shows
 * HoroscopeMainFragment, and opens a HoroscopeFragment for a sign when a sign view is tapped. Data
 * flows from the Endi API callback into horoscopes, and goToHoroscope looks it up by the index tag
 * stored on the tapped view. The detail fragment is reused across taps and pushed on the back
 * stack over the hidden main fragment.
 */
package com.valrorix.androidapplication.section;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.valrorix.androidapplication.Main;
import com.valrorix.androidapplication.R;
import com.valrorix.androidapplication.helpers.HoroscopeHelper;
import com.valrorix.androidapplication.services.Endi;
import com.ralsabex.nativecore.Analytics;
import com.ralsabex.nativecore.Api;
import com.ralsabex.nativecore.models.arc.HoroscopeModel;
import com.ralsabex.nativecore.models.arc.HoroscopeResponseModel;
import com.google.gson.Gson;

import java.util.List;

import retrofit2.Callback;

public class Horoscope extends Main implements View.OnClickListener {
    /**
     * Static, so the list outlives the activity and later instances skip the network call.
     */
    private static List<HoroscopeModel> horoscopes;
    private HoroscopeMainFragment main;
    private HoroscopeFragment horoscopeFragment;
    private View loading;
    @Override
    protected int getContentViewId() {
        return R.layout.horoscope_activity;
    }

    @Override
    protected boolean hasBottomNavigation() {
        return true;
    }

    @Override
    protected int getBottomNavSelectedItemId() {
        return R.id.sections;
    }

    @Override
    public int getErrorContainerId() {
        return R.id.content_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        loading = findViewById(R.id.loading);
        // A null list and an empty list both count as not loaded.
        if( horoscopes == null || horoscopes.size() < 1 ){
            getData();
        }else{
            main();
        }
    }

    @Override
    public View getLoadingView(){
        return loading;
    }

    private void getData(){
        loading(true);
        Callback<HoroscopeResponseModel> callback = Api.callback((data,errorCode) -> {
            // A response that arrives while the activity is closing is dropped, and the cache
            // stays unfilled.
            if( isFinishing() ){
                return;
            }
            if (data != null && data.horoscope != null) {
                Horoscope.horoscopes = data.horoscope;
                loading(false);
                main();
            } else {
                // On failure the error view offers a retry, which repeats this whole request, or
                // closing the activity.
                errorNetwork(errorCode, () -> getData(), () -> finish());
            }
        });
        new Endi()
                .api(this)
                .horoscope(Endi.BASE_CONF)
                .enqueue(callback);
    }

    private void main(){
        if( isFinishing() ){
            return;
        }
        main = new HoroscopeMainFragment();
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, main, "horoscope_main")
                    .commit();
        }catch (IllegalStateException ex){
            // Committing after the activity has saved its state throws IllegalStateException, so
            // the activity closes instead of staying open with no content.
            ex.printStackTrace();
            finish();
        }
    }

    public void goToHoroscope(int index){
        if( horoscopeFragment == null ){
            horoscopeFragment = new HoroscopeFragment();
        }
        // The list must already be loaded, and index must be a valid position in it.
        HoroscopeModel item = horoscopes.get(index);
        // When the detail is already showing, only its content changes: no transaction runs and no
        // back stack entry is added.
        if( horoscopeFragment.isAdded() && horoscopeFragment.isVisible() ){
            horoscopeFragment.setItem(item);
        }else {
            Bundle args = new Bundle();
            // The item travels as JSON so the fragment can rebuild it from its arguments.
            args.putString(HoroscopeFragment.ARG_ITEM, new Gson().toJson(item));
            horoscopeFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            if (!horoscopeFragment.isAdded()) {
                transaction.add(R.id.container, horoscopeFragment, "horoscope");
            } else {
                transaction.show(horoscopeFragment);
            }
            // Hiding main instead of replacing it keeps its state, and the back stack entry lets
            // Back undo both the add/show and the hide.
            transaction.hide(main).addToBackStack("horoscope").commit();
        }
    }

    @Override
    public void onClick(View v){
        switch ( v.getId() ){
            case R.id.header:
            case R.id.left:
            case R.id.center:
            case R.id.right:
                int index = (int)v.getTag(R.integer.tag_horoscope_index);
                goToHoroscope(index);
                Analytics.event(this,"Sections", "Horoscope", getString(new HoroscopeHelper.Sign(index).nameResId));
                break;
        }
    }
}
