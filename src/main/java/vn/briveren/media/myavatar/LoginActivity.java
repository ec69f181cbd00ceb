/*
 * Hosts the login flow in one container. FragmentLogin is the base screen, addFragment stacks
 * further screens on it with back stack entries, and popBackStackHome removes them all at once.
 */
package vn.briveren.media.myavatar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows the login screen; registration and password recovery open on top of it.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // After recreation the fragment manager restores FragmentLogin itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new FragmentLogin())
                    .commit();
        }
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.add(R.id.fragment_container, fragment);
        // Each entry is named after the fragment's simple class name.
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commit();
    }

    public void popBackStackHome() {
        // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, and FragmentLogin stays
        // because it was added without one.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
